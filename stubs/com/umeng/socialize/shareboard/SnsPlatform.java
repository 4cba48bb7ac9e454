package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for umeng share's SnsPlatform (umeng is an outside share service; no registry serves
 * it): one entry of a share board: its platform, shown name and icon's drawable name.
 */
public class SnsPlatform {
    public SHARE_MEDIA mPlatform;
    public String mShowWord;
    public String mIcon;
}
