package com.ss.android.common.cache;

public class TaskLoader<K,T,E,P,R> {
public interface TaskCallback<K,T,E,P,R> {}
}
