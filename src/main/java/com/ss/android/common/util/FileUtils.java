/*
 * Static helpers for opening a file as a stream, copying a stream into a named file, telling JPG,
 * PNG or GIF apart by comparing a file's first bytes with fixed signatures, and copying app assets
 * into a directory. Failures come back as null, false or UNKNOWN, or are only printed, and are
 * never thrown, so callers must check results.
 */
package com.ss.android.common.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Set;

public class FileUtils {

    public static enum ImageType{
        UNKNOWN, JPG, PNG, GIF,
    }

    /**
     * Returns null when the file does not exist or cannot be opened; otherwise the caller owns the
     * returned stream and must close it.
     */
    public static InputStream openInputStream(String path){
        File f = new File(path);
        if(!f.exists())
            return null;
        InputStream in = null;
        try {
            in = new FileInputStream(f);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return null;
        }
        return in;
    }
    
    /**
     * Copies the whole stream into path/name, creating the directory first. Returns false for null
     * input, a directory that cannot be made, or any I/O error. The finally block closes both
     * streams on every path past the null check, so the caller's stream is closed even when this
     * fails.
     */
    public static boolean saveInputStream(InputStream in, String path, String name){
        if(in == null)
            return false;
        FileOutputStream fos = null;
        try {
            File dir = new File(path);
            if(!dir.exists() && !dir.mkdirs())
                return false;
            File file = new File(dir, name);
            fos = new FileOutputStream(file);
            // Copies in 1024-byte chunks until read returns -1.
            byte[] buffer = new byte[1024];
            int len;
            while((len = in.read(buffer)) != -1){
                fos.write(buffer, 0, len);
            }
            fos.flush();
            fos.close();
            in.close();
            return true;
        } catch (Exception e) {
            Logger.log("FileUtils", "save inputstream error: "+e);
            return false;
        }finally{
            try {
                if(fos != null)
                    fos.close();
            } catch (Exception e2) {
            }
            try {
                if(in != null)
                    in.close();
            } catch (Exception e2) {
            }
        }
    }

    /**
     * A path that StringUtils.isEmpty reports as empty yields UNKNOWN without touching the file
     * system.
     */
    public static ImageType getImageTypeByPath(String path){
        if(!StringUtils.isEmpty(path)){
            return getImageType(new File(path));
        }
        return ImageType.UNKNOWN;
    }

    /**
     * Reads up to the first 8 bytes, enough for the longest signature, then tests GIF, then JPEG,
     * then PNG. A missing file or any read error gives UNKNOWN. For example, a file starting with
     * "GIF89a" matches GIF89A_SIGNATURE and returns GIF.
     */
    public static ImageType getImageType(File file){
        if(file != null && file.exists()){
            ImageType typeResult = ImageType.UNKNOWN;
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);
                byte[] head = new byte[8];
                in.read(head);
                if(matchesSignature(head, GIF89A_SIGNATURE) || matchesSignature(head, GIF87A_SIGNATURE)){
                    typeResult = ImageType.GIF;
                }else if(matchesSignature(head, JPEG_SIGNATURE)){
                    typeResult = ImageType.JPG;
                }else if(matchesSignature(head, PNG_SIGNATURE)){
                    typeResult = ImageType.PNG;
                }
            } catch (Exception e) {
            }finally{
                try {
                    if(in != null)
                        in.close();
                } catch (Exception e2) {
                }
            }
            return typeResult;
        }
        return ImageType.UNKNOWN;
    }

    public static boolean isGif(File file){
        ImageType type = getImageType(file);
        return type == ImageType.GIF;
    }

    /**
     * Compares only the first match.length bytes, so raw must be at least that long; the 8-byte
     * head covers every signature here.
     */
    private static boolean matchesSignature(byte[] raw, byte[] match){
        if(raw != null && match != null){
            for(int i = 0; i < match.length; i++){
                if(raw[i] != match[i])
                    return false;
            }
            return true;
        }
        return false;
    }

    private static final byte[] GIF87A_SIGNATURE = new byte[]{'G', 'I', 'F', '8', '7', 'a'};
    private static final byte[] GIF89A_SIGNATURE = new byte[]{'G', 'I', 'F', '8', '9', 'a'};
    private static final byte[] JPEG_SIGNATURE = new byte[]{
        (byte)0xFF,
        (byte)0xD8,
        (byte)0xFF
    };
    private static final byte PNG_SIGNATURE[] = {
        (byte)137, (byte)80, (byte)78, (byte)71, (byte)13, (byte)10, (byte)26, (byte)10
    };



    /**
     * copy src path assets to dest path
     * @param src  source asset path prefix
     * @param dest  destination directory path
     * @param files   asset paths starting with src
     */
    public static void copyAssets(Context context,String src,String dest,Set<String> files) {
        if (files != null && files.size()>0) {
            File destPath = new File(dest);
            if (!destPath.exists()) {
                destPath.mkdirs();
            }

            for(String srcFile : files) {
                // replaceFirst treats src as a regular expression and replaces its first match
                // with dest. With src "a" and dest "/x", the asset "a/b.png" is written to
                // "/x/b.png". Only dest itself is created beforehand, not any subdirectories below
                // it.
                String destFile = srcFile.replaceFirst(src, dest);
                copyAsset(context, srcFile, destFile);
            }
        }
    }

    /**
     * copy assets to file
     * @param context  Context
     * @param srcFileName  asset file name
     * @param destFileName destination file path
     */
    private static void copyAsset(Context context,String srcFileName,String destFileName) {
        // Copies the asset in 4096-byte chunks. Every Throwable is caught and printed, so the
        // caller never learns that a copy failed.
        try {
            InputStream is = context.getAssets().open(srcFileName);
            FileOutputStream os;
            try {
                os = new FileOutputStream(new File(destFileName));
            } catch (Throwable e) {
                // Closes the asset stream when the output file cannot be opened, because the later
                // finally block does not cover this step.
                is.close();
                throw e;
            }
            byte[] buffer = new byte[4096];
            int count;
            try {
                while ((count = is.read(buffer)) != -1) {
                    os.write(buffer, 0, count);
                }
                os.flush();
            }
            finally {
                is.close();
                os.close();
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

}
