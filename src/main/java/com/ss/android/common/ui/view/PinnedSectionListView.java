package com.ss.android.common.ui.view;

public class PinnedSectionListView {
public interface PinnedSectionCallback {}
}
