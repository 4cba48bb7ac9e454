/*
 * Empty class with no members.
 */
package com.ss.android.sdk.article.base.app;

class PlaceholderStub {
}
