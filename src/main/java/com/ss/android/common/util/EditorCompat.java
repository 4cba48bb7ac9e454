/*
 * Decides once, when the class loads, how a SharedPreferences.Editor is saved: asynchronous
 * apply() on API 9 and above, synchronous commit() below that. Every applyEditor call is routed
 * through that single choice.
 */
package com.ss.android.common.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.SharedPreferences.Editor;
import android.os.Build;

/**
 * Save shared editor compat: {@link Editor#apply()} vs {@link Editor#commit()}.
 */
public class EditorCompat {

    /**
     * The static block assigns this before any call can reach it. Nothing in this class reassigns
     * it afterwards.
     */
    static EditorApplier impl;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            impl = new ApplyEditorImpl();
        } else {
            impl = new CommitEditorImpl();
        }
    }

    public static void applyEditor(Editor editor) {
        // A null editor is ignored rather than passed to the implementation.
        if (editor == null) {
            return;
        }
        impl.applyEditor(editor);
    }

    interface EditorApplier {
        void applyEditor(Editor editor);
    }

    static class ApplyEditorImpl implements EditorApplier {
        @TargetApi(9)
        @Override
        public void applyEditor(Editor editor) {
            editor.apply();
        }
    }

    static class CommitEditorImpl implements EditorApplier {

        /**
         * commit() returns whether the write succeeded, and that flag is discarded here.
         */
        @SuppressLint("CommitPrefEdits")
        @Override
        public void applyEditor(Editor editor) {
            editor.commit();
        }

    }
}
