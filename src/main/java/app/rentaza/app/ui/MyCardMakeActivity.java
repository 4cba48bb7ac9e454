/*
 * Builds a greeting-card image from a downloaded template background and a user photo picked from
 * the gallery, then saves it, uploads it and can open a share dialog. onCreate binds the views and
 * calls inintView, which reads the template name and background URL from the launching Intent,
 * fills the share-platform fields and wires the click listeners. A picked photo arrives in
 * onActivityResult, is scaled into mScleImage, and TouchListener then drags or pinch-zooms it,
 * leaving its matrix in mYmatrix and its bitmap in newBitmap. Saving captures the card layout,
 * draws the photo beneath it with that matrix, writes the file and calls uploadPic. The upload's
 * success callback calls update and, when shareFlag is set, also openSuruDilog1.
 */
package app.rentaza.app.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.rentaza.app.NewHttp.http.HttpResponseCallBack;
import app.rentaza.app.NewHttp.http.HttpUtils;
import app.rentaza.app.NewHttp.http.ParamsMap;
import app.rentaza.app.NewHttp.http.ResultData;
import app.rentaza.app.base.BaseActivity;
import app.rentaza.app.utils.ImageUtils;
import app.rentaza.app.utils.MySharedCache;
import app.rentaza.app.utils.XToastUtils;
import app.rentaza.app.view.CustomRoundAngleImageView2;
import app.rentaza.app.view.MyRelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.ycbjie.ycstatusbarlib.bar.StateAppBar;

import com.aliyun.svideo.common.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oldtool.app.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.common.ResContainer;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.SocializeUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the click listener for the editor buttons and as MyRelativeLayout's touch callback; the
 * three callback methods at the end are empty, so those callbacks have no effect here.
 */
public class MyCardMakeActivity extends BaseActivity implements View.OnClickListener, MyRelativeLayout.MyRelativeTouchCallBack {

    @BindView(R.id.mould_edtor)
    LinearLayout mMouldEdtor;
    @BindView(R.id.pic_edtor)
    LinearLayout mPicEdtor;
    @BindView(R.id.music_edtor)
    LinearLayout mMusicEdtor;
    @BindView(R.id.wenzi_edtor)
    LinearLayout mWenziEdtor;
    @BindView(R.id.name4)
    TextView mName;
    @BindView(R.id.guanbi4)
    ImageView mGuanbi;
    @BindView(R.id.save_card4)
    TextView mSaveCard;
    /**
     * The card canvas: its background is the downloaded template, and btnClickLoad captures its
     * whole area as the saved image.
     */
    @BindView(R.id.my_rela)
    MyRelativeLayout rela;
    /**
     * Shows the picked photo scaled to this view's own size; TouchListener moves it by setting its
     * image matrix.
     */
    @BindView(R.id.sclr_image)
    ImageView mScleImage;
    /**
     * Receives the drag and pinch touches and gets the same matrix as mScleImage; it is shown only
     * after a photo decodes, and hidden again when the text button is tapped.
     */
    @BindView(R.id.sclr_image_control)
    ImageView mScleImageControl;
    @BindView(R.id.search_btn)
    ImageView mSearchBtn;

    /**
     * Filled only by goToBitMap with the base card plus the drawn text.
     */
    private Bitmap icon;
    private CustomRoundAngleImageView2 image;
    private String mTemplatename;
    /**
     * Photo from a request-code-1 result in onActivityResult, decoded either from the returned URI
     * path or from the "data" extra.
     */
    private Bitmap photo;
    /**
     * Request code for the storage permission request, checked again in
     * onRequestPermissionsResult.
     */
    private static int REQUEST_CODE = 1;
    /**
     * Path of the JPEG written in onActivityResult case 1, set only when that write did not throw.
     */
    private String picPath;
    private ProgressDialog dialog;
    /**
     * Set by the save dialog before btnClickLoad runs; the upload success callback reads it to
     * decide whether to open the share dialog, so it must be set before the upload starts.
     */
    private boolean shareFlag;
    /**
     * Result string returned by the Base64 upload; update sends it as the resource "url", so it
     * only has a value after a successful upload.
     */
    private String userPhoto;
    private String mMoBanName;
    /**
     * The same Matrix object TouchListener keeps changing, so mergeBitmap always sees the latest
     * gesture; it is null until the first touch, and then the photo is drawn at the origin.
     */
    private android.graphics.Matrix mYmatrix;
    private List<String> imagePaths;
    /**
     * Both permissions are requested together when the gallery button is tapped without write
     * permission.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };
    /**
     * The picked photo after scaling; TouchListener refreshes it from mScleImage's drawable,
     * mergeBitmap draws it, and finish recycles it.
     */
    private Bitmap newBitmap;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before inintView, because it uses them at once.
        ButterKnife.bind(this);
        StateAppBar.setStatusBarLightMode(this, ContextCompat.getColor(this, R.color.white));

