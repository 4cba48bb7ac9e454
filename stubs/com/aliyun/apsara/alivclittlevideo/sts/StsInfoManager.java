package com.aliyun.apsara.alivclittlevideo.sts;

import com.aliyun.apsara.alivclittlevideo.net.LittleHttpManager;
import com.aliyun.apsara.alivclittlevideo.view.mine.AlivcLittleUserManager;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stand-in for the Alibaba Cloud little-video demo's StsInfoManager (its maker serves it from no
 * registry here, and its STS server can't be reached): issues, on this machine, a temporary token
 * for the signed-in demo user, valid for one hour; without a user there is none.
 */
public class StsInfoManager {
    static final String STS_URL = "https://alivc-demo.aliyuncs.com/demo/getSts";
    private static final long VALIDITY_MS = 60 * 60 * 1000L;
    private static final StsInfoManager INSTANCE = new StsInfoManager();
    private final SecureRandom random = new SecureRandom();

    private StsInfoManager() {
    }

    public static StsInfoManager getInstance() {
        return INSTANCE;
    }

    /** Asks for a new token in the background and tells the listener, on that thread. */
    public void refreshStsToken(final OnStsResultListener listener) {
        LittleHttpManager.getInstance().execute(STS_URL, new Runnable() {
            @Override
            public void run() {
                String userId = AlivcLittleUserManager.getInstance().getUserId();
                if (Thread.currentThread().isInterrupted() || listener == null) {
                    return;
                }
                if (userId == null) {
                    listener.onFail();
                    return;
                }
                SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
                iso.setTimeZone(TimeZone.getTimeZone("UTC"));
                listener.onSuccess(new StsTokenInfo("STS." + hex(12), hex(20), hex(32),
                        iso.format(new Date(System.currentTimeMillis() + VALIDITY_MS))));
            }
        });
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
