package com.ss.android.common.ui.view;

public class FullscreenVideoFrame {
public interface Listener {} public interface ExitListener {}
}
