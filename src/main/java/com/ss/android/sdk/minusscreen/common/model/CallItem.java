package com.ss.android.sdk.minusscreen.common.model;

import android.content.Context;

import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.applog.tracking.UmengTracker;

import org.json.JSONObject;

/**
 * 打电话信息
 */
public class CallItem extends BaseAdItem {

    /**
     * 动作类型
     */
    public int actionType;

    /**
     * 电话号码
     */
    public String phoneNumber;

    /**
     * 按钮文本
     */
    public String buttonText;

    /**
     * 呼叫提示文本
     */
    public String alertText;

    /** Text a card shows where the ad names no source; set by whoever builds the card. */
    public String defaultSource;

    public CallItem(int displayType) {
        super(displayType);
    }

    @Override
    public void parseAd(JSONObject ad) {
        super.parseAd(ad);
        if (ad == null)
            return;
        try {
            this.actionType = ad.optInt("action_type");
            this.phoneNumber = ad.optString("phone_number");
            this.buttonText = ad.optString("btn_text");
            this.alertText = ad.optString("alert_text");
        } catch (Exception e) {

        }
    }

    @Override
    public boolean isValidAd() {
        // Valid only with a positive adId and adType 3. The base check, which requires adType 1,
        // is not consulted here.
        if (adId <= 0)  return false;
        if (adType != 3) return false;
        return true;
    }

    /**
     * Tracks a feed_call event with the given label (for example "show"). Only call ads
     * (actionType 1) are tracked; a missing context or label tracks nothing.
     */
    public void sendEvent(Context context, String label) {
        if (context == null || StringUtils.isEmpty(label))
            return;
        if (actionType == 1) {
            try {
                UmengTracker.onUmengEvent(context, "feed_call", label, adId, actionType);
            } catch (Exception e) {
            }
        }
    }
}
