package com.ss.android.common.util;

/**
 * Package-private class with no members.
 */
class EmptyHolder {}
