/*
 * Loads one CommonDependency implementation by reflection when the class initializes, and hands
 * out proxies that forward calls to it through DependencyInvocationHandler. If loading fails or
 * the object is not a CommonDependency, delegate stays null and every proxied call returns null.
 */
package com.ss.android.sdk.article.base.app;

import com.ss.android.common.app.CommonDependency;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.StringUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public class CommonDependencyManager {

    static CommonDependency delegate;
    private static InvocationHandler delegateHandler;

    static {
        String dependency_name = "com.ss.android.sdk.a.a";
        if (!StringUtils.isEmpty(dependency_name))
        {
            try {
                // Needs a public no-argument constructor; any Throwable is logged and leaves
                // delegate null.
                Object obj = Class.forName(dependency_name).newInstance();
                if (obj instanceof CommonDependency)
                    delegate = (CommonDependency) obj;
            } catch (Throwable e) {
                Logger.error("CommonDependencyManager", "load CommonDependencyHandler exception: " + e);
            }
        }
        delegateHandler = new DependencyInvocationHandler();
    }

    /**
     * Builds a new proxy on each call; all proxies share one handler, which reads the static
     * delegate on every invocation.
     */
    public static CommonDependency getDelegate() {

        return (CommonDependency) Proxy.newProxyInstance(CommonDependencyManager.class.getClassLoader(), new Class[] {CommonDependency.class}, delegateHandler);
    }
}
