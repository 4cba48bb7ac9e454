package com.aliyun.apsara.alivclittlevideo.constants;

/**
 * Stand-in for the Alibaba Cloud little-video demo's LittleVideoParamConfig (its maker serves it
 * from no registry here): the folder, under the SDK's own folder, that holds the app's videos.
 */
public class LittleVideoParamConfig {
    public static final String DIR_XIYANGHONG = "xiyanghong";

    private LittleVideoParamConfig() {
    }
}
