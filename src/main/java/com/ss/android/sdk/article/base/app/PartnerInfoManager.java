/*
 * Caches per-partner share settings, keyed by the combined partner domain and client id. getInfo
 * answers from a 16-entry cache while an entry is fresh; otherwise it queues an asynchronous load
 * and returns null. The loader callback runs fetchInfo and then saveInfo, which timestamps and
 * caches a non-null result and notifies JsBridge even when the fetch failed. One process-wide
 * instance is created lazily.
 */
package com.ss.android.sdk.article.base.app;

import android.content.Context;

import com.ss.android.common.JsonResultChecker;
import com.ss.android.common.loader.AsyncLoader;
import com.ss.android.common.util.MaxSizeLinkedHashMap;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.RequestBuilder;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.article.base.ArticleConfig;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PartnerInfoManager {
	private static PartnerInfoManager instance;
	
	private final Context appContext;
	private final MaxSizeLinkedHashMap<String, ShareParams> cache;
	private final ShareParams emptyInfo;
	private AsyncLoader.LoaderCallback<String, String, String, Void, ShareParams> infoCallback;
	private AsyncLoader<String, String, String, Void, ShareParams> loader;
	
	/**
	 * Synchronized, so concurrent first calls create one instance; only the application context is
	 * kept.
	 */
	public static synchronized PartnerInfoManager getInstance(Context context) {
		if (instance == null) {
			instance = new PartnerInfoManager(context);
		}
		
		return instance;
	}
	
	private PartnerInfoManager(Context context) {
		this.appContext = context.getApplicationContext();
		this.cache = new MaxSizeLinkedHashMap<String, ShareParams>(16, 16);
		// Returned for an empty combined key, so callers can tell it apart from null, which means
		// not loaded yet.
		this.emptyInfo = new ShareParams("", null, null);
		infoCallback = new PartnerInfoCallback(this);
		loader = new AsyncLoader<String, String, String, Void, ShareParams>(16, 2, this.infoCallback);
	}
	
	public ShareParams getInfo(String partnerDomain, String clientId) {
		String key = ShareParams.combineKeys(partnerDomain, clientId);
		if (StringUtils.isEmpty(key)) {
			return this.emptyInfo;
		}
		
		ShareParams info = this.cache.get(key);
		
		long now = System.currentTimeMillis();
		boolean networkAvailable = NetworkUtils.isNetworkAvailable(appContext);
		if (info != null) {
			// Entries under 10 minutes old are always used, and offline ones up to 20 minutes; a
			// 15-minute-old entry is returned offline, but online it triggers a reload and null.
			if (now - info.timestamp < 10 * 60 * 1000
					|| (!networkAvailable && now - info.timestamp < 20 * 60 * 1000)) {
				return info;
			}
		}

		// Offline with no fresh entry, nothing is queued and null is returned.
		if (networkAvailable) {
			this.loader.loadData(key, partnerDomain, clientId, null);
		}
		
		return null;
	}
	
	/**
	 * Returns null for a missing argument, an empty response, a non-success result, a missing data
	 * object or any exception.
	 */
	ShareParams fetchInfo(String key, String partnerDomain, String clientId) {
		if (StringUtils.isEmpty(partnerDomain) || StringUtils.isEmpty(clientId)) {
			return null;
		}

		ShareParams info = null;
		try {
			String url = ArticleConfig.PARTNER_INFO_URL;
			RequestBuilder builder = new RequestBuilder(url);
			builder.addParam("client_id", clientId);
			builder.addParam("partner_domain", partnerDomain);
			String json = NetworkUtils.httpGet(-1, builder.build());
			if (StringUtils.isEmpty(json)) {
				return null;
			}
			
			JSONObject jobj = new JSONObject(json);
			if (!JsonResultChecker.isSuccess(jobj)) {
				return null;
			}
			
			JSONObject data = jobj.optJSONObject("data");
			if (data == null) {
				return info;
			}
			
			info = new ShareParams(key, partnerDomain, clientId);
			// If parsing fails partway, the result is still returned with the lists filled so far.
			try {
				parseStringArray(data.optJSONArray("call"), info.successChannels);
				parseStringArray(data.optJSONArray("info"), info.failedChannels);
				parseStringArray(data.optJSONArray("event"), info.pendingChannels);
			} catch (Exception e) {
				//
			}
		} catch (Exception e) {
			//
		}
		
		return info;
	}
	
	void saveInfo(String key, ShareParams info, String partnerDomain) {
		if (key == null) {
			return;
		}
		
		// Failed fetches are not cached, so the next getInfo retries, but listeners still get
		// notified.
		if (info != null) {
			info.timestamp = System.currentTimeMillis();
			cache.put(key, info);
		}
		JsBridge.notifyJsConfigLoaded(key, info, partnerDomain);
	}
	
	private void parseStringArray(JSONArray arr, List<String> channels) {
		if (arr != null && channels != null) {
			for (int i = 0, size = arr.length(); i < size; i++) {
				// Null and empty entries are skipped.
				String value = arr.isNull(i) ? null : arr.optString(i);
				if (!StringUtils.isEmpty(value)) {
					channels.add(value);
				}
			}
		}
	}
}
