/*
 * Creates a fragment by reflection and attaches a Bundle of string arguments collected by put();
 * build() needs T to be a Fragment with a public no-argument constructor.
 */
package com.ss.android.sdk.minusscreen.user.helper;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Builds a sign-in fragment (a Fragment class) with its arguments: create(Screen.class).put(k, v).build().
 */
public final class FragmentFactory<T> {
    private final Class<T> type;
    private final Bundle args = new Bundle();

    private FragmentFactory(Class<T> type) {
        this.type = type;
    }

    public static <T> FragmentFactory<T> create(Class<T> type) {
        return new FragmentFactory<>(type);
    }

    public FragmentFactory<T> put(String key, String value) {
        args.putString(key, value);
        return this;
    }

    public T build() {
        try {
            T fragment = type.newInstance();
            ((Fragment) fragment).setArguments(args);
            return fragment;
        } catch (InstantiationException | IllegalAccessException e) {
            // Reflection failures become an unchecked IllegalStateException, so callers need no
            // try block; a type that is not a Fragment instead fails at the cast above.
            throw new IllegalStateException("cannot create " + type.getName(), e);
        }
    }
}
