package com.ss.android.handmark.pulltorefresh.library;

public class PullToRefreshBase<T> {
public interface IAnimationStyle {} public interface OnDayNightThemeChangeListener {} public interface OnRefreshListener2<V> {} public enum AnimationStyle {A}
}
