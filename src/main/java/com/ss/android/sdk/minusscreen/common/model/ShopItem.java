/*
 * Shop ad built on AdUtils: parseAd adds the shop's price, value, sales, location, source, label
 * and image to the base ad fields, and absent keys read as empty strings. isValidAd does not call
 * the base check. Instead it requires shop, description, value and price to be non-empty and the
 * image to be valid.
 */
package com.ss.android.sdk.minusscreen.common.model;

import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.article.base.model.AdUtils;
import com.ss.android.sdk.article.base.model.ImageInfo;

import org.json.JSONObject;

/**
 * model：商店信息
 */
public class ShopItem extends AdUtils {
    public String distance;
    public String value;
    public String price;
    public String sales;
    public String shop;
    public String merchantArea;
    public String appointment;
    public String shopOpenUrl;
    public String description;
    public String source; //广告来源
    public String adLabel; //广告标签
    public ImageInfo image;

    /**
     * Starts at 1, and parseAd never changes it.
     */
    public int layoutType = 1;

    @Override
    public void parseAd(JSONObject ad) {
        super.parseAd(ad);
        distance = ad.optString("distance");
        value = ad.optString("value");
        price = ad.optString("price");
        sales = ad.optString("sales");
        shop = ad.optString("shop");
        merchantArea = ad.optString("merchant_area");
        appointment = ad.optString("appointment");
        shopOpenUrl = ad.optString("open_url");
        description = ad.optString("description");
        source = ad.optString("source");
        adLabel = ad.optString("ad_label");
        // Always parsed with false, unlike BaseAdItem, which passes true for display type 2.
        image = ImageInfo.fromJson(ad.optJSONObject("image"), false);
    }

    @Override
    public boolean isValidAd() {

        // Any one of these four being empty rejects the ad before the image is checked.
        if (StringUtils.isEmpty(shop) || StringUtils.isEmpty(description) ||
                StringUtils.isEmpty(value) || StringUtils.isEmpty(price)) {
            return false;
        }

        if (image == null || !image.isValid()) {
            return false;
        }

        return true;
    }

    /** Whether the merchant area, the shop and its distance are all given. */
    public boolean hasShopInfo() {
        return !StringUtils.isEmpty(merchantArea) && !StringUtils.isEmpty(shop)
                && !StringUtils.isEmpty(distance);
    }

}
