package com.aliyun.apsara.alivclittlevideo.sts;

/**
 * Stand-in for the Alibaba Cloud little-video demo's StsTokenInfo (its maker serves it from no
 * registry here): a temporary access key for the video cloud and when it expires.
 */
public class StsTokenInfo {
    public final String accessKeyId;
    public final String accessKeySecret;
    public final String securityToken;
    /** ISO 8601, UTC. */
    public final String expiration;

    public StsTokenInfo(String accessKeyId, String accessKeySecret, String securityToken, String expiration) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
        this.expiration = expiration;
    }
}
