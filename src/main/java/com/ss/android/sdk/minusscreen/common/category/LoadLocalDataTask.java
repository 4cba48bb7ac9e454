/*
 * Runnable that CategoryManager.loadLocalData runs on a pooled thread; it reads the saved ids and
 * posts them to the main-thread handler.
 */
package com.ss.android.sdk.minusscreen.common.category;

class LoadLocalDataTask implements Runnable {
    final CategoryManager categoryManager;

    LoadLocalDataTask(CategoryManager categoryManager) {
        this.categoryManager = categoryManager;
    }

    @Override
    public void run() {
        this.categoryManager.sendLoadedList();
    }
}
