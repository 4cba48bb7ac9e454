package com.umeng.socialize.media;

/**
 * Stand-in for umeng share's UMWeb (umeng is an outside share service; no registry serves it): a
 * web link to share.
 */
public class UMWeb extends BaseMediaObject {
    public UMWeb(String url) {
        mText = url;
    }
}
