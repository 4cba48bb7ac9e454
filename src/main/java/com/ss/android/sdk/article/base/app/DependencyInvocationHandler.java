/*
 * Forwards each proxied CommonDependency call to CommonDependencyManager.delegate, returning null
 * when no delegate is loaded or the call throws.
 */
package com.ss.android.sdk.article.base.app;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

final class DependencyInvocationHandler implements InvocationHandler {
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        if (CommonDependencyManager.delegate == null)
            return null;
        try {
            // Exceptions from the delegate are swallowed, so callers get null instead.
            return method.invoke(CommonDependencyManager.delegate, args);
        } catch (Throwable e) {
        }
        return null;
    }
}