        inintView();
    }

    private void inintView() {
        imagePaths = new ArrayList<>();
        dialog = new ProgressDialog(this);

        // Template title shown in the header and sent as the resource title; "addreurl" is the
        // background image URL.
        mTemplatename = getIntent().getStringExtra("templatename");
        mMoBanName = getIntent().getStringExtra("addreurl");

        mSearchBtn.setVisibility(View.GONE);
        mSaveCard.setVisibility(View.VISIBLE);
        mName.setText(mTemplatename);

        // Must run before openSuruDilog1, which builds its icons and labels from the names stored
        // here.
        initPlatforms();

        /** 加载网络图片作为背景
         */
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(mMoBanName);
                    InputStream is = url.openStream();
                    final Drawable background = Drawable.createFromStream(is, "src");
                    is.close();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rela.setBackground(background);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        Event();
    }


    // 分享配置分享平台及样式
    public ArrayList<SnsPlatform> platforms = new ArrayList<>();
    /**
     * Filled from platforms by initPlatforms and read by openSuruDilog1; share_media holds
     * whichever platform was last chosen in that dialog.
     */
    private SHARE_MEDIA share_media_wx;
    private String wxName;
    private String wxIcon;
    private String cirIcon;
    private String cirName;
    private SHARE_MEDIA share_media_circle;
    private SHARE_MEDIA share_media;
    /**
     * Used only by initPlatforms to tell the first platform from the rest.
     */
    private int flag = 0;

    /**
     * With the two entries added here, the first pass fills the WEIXIN fields and increments flag,
     * and every later pass fills the circle fields. The list and flag are reset first, so a
     * repeated call gives the same result.
     */
    private void initPlatforms() {
        platforms.clear();
        platforms.add(SHARE_MEDIA.WEIXIN.toSnsPlatform());
        platforms.add(SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform());
        flag = 0;

        for (SnsPlatform platform : platforms) {
            if (flag == 0) {
                share_media_wx = platform.mPlatform;
                wxName = platform.mShowWord;
                wxIcon = platform.mIcon;
                flag++;
            } else {
                cirIcon = platform.mIcon;
                cirName = platform.mShowWord;
                share_media_circle = platform.mPlatform;
            }

        }
    }

    /**
     * Registers this activity for every editor button, close, save and the card layout; clicks on
     * rela match no case in onClick, so they do nothing.
     */
    private void Event() {
        mMouldEdtor.setOnClickListener(this);
        mPicEdtor.setOnClickListener(this);
        mMusicEdtor.setOnClickListener(this);
        mWenziEdtor.setOnClickListener(this);
        mGuanbi.setOnClickListener(this);
        mSaveCard.setOnClickListener(this);
        rela.setOnClickListener(this);
        rela.setMyRelativeTouchCallBack(this);
    }

    @Override
    public void onClick(View v) {
        // The template and music buttons only show a "not yet open" toast; the text button shows a
        // hint and hides the photo control overlay.
        switch (v.getId()) {
            case R.id.mould_edtor:          //模板接口
                ToastUtils.show(MyCardMakeActivity.this, "该功能暂未开放，敬请期待", Gravity.CENTER, Toast.LENGTH_SHORT);
                break;
            case R.id.pic_edtor:
                /**
                 * 系统相册接口
                 * 需要运行时动态申请权限
                 */
                if (Build.VERSION.SDK_INT > 21) {
                    if (ActivityCompat.checkSelfPermission(this,
                            "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                        // 没有写的权限，去申请写的权限，会弹出对话框
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE,
                                REQUEST_CODE);
                    } else {
                        Log.d("TAG", "已有权限");

                        Intent intent1 = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent1, 2);
                    }
                }else {

                    Log.d("TAG", "小于 6.0");
                    Intent intent1 = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent1, 2);
                }

                break;
            case R.id.music_edtor:
                ToastUtils.show(MyCardMakeActivity.this, "该功能暂未开放，敬请期待", Gravity.CENTER, Toast.LENGTH_SHORT);

                break;
            case R.id.wenzi_edtor:
                ToastUtils.show(MyCardMakeActivity.this, "点击图片添加文字", Gravity.CENTER, Toast.LENGTH_SHORT);
                mScleImageControl.setVisibility(View.GONE);

                break;
            case R.id.guanbi4:
                finish();
                break;
            case R.id.save_card4:
                /** 点击弹框提示分享还是保存图片
                 */
                openSuruDilog();
                break;
        }
    }

    /** 释放内存
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the UMShareAPI resources held for this activity.
        UMShareAPI.get(this).release();
    }

    @Override
    public void finish() {
        super.finish();
        // The view is cleared before recycling so it never draws a recycled bitmap, since
        // newBitmap may be the very bitmap mScleImage shows.
        if(newBitmap != null){
            mScleImage.setImageBitmap(null);
            newBitmap.recycle();
        }
    }

    /**
     * Draws the bundled test_card image onto a same-sized ARGB_8888 bitmap, copying it 1:1 because
     * both rectangles span the full size. It then writes editBitmap in bold red 20 px text with
     * its baseline at (20, 26), keeps the result in icon and shows it in image.
     */
    private void goToBitMap(String editBitmap) {
        // 加载底图
        Bitmap bgimage = BitmapFactory.decodeResource(this.getResources(), R.drawable.test_card);
        int width = bgimage.getWidth();
        int height = bgimage.getHeight();

        // 创建一个指定大小的新bitmap
        icon = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(icon);
        Paint p = new Paint();
        // 设置防抖动
        p.setDither(true);
        p.setFilterBitmap(true);
        // 加载到画布、底部
        cv.drawBitmap(bgimage, new Rect(0, 0, bgimage.getWidth(), bgimage.getHeight()), new Rect(0, 0, width, height), p);

        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG
                | Paint.DEV_KERN_TEXT_FLAG);
        mPaint.setTextSize(20f);
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mPaint.setColor(Color.RED);
        cv.drawText(editBitmap, 20, 26, mPaint);

        // 将画布上的内容保存起来
        cv.save();
        cv.restore();

        image.setImageBitmap(icon);

    }


    /**
     * Creates the directory chain and the file if missing, then writes bm as JPEG at quality 80;
     * an existing file is overwritten because FileOutputStream truncates it. Any IOException goes
     * to the caller, and the success toast appears only when every step finished.
     */
    public void saveFile(Bitmap bm, String fileName, String path) throws IOException {
        File dirFile = new File(path);
        if(!dirFile.exists()){
            dirFile.mkdirs();
        }
        File myCaptureFile = new File(path, fileName);
        if (!myCaptureFile.exists()) {
            myCaptureFile.createNewFile();
        }
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
        ToastUtils.show(this,"保存成功", Gravity.CENTER, android.widget.Toast.LENGTH_SHORT);
    }


    /**
     * 点击时生成图片
     */
    private void btnClickLoad() {
        // Captures rela at its full current size. The file name follows
        // CRETIN_yyyyMMdd_HHmmss.png, so two saves in the same second get the same name.
        Bitmap bitmap = ImageUtils.createViewBitmap(rela,
                rela.getWidth(), rela.getHeight());

        String CamratePath = "CRETIN";
        //将截图保存到文件夹中
        String currentDate = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String CamratePath_source = CamratePath + "_" + currentDate + ".png";
        // The photo is merged only when one has been picked; otherwise the bare capture is saved
        // and uploaded.
        if (newBitmap != null) {
            bitmap = mergeBitmap(bitmap, newBitmap);
        }
        // The toast shows whatever saveBitmapToFile returns as the location.
        Toast.makeText(this, "保存位置:" + ImageUtils.saveBitmapToFile(bitmap, CamratePath_source), Toast.LENGTH_SHORT).show();
        /**完成生成图片并保存至本地相册后将图片上传至服务器
         */
        uploadPic(bitmap);
    }

    /** 缩放图片重新形成新Bitmap
     */

    public Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        // Scales width and height independently, so the aspect ratio changes unless the targets
        // match it: 2000x1000 into 500x500 uses factors 0.25 and 0.5. Filtering is on for smoother
        // output, and a null input returns null.
        Bitmap newBmp = null;

        if (bm != null) {
            // 得到图片的宽，高
            int width = bm.getWidth();
            int height = bm.getHeight();
            //取得想要缩放的matrix参数
            Matrix matrix = new Matrix();
            matrix.postScale((float) newWidth / width, (float) newHeight / height);

            //得到新的图片
            newBmp = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        }
        return newBmp;
    }


    /**
     * The result takes the capture's size and config. The photo is drawn first, through mYmatrix
     * once a gesture has happened, and the capture is drawn over it at the origin, so the photo
     * shows only where the capture's pixels are not opaque.
     */
    private Bitmap mergeBitmap(Bitmap backBitmap, Bitmap frontBitmap) {
        Point dis = new Point();
        this.getWindowManager().getDefaultDisplay().getSize(dis);

        Bitmap bitmap = Bitmap.createBitmap(backBitmap.getWidth(),
                backBitmap.getHeight(), backBitmap.getConfig());
        Canvas canvas = new Canvas(bitmap);
        // 背景
        if (mYmatrix != null) {
            canvas.drawBitmap(frontBitmap, mYmatrix, null);
        } else {
            canvas.drawBitmap(frontBitmap, 0, 0, null);
        }
        Matrix matrix = new Matrix();
        // 前景
        canvas.drawBitmap(backBitmap, matrix, null);
        return bitmap;
    }

    /**
     * Returns a bitmap at most 512 pixels on each side, by way of ImageCompressL.
     */
    public static Bitmap getSmallBitmap(Bitmap bitmap) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        return ImageCompressL(bitmap);

    }

    /**
     * The limit is sqrt(512*512) = 512 px per side. A single factor, the smaller of the two side
     * ratios, keeps the aspect ratio: 1080x1920 gives min(0.474, 0.267) = 0.267 and becomes about
     * 288x512. A bitmap already within 512x512 is returned as is, not copied.
     */
    private static Bitmap ImageCompressL(Bitmap bitmap) {
        int size = 512 * 512;
        double targetWidth = Math.sqrt(size);
        if (bitmap.getWidth() > targetWidth || bitmap.getHeight() > targetWidth) {
            //创建操作图片用的矩阵
            Matrix matrix = new Matrix();
            // 调整图片的尺寸
            float scaledWidth = (float) Math.min(targetWidth / bitmap.getWidth(),
                    targetWidth / bitmap.getHeight());
            matrix.postScale(scaledWidth, scaledWidth);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    /**
     * Compresses to PNG in memory and Base64-encodes the bytes; PNG is lossless, so
     * Bitmap.compress ignores the quality value 60. Base64.DEFAULT inserts line breaks every 76
     * characters.
     */
    public String bitmapToString(Bitmap bitmap) {
        // 将Bitmap转换成字符串
        ByteArrayOutputStream bArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 60, bArrayOutputStream);
        byte[] bitArray = bArrayOutputStream.toByteArray();
        return Base64.encodeToString(bitArray, Base64.DEFAULT);
    }

    /**
     * system gallery or camera
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data, such as a cancelled pick, skip the switch, but every result still
        // reaches UMShareAPI at the end so share callbacks can finish.
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            switch (requestCode) {
                // The photo is first decoded from the URI's path. If that fails, the bitmap in the
                // "data" extra is used and written to dhj_Photos on external storage as "MT" plus
                // a yyyyMMddssSSS timestamp at JPEG quality 100. That timestamp holds seconds and
                // milliseconds but no hours or minutes.
                case 1:
                    if (data.getData() != null
                            || data.getExtras() != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            this.photo = BitmapFactory.decodeFile(uri.getPath());
                        }
                        if (photo == null) {
                            Bundle bundle = data.getExtras();
                            if (bundle != null) {
                                FileOutputStream fos = null;
                                this.photo = (Bitmap) bundle.get("data");
                                try {
                                    String saveDir = Environment
                                            .getExternalStorageDirectory()
                                            + "/dhj_Photos";
                                    File dir = new File(saveDir);
                                    if (!dir.exists()) {
                                        // mkdir creates only the last level, which is enough
                                        // because its parent is the external storage root.
                                        dir.mkdir(); // 创建文件夹
                                    }
                                    SimpleDateFormat formatter = new SimpleDateFormat(
                                            "yyyyMMddssSSS");
                                    Date curDate = new Date(System
                                            .currentTimeMillis());// 获取当前时间
                                    String date = formatter.format(curDate);

                                    // 保存图片
                                    String fileName = "MT" + date + ".jpg";
                                    File file = new File(saveDir, fileName);
                                    fos = new FileOutputStream(file);
                                    photo.compress(Bitmap.CompressFormat.JPEG,
                                            100, fos);

                                    picPath = file.getPath();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    try {
                                        if (fos != null) {
                                            fos.close();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                Toast.makeText(getApplicationContext(), "获取到了",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), "找不到图片",
                                        Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                    break;
                case 2:
                    // Code 2 comes from the gallery picker. The content URI is turned into a file
                    // path through the MediaStore DATA column; a null cursor, an empty result or a
                    // missing column leaves the card unchanged.
                    Uri selectImageUri = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(
                            selectImageUri, filePathColumn, null, null, null);
                    if (cursor == null) {
                        break;
                    }
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    if (!cursor.moveToFirst() || columnIndex < 0) {
                        cursor.close();
                        break;
                    }
                    String imgPath = cursor.getString(columnIndex);
                    cursor.close();
                    /**
                     * 动态加载改进后的图片
                     */

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true; //只解析边界

                    // The photo is scaled to mScleImage's current width and height, so its shape
                    // follows the view rather than the original. The scaled bitmap replaces
                    // newBitmap and is what gets merged on save.
                    mScleImage.setVisibility(View.VISIBLE);
                    newBitmap = BitmapFactory.decodeFile(imgPath);
                    Bitmap bmp = zoomImg(BitmapFactory.decodeFile(imgPath), mScleImage.getWidth(), mScleImage.getHeight());
                    //将位图放置到图片控件
                    newBitmap = bmp;
                    mScleImage.setImageBitmap(bmp);

                    // The control overlay and zoom hint appear only if the file decodes. A new
                    // TouchListener is attached on every pick, so its own matrix starts as the
                    // identity.
                    if(BitmapFactory.decodeFile(imgPath) != null){
                        mScleImageControl.setVisibility(View.VISIBLE);
                        ToastUtils.show(this,"照片可以放大缩小哦(⊙o⊙)…", Gravity.CENTER, Toast.LENGTH_SHORT);
                    }
                    mScleImageControl.setOnTouchListener(new TouchListener());


                    break;


            }
        }

        // This sits outside the data check, so it also runs for empty results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 请求网络添加对应资源
     */
    private void update() {
        // Registers the uploaded image as a resource: title is the template name, url is userPhoto
        // from uploadPic, and userId falls back to "0" when none is cached. Only a resultCode
        // other than 200 produces a message; success is silent.
        ParamsMap map = new ParamsMap();
        map.put("title", mTemplatename);
        map.put("sortType", "9");
        map.put("type", "2");
        map.put("url", userPhoto);
        map.put("userId", MySharedCache.get("userid", "0"));

        HttpUtils.post(this, "https://api.shop.example:8085/lnb/resourceController/addResource", map, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {

                Gson gson = new Gson();
                ResultData resultData = gson.fromJson(result, new TypeToken<ResultData>() {
                }.getType());
                if (resultData.getResultCode() != 200) {
                    XToastUtils.show(MyCardMakeActivity.this, resultData.getResultName());
                }
            }

            @Override
            public void onFailed(String msg) {
                XToastUtils.show(MyCardMakeActivity.this, msg);
            }
        });
    }

    /**
     * 将图片以Base64上传到服务端
     *
     * @param bitmap
     */
    private void uploadPic(Bitmap bitmap) {
        // Shows a progress dialog, shrinks the bitmap to at most 512 px per side and
        // Base64-encodes it. If encoding throws, the request is still posted with an empty base64
        // field.
        if (bitmap == null) {
            return;
        }

        showProgressDialog("正在上传图片...", true);
        String photo = "";
        try {
            photo = bitmapToString(getSmallBitmap(bitmap));
        } catch (Exception e) {
            e.printStackTrace();
        }

        ParamsMap map = new ParamsMap();
        map.put("userId", MySharedCache.get("userid", "0"));
        map.put("base64", photo);
        map.put("optionType", "3");
        map.put("type", "2");
        HttpUtils.post(this, "https://api.shop.example:8085/lnb/uploadController/uploadFileByBase64", map, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                ResultData<String> resultData = gson.fromJson(result, new TypeToken<ResultData<String>>() {
                }.getType());
                // On 200 the returned string becomes userPhoto before update runs, because update
                // sends it. The share dialog opens first when shareFlag is set, and the progress
                // dialog is dismissed on every outcome.
                if (resultData.getResultCode() == 200) {
                    userPhoto = resultData.getResult();
                    if (shareFlag) {
                        openSuruDilog1(userPhoto);
                    }

                    update();
                } else {
                    XToastUtils.show(MyCardMakeActivity.this, resultData.getResultName());
                }

                dismissProgressDialog();
            }

            @Override
            public void onFailed(String msg) {
                dismissProgressDialog();
                XToastUtils.show(MyCardMakeActivity.this, msg);
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            for (int i = 0; i < permissions.length; i++) {
                int grantResult = grantResults[i];
            }
        }
    }

    /**
     * Turns touches on mScleImageControl into one Matrix: one finger drags, and a second finger
     * switches to pinch zoom around the fingers' midpoint. Each move rebuilds matrix from the
     * snapshot in currentMatrix instead of adding to the last frame, so offset and scale are
     * measured from where the gesture began.
     */
    private final class TouchListener implements View.OnTouchListener {

        /**
         * 记录是拖拉照片模式还是放大缩小照片模式
         */
        private int mode = 0;// 初始状态
        /**
         * 拖拉照片模式
         */
        private static final int MODE_DRAG = 1;
        /**
         * 放大缩小照片模式
         */
        private static final int MODE_ZOOM = 2;

        /**
         * 用于记录开始时候的坐标位置
         */
        private PointF startPoint = new PointF();
        /**
         * 用于记录拖拉图片移动的坐标位置
         */
        private Matrix matrix = new Matrix();
        /**
         * 用于记录图片要进行拖拉时候的坐标位置
         */
        private Matrix currentMatrix = new Matrix();

        /**
        * 两个手指的开始距离
         */
        private float startDis;
        /**
         * 两个手指的中间点
         */
        private PointF midPoint;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The mask strips the pointer index, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
            // match for any finger.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                // 手指压下屏幕
                case MotionEvent.ACTION_DOWN:
                    mode = MODE_DRAG;
                    // 记录ImageView当前的移动位置
                    currentMatrix.set(mScleImage.getImageMatrix());
                    // 开始拖拽点
                    startPoint.set(event.getX(), event.getY());
                    break;
                // 手指在屏幕上滑动
                case MotionEvent.ACTION_MOVE:
                    if (mode == MODE_DRAG) {
                        // A touch that started at (100, 100) and is now at (130, 90) gives dx 30
                        // and dy -10, applied to the snapshot.
                        float dx = event.getX() - startPoint.x; // 得到x轴的移动距离
                        float dy = event.getY() - startPoint.y; // 得到y轴的移动距离
                        // 在没有移动之前的位置上进行移动
                        matrix.set(currentMatrix);
                        matrix.postTranslate(dx, dy);
                    }
                    // 放大缩小图片
                    else if (mode == MODE_ZOOM) {
                        float endDis = distance(event);// 结束距离
                        // Fingers within 10 px are ignored, which keeps near-zero distances out of
                        // the ratio. Fingers that started 200 px apart and are now 300 px apart
                        // give scale 1.5 around midPoint.
                        if (endDis > 10f) { // 两个手指并拢在一起的时候像素大于10
                            float scale = endDis / startDis;// 得到缩放倍数

                            matrix.set(currentMatrix);
                            matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // 手指离开屏幕
                case MotionEvent.ACTION_POINTER_UP:
                    // 当触点离开屏幕，但是屏幕上还有触点(手指)
                    mode = 0;
                    break;

                // 当屏幕上已经有触点(手指)，再有一个触点压下屏幕
                case MotionEvent.ACTION_POINTER_DOWN:
                    // startDis is always recorded, but midPoint and the matrix snapshot are taken
                    // only when the fingers are more than 10 px apart.
                    mode = MODE_ZOOM;
                    /** 计算两个手指间的距离 */
                    startDis = distance(event);
                    /** 计算两个手指间的中间点 */
                    if (startDis > 10f) { // 两个手指并拢在一起的时候像素大于10
                        midPoint = mid(event);
                        //记录当前ImageView的缩放倍数
                        currentMatrix.set(mScleImage.getImageMatrix());
                        currentMatrix.set(mScleImageControl.getImageMatrix());

                    }
                    break;
            }
            // After every event, down and up included, the same matrix goes to both views and
            // mYmatrix points at it, so mergeBitmap uses the final placement. newBitmap is
            // refreshed from mScleImage's drawable, which the cast requires to be a
            // BitmapDrawable.
            mScleImage.setImageMatrix(matrix);
            newBitmap = ((BitmapDrawable)mScleImage.getDrawable()).getBitmap();
            mScleImageControl.setImageMatrix(matrix);
            mYmatrix = matrix;

            return true;
        }

        /**
         * 计算两个手指间的距离
         *
         * @param event
         * @return
         */
        private float distance(MotionEvent event) {
            // Uses pointers 0 and 1, so it is only called while a second finger is down; (0, 0)
            // and (30, 40) give 50.
            float x = event.getX(1) - event.getX(0);
            float y = event.getY(1) - event.getY(0);
            /** 使用勾股定理返回两点之间的距离 */
            return (float) Math.sqrt(x * x + y * y);
        }

        /**
         * 计算两个手指间的中间点
         *
         * @param event
         * @return
         */
        private PointF mid(MotionEvent event) {
            // Averages pointers 0 and 1: (100, 200) and (300, 400) give (200, 300).
            float midX = (event.getX(1) + event.getX(0)) / 2;
            float midY = (event.getY(1) + event.getY(0)) / 2;
            return new PointF(midX, midY);
        }
    }
    /**
     * 设置控件是否可获取焦点
     *
     * @param view
     * @param hasFocus
     */
    private void requstFocse(View view, boolean hasFocus) {
        // Sets both focus flags together so the view can take focus from touch as well as from
        // keys; focus is requested only when enabling.
        view.setFocusable(hasFocus);
        view.setFocusableInTouchMode(hasFocus);
        if (hasFocus) {
            view.requestFocus();
        }
    }


    @Override
    public void onTextViewMoving(TextView view) {

    }

    @Override
    public void onTextViewMovingDone() {

    }

    @Override
    public void touchMoveCallBack(int specialEvent) {

    }


    /**
     * A red rounded rectangle with radius 8 px is drawn as a mask, then the bitmap is drawn with
     * SRC_IN, which keeps the bitmap's colours only where the mask is opaque. The red never shows,
     * and the corners come out transparent because the output is ARGB_8888.
     */
    public Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = 8;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.RED);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * A bottom-anchored dialog with no dimming. Both action buttons run btnClickLoad; shareFlag is
     * set before it because the upload callback reads the flag later.
     */
    private void openSuruDilog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog_soft_input);
        View dialogView = View.inflate(this, R.layout.item_save_dialog, null);

        TextView mSave_share_cancel = (TextView) dialogView.findViewById(R.id.cancel);
        TextView mSave_share = (TextView) dialogView.findViewById(R.id.save_share);
        TextView mSave_only = (TextView) dialogView.findViewById(R.id.save);


        builder.setView(dialogView).create();
        final AlertDialog alertDialog = builder.show();
        Window window = alertDialog.getWindow();
        WindowManager m = getWindowManager();
        m.getDefaultDisplay();
        WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        alertDialog.getWindow().setAttributes(p);     //设置生效
        window.setGravity(Gravity.BOTTOM);
        alertDialog.getWindow().getDecorView().setBackgroundResource(R.drawable.bg_new_message_white);
        alertDialog.getWindow().setDimAmount(0f);
        alertDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);


        mSave_share_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        mSave_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareFlag = true;
                /**
                 * save and share
                 */
                btnClickLoad();
                alertDialog.dismiss();
            }
        });
        mSave_only.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareFlag = false;
                /**
                 * only save
                 */
                btnClickLoad();
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Icons and labels come from the names initPlatforms stored, looked up as drawable resources
     * by name through ResContainer. The width is the screen width divided by 1.35, so 1080 px
     * gives 800 px. Each platform button only records share_media and shows a toast with 444
     * passed as its duration, then closes.
     */
    private void openSuruDilog1(String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog_soft_input);
        View dialogView = View.inflate(this, R.layout.item_share_dialog, null);

        /**
         * 根据选中项动态确定所选item对应的rootView，绑定事件、方法
         */
        LinearLayout mWinxinShare = (LinearLayout) dialogView.findViewById(R.id.weixin_share);
        ImageView imageView = (ImageView) dialogView.findViewById(R.id.weixin_image);
        TextView weixinTextview = (TextView) dialogView.findViewById(R.id.weixin_name);
        LinearLayout winxinCircleShare = (LinearLayout) dialogView.findViewById(R.id.weixincircle_share);
        ImageView ca_img = (ImageView) dialogView.findViewById(R.id.weixincircle_image);
        TextView circleTextview = (TextView) dialogView.findViewById(R.id.weixincircle_name);

        imageView.setImageResource(ResContainer.getResourceId(this, "drawable", wxIcon));
        weixinTextview.setText(wxName);
        ca_img.setImageResource(ResContainer.getResourceId(this, "drawable", cirIcon));
        circleTextview.setText(cirName);

        TextView mSave_share_cancel = (TextView) dialogView.findViewById(R.id.cancel);
        builder.setView(dialogView).create();
        final AlertDialog alertDialog = builder.show();
        Window window = alertDialog.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = (int) (d.getWidth() / 1.35);    //宽度设置为屏幕宽度除以1.35
        alertDialog.getWindow().setAttributes(p);     //设置生效
        window.setGravity(Gravity.CENTER);
        alertDialog.getWindow().getDecorView().setBackgroundResource(R.drawable.bg_new_message8dp);
        alertDialog.getWindow().setDimAmount(0f);
        alertDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        mSave_share_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        mWinxinShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share_media = share_media_wx;

                ToastUtils.show(MyCardMakeActivity.this, "暂未获取微信id", Gravity.CENTER, 444);
                alertDialog.dismiss();

            }
        });
        winxinCircleShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share_media = share_media_circle;
                ToastUtils.show(MyCardMakeActivity.this, "暂未获取微信id", Gravity.CENTER, 444);
                alertDialog.dismiss();

            }
        });

    }

    /**
     * Shares the image at urlImage, with a bundled thumbnail, to whichever platform share_media
     * holds, so share_media must be set first; progress and outcome go through shareListener.
     */
    private void share(String urlImage) {

        UMImage umWeb1 = new UMImage(this, urlImage);

        umWeb1.setThumb(new UMImage(this, R.mipmap.android_template));

        new ShareAction(this)
                .withMedia(umWeb1)
                .setPlatform(share_media)
                .setCallback(shareListener)
                .share();
    }

    /**
     * Shows the activity's ProgressDialog when sharing starts and closes it on success, error or
     * cancel, each with its own toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            SocializeUtils.safeShowDialog(dialog);

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

            Toast.makeText(MyCardMakeActivity.this, "成功了", Toast.LENGTH_LONG).show();
            SocializeUtils.safeCloseDialog(dialog);

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            SocializeUtils.safeCloseDialog(dialog);
            Toast.makeText(MyCardMakeActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            SocializeUtils.safeCloseDialog(dialog);
            Toast.makeText(MyCardMakeActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };
}
