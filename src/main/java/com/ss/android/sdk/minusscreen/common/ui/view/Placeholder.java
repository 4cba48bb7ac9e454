/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.ss.android.sdk.minusscreen.common.ui.view;

class Placeholder {
}
