/*
 * Fetches search suggestions for a keyword over HTTP and returns their keyword strings in response
 * order. An empty keyword returns an empty list without a request, and any failure is printed and
 * returns whatever was collected, so the result is never null. The call blocks and is made from
 * the suggestion filter's worker thread.
 */
package com.ss.android.sdk.minusscreen.detail.ui.search;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.RequestBuilder;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.minusscreen.common.category.ApiConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuggestionFetcher {
   public SuggestionFetcher() {
   }

   public static List<String> getSuggestions(String keyword, int searchType) {
      return fetchSuggestions(keyword, searchType);
   }

   public static List<String> fetchSuggestions(String keyword, int searchType) {
      // get url
	  List<String> keywords = new ArrayList<String>();
      if(StringUtils.isEmpty(keyword)) {
    	  return keywords;
      }
      try {
    	  RequestBuilder requestBuilder = new RequestBuilder(ApiConstants.SUGGEST_URL);
          requestBuilder.addParam("keyword", keyword);
          // Only search type 2 adds from=media; other types send just the keyword.
          if (searchType == 2) {
            requestBuilder.addParam("from", "media");
          }
          String url=requestBuilder.build();
          
          String t = NetworkUtils.httpGet(-1, url);

          if (!StringUtils.isEmpty(t)) {
        	  JSONObject obj = new JSONObject(t);
              String msg = obj.getString("message");
              // Entries are read only when message equals "success"; a response without a message
              // field throws and the list stays empty.
              if("success".equals(msg)) {
	              JSONArray dataArr = obj.optJSONArray("data");
	              int size = dataArr != null ? dataArr.length() : 0;
	              
	              JSONObject tmp = null;
	              for(int i=0; i<size; i++) {
	            	  tmp = dataArr.getJSONObject(i);
	            	  // optString turns a missing keyword field into an empty string, so such
	            	  // entries still take a slot.
	            	  keywords.add(tmp.optString("keyword"));
	              }
              }
          }
      } catch (Exception e) {
    	  e.printStackTrace();
      }
      return keywords;
   }
}
