package com.ss.android.common;

import android.content.Context;

/**
 * Hands the network code the application context.
 */
public interface ContextProvider {

    Context getContext();
}
