package com.ss.android.sdk.minusscreen.common.model;

import org.json.JSONObject;

public class AppItem extends BaseAdItem {

    public int rate = -1;

    public String downloadCount;

    public String appSize;

    public AppItem(int cardType) {
        super(cardType);
    }

    @Override
    public void parseAd(JSONObject ad) {
        super.parseAd(ad);

        // A missing rate key gives 0, replacing the -1 default.
        rate = ad.optInt("rate");
        downloadCount = ad.optString("download_count");
        appSize = ad.optString("app_size");
    }

}
