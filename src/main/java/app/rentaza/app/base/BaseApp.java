package app.rentaza.app.base;

import android.app.Application;

import com.oldtool.app.R;
import com.ss.android.common.util.IResourceCallBack;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.sdk.article.base.AppInfoProvider;
import com.ss.android.sdk.minusscreen.SsNewsApi;
import com.ss.android.sdk.minusscreen.common.ISsNewsSdkInitCallback;
import com.ss.android.sdk.minusscreen.common.model.CategoryItem;
import com.ss.android.sdk.minusscreen.detail.ISsNewsSdkCallback;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's Application: sets up xutils and the resource lookup of the news SDK before any screen
 * opens, starts the news SDK (its callback: all categories, the app's resources, this Application)
 * and tells the screens registered with it when the news SDK is ready.
 */
public class BaseApp extends Application implements ISsNewsSdkCallback {
    private static final List<ISsNewsSdkInitCallback> sdkInitCallbacks = new ArrayList<>();
    private static boolean sdkInited;

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        ResourcesId.init(this);
        ResourcesId.setResourceCallBack(new AppResources());
        SsNewsApi.init(this, AppInfoProvider.getSdkName(this), this, false);
    }

    public static synchronized boolean isSdkInited() {
        return sdkInited;
    }

    public static synchronized void registerSdkInitCallback(ISsNewsSdkInitCallback callback) {
        if (callback != null && !sdkInitCallbacks.contains(callback)) {
            sdkInitCallbacks.add(callback);
        }
    }

    public static synchronized void unRegisterSdkInitCallback(ISsNewsSdkInitCallback callback) {
        sdkInitCallbacks.remove(callback);
    }

    /** The news SDK's init callback: from now on isSdkInited answers true, and each registered screen hears it once. */
    @Override
    public void sdkInitComplete() {
        List<ISsNewsSdkInitCallback> waiting;
        synchronized (BaseApp.class) {
            sdkInited = true;
            waiting = new ArrayList<>(sdkInitCallbacks);
            sdkInitCallbacks.clear();
        }
        for (ISsNewsSdkInitCallback callback : waiting) {
            callback.sdkInitComplete();
        }
    }

    @Override
    public boolean needMultiCategory() {
        return true;
    }

    @Override
    public IResourceCallBack getResourceCallBack() {
        return new AppResources();
    }

    @Override
    public Map<String, CategoryItem> getCategoryMap() {
        return null;
    }

    @Override
    public Application getApplication() {
        return this;
    }

    /** Finds the news SDK's resources by name in the app's own R, where the build puts them. */
    static class AppResources implements IResourceCallBack {

        private static Object field(String type, String name) {
            try {
                return Class.forName(R.class.getName() + "$" + type).getField(name).get(null);
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }

        @Override
        public int getId(String type, String name) {
            Object value = field(type, name);
            return value instanceof Integer ? (Integer) value : 0;
        }

        @Override
        public int[] getStyleableInts(String type, String name) {
            Object value = field(type, name);
            return value instanceof int[] ? (int[]) value : null;
        }

        @Override
        public int getStyleableInt(String type, String name) {
            return getId(type, name);
        }
    }
}
