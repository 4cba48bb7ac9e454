package com.ss.android.common.loader;

public class TaskLoader<K,T,E,P,R> {
public interface TaskCallback<K,T,E,P,R> {}
}
