/*
 * Fetches one essay by group id, builds a FeedItem from the "data" object of a successful reply,
 * saves it to the local article database and returns it. It returns null for a non-positive id, an
 * empty response or a reply that JsonResultChecker.isSuccess rejects. Network and parse failures
 * reach the caller as thrown exceptions.
 */
package com.ss.android.sdk.minusscreen.detail.task;

import android.content.Context;

import com.ss.android.common.JsonResultChecker;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.RequestBuilder;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.article.base.account.model.ItemType;
import com.ss.android.sdk.minusscreen.common.category.ApiConstants;
import com.ss.android.sdk.minusscreen.common.db.cache.ArticleDbHelper;
import com.ss.android.sdk.minusscreen.common.model.CellRef;
import com.ss.android.sdk.minusscreen.common.model.FeedItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EssayLoader extends JsonResultChecker {
  public static FeedItem fetchEssay(Context context, long groupId, ItemType itemType)
      throws IOException, JSONException {
    if (groupId <= 0) {
      return null;
    }

    RequestBuilder requestBuilder = new RequestBuilder(ApiConstants.ESSAY_URL);
    requestBuilder.addParam("group_id", groupId);
    String response = NetworkUtils.httpGet(-1, requestBuilder.buildUrl());

    if (StringUtils.isEmpty(response)) {
      return null;
    }

    JSONObject jsonObject = new JSONObject(response);
    if (!JsonResultChecker.isSuccess(jsonObject)) {
      Logger.debug("EssayImageQueryThread", "get essay error: " + jsonObject);
      return null;
    }

    // getJSONObject throws JSONException when "data" is missing, which propagates to the caller.
    jsonObject = jsonObject.getJSONObject("data");

    FeedItem feedItem = new FeedItem(groupId, itemType);
    feedItem.extractFields(jsonObject);
    ArticleDbHelper articleDbHelper = ArticleDbHelper.getInstance(context);
    List<CellRef> saveList = new ArrayList<CellRef>();
    // The item is wrapped in a one-element CellRef list using its mBehotTime, because saveEssays
    // takes a list; the save runs before the item is returned.
    saveList.add(new CellRef("", feedItem.mBehotTime, feedItem));
    articleDbHelper.saveEssays(saveList);
    return feedItem;
  }
}
