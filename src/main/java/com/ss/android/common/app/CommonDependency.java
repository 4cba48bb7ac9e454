package com.ss.android.common.app;

/**
 * What the SDK asks of its host application, loaded by name in CommonDependencyManager; the SDK
 * calls none of it yet.
 */
public interface CommonDependency {
}
