/*
 * Resolves resource ids and styleable arrays by name at runtime. It first asks an optional
 * IResourceCallBack, then falls back to the app's own Resources or, through reflection, its
 * generated R classes. State lives in static fields set by init, so lookups must come after init,
 * and inst throws until then.
 */
package com.ss.android.common.util;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;

public class ResourcesId {
    private static final String TAG = "ResourcesId";
    private static IResourceCallBack mIResourceCallBack;

    private static Context mContext;
    private static volatile Resources mResources;
    private static String mPackageName;

    private static ResourcesId sInstance;
    private ResourcesId(Context context) {
        setContext(context);
    }

    /**
     * Keeps the application context rather than the one passed in. A null context leaves the
     * static resources and package name unset.
     */
    private static void setContext(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
            mResources = mContext.getResources();
            mPackageName = mContext.getPackageName();
        }
    }

    /**
     * Double-checked locking lets only the first call build the instance; later calls with another
     * context are ignored.
     */
    public static void init(Context context) {
        if (sInstance == null) {
            synchronized (ResourcesId.class) {
                if (sInstance == null) {
                    sInstance = new ResourcesId(context);
                }
            }
        }
    }

    public static void setResourceCallBack(IResourceCallBack iResourceCallBack) {
        mIResourceCallBack = iResourceCallBack;
    }

    public static ResourcesId inst() {
        if (sInstance!=null) {
            return sInstance;
        } else {
            throw new IllegalArgumentException("ResourcesId is not init");
        }
    }

    /**
     * A positive id from the callback wins. Otherwise Resources.getIdentifier looks up attr of
     * type attrType in this package, and without resources the result is 0.
     */
    public int getId(String attrType, String attr) {
        int id = 0;
        if (mIResourceCallBack != null) {
            id = mIResourceCallBack.getId(attrType, attr);
        }

        if (id > 0) {
            return id;
        } else if (mResources != null) {
            return mResources.getIdentifier(attr, attrType, mPackageName);
        }
        return 0;
    }

    public int[] getStyleableInts(String attrType, String attr) {
        try {
            int[] array = null;
            if (mIResourceCallBack != null){
                array = mIResourceCallBack.getStyleableInts(attrType, attr);
            }
            if (array != null) {
                return array;
            } else {
                // For attrType "styleable" this loads the nested class "<package>.R$styleable" and
                // reads its static field attr. Any lookup failure or non-array value ends in null.
                Class clazz = Class.forName(mPackageName + ".R$" + attrType);
                Field field = clazz.getField(attr);
                Object value = field.get(clazz);
                if (value instanceof int[]) {
                    return (int[])value;
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    public int getStyleableInt(String attrType, String attr) {
        try {
            int resutltId = 0;
            if (mIResourceCallBack != null){
                resutltId = mIResourceCallBack.getStyleableInt(attrType, attr);
            }
            if (resutltId > 0) {
                return resutltId;
            } else {
                // Uses the same reflective lookup as getStyleableInts but accepts only an Integer
                // field. Any other value, or any exception, gives 0.
                Class clazz = Class.forName(mPackageName + ".R$" + attrType);
                Field field = clazz.getField(attr);
                Object value = field.get(clazz);
                if (value instanceof Integer) {
                    return (Integer) value;
                }
            }
        } catch (Exception e) {

        }
        return 0;
    }
}
