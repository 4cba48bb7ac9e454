package com.ss.android.handmark.pulltorefresh.library;

public class PullToRefreshListView {

}
