package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

/**
 * Stand-in for umeng share's SHARE_MEDIA (umeng is an outside share service; no registry serves
 * it): the share platforms the app offers, with the name and icon (a drawable name) shown for
 * each and the package of the app that receives the share.
 */
public enum SHARE_MEDIA {
    WEIXIN("微信", "umeng_socialize_wechat", "com.tencent.mm"),
    WEIXIN_CIRCLE("微信朋友圈", "umeng_socialize_wxcircle", "com.tencent.mm");

    private final String showWord;
    private final String icon;
    private final String packageName;

    SHARE_MEDIA(String showWord, String icon, String packageName) {
        this.showWord = showWord;
        this.icon = icon;
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public SnsPlatform toSnsPlatform() {
        SnsPlatform platform = new SnsPlatform();
        platform.mPlatform = this;
        platform.mShowWord = showWord;
        platform.mIcon = icon;
        return platform;
    }
}
