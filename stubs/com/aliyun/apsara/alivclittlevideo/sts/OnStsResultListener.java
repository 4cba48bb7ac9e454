package com.aliyun.apsara.alivclittlevideo.sts;

/**
 * Stand-in for the Alibaba Cloud little-video demo's OnStsResultListener (its maker serves it
 * from no registry here): told whether a new STS token could be had.
 */
public interface OnStsResultListener {
    void onSuccess(StsTokenInfo info);

    void onFail();
}
