/*
 * Host-supplied share hook: getShareType chooses whether the helpers pass a ready subject and text
 * (TYPE_SYSTEM) or a separate title, description, image and link (TYPE_SPECIAL); any other value
 * makes them share nothing.
 */
package com.ss.android.sdk.minusscreen.common.control;

public interface ShareCallBack {

    /**
     * 直接调用分享
     */
    public static final int TYPE_SYSTEM = 0;
    /**
     * 传递分享参数
     */
    public static final int TYPE_SPECIAL = 1;

    /**
     * 获取分享的类型
     */
    public int getShareType();

    /**
     * 分享事件
     */
    public void doShare(String subject, String content);

    /**
     * 传递分享参数的分享事件
     */
    public void doShare(String title, String desc, String imageUrl, String targetUrl);


}
