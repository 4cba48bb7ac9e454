package com.ss.android.common.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reaches a hidden member of an object: call(name, types, args) invokes the method of that name
 * found in the class or its superclasses; with no argument types and no such method, it reads
 * the field of that name. The result is wrapped again, get() unwraps it.
 */
public class ReflectHelper {

    private final Object target;

    private ReflectHelper(Object target) {
        this.target = target;
    }

    public static ReflectHelper of(Object target) {
        return new ReflectHelper(target);
    }

    public Object get() {
        return target;
    }

    public ReflectHelper call(String name, Class<?>[] types, Object... args) throws Exception {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, types);
                m.setAccessible(true);
                return new ReflectHelper(m.invoke(target, args));
            } catch (NoSuchMethodException ignored) {
            }
        }
        if (types.length == 0) {
            for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
                try {
                    Field f = c.getDeclaredField(name);
                    f.setAccessible(true);
                    return new ReflectHelper(f.get(target));
                } catch (NoSuchFieldException ignored) {
                }
            }
        }
        throw new NoSuchMethodException(name);
    }
}
