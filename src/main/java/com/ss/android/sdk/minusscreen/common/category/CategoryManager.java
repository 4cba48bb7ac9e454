/*
 * Keeps the known news categories and the user's ordered selection of them, and saves that
 * selection to shared preferences. A single instance is made by init, which builds the known
 * categories, copies them into categoryMap and starts a background load; getInstance throws until
 * init has run. The load reads the saved ids, or the default ids when none are saved, and posts
 * them as message 100 to a main-looper handler. The handler applies them through
 * setSelectedCategories, marks the data loaded and notifies listeners. Selection changes are
 * written back by SaveCategoryTask, and getCategoryItems lists the selected items first and then
 * the rest.
 */
package com.ss.android.sdk.minusscreen.common.category;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Message;

import com.ss.android.common.util.EditorCompat;
import com.ss.android.common.util.ListenerList;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.MessageHandler;
import com.ss.android.common.util.PooledTask;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.sdk.applog.tracking.UmengTracker;
import com.ss.android.sdk.minusscreen.app.PrefsHelper;
import com.ss.android.sdk.minusscreen.common.model.CategoryItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryManager implements MessageHandler.MessageCallback {
    private static CategoryManager instance;
    /**
     * Ordered selection keyed by category id; after any non-empty update the all item is its first
     * entry, and isCategoryVisible and getCategoryItems read it in this order.
     */
    public final Map<String, CategoryItem> selectedMap = new LinkedHashMap();
    /**
     * saveCategories saves the keys of this map as type 3 and those of subNewMap as type 5; no
     * method of this class puts entries into either map.
     */
    public final Map<String, CategoryItem> subscribeMap = new LinkedHashMap();
    public final Map<String, CategoryItem> tipNewMap = new LinkedHashMap();
    public final Map<String, CategoryItem> subNewMap = new LinkedHashMap();
    private final Map<String, CategoryItem> defaultMap = new LinkedHashMap();
    /**
     * Built once by initDefaultCategories; the constructor copies it into categoryMap.
     */
    private final Map<String, CategoryItem> allCategories = new LinkedHashMap();
    /**
     * Lookup table for the ids that setSelectedCategories and getCategory accept; this class does
     * not put the all item here, so setSelectedCategories matches it separately.
     */
    private final Map<String, CategoryItem> categoryMap = new LinkedHashMap();
    private final Context appContext;
    public CategoryItem allItem;
    /**
     * dataLoading is true from the start of a load until handleMsg applies the result; together
     * with dataLoaded it makes loadLocalData start at most one load.
     */
    private boolean dataLoaded = false;
    private boolean dataLoading = false;
    /**
     * Bound to the main looper, so the loaded list is applied and listeners are notified on the
     * main thread, even though the preferences are read on a pooled thread.
     */
    private MessageHandler handler = new MessageHandler(Looper.getMainLooper(), this);
    public Map<String, CategoryItem> injectedCategoryMap;
    ListenerList<CategoryListener> listeners = new ListenerList();
    /**
     * -1 means no limit: isCategoryVisible returns true for every id until setMaxCount is called.
     */
    private int maxCount = -1;
    private AppData settings;

    public interface CategoryListener {
        void onCategoryListRefreshed();
    }

    /**
     * Writes one JSON string to the "category" preferences under the key for a list type; the key
     * is fixed when the task is built, and the string is the first argument passed to execute.
     */
    private class SaveCategoryTask extends AsyncTask<String, Object, Void> {
        private String prefKey;

        SaveCategoryTask(Integer num) {
            this.prefKey = CategoryManager.this.getPrefKey(num.intValue());
        }

        @Override
        protected Void doInBackground(String... strArr) {
            return saveCategories(strArr);
        }

        protected Void saveCategories(String... strArr) {
            // Nothing is written when the type has no key (getPrefKey returned null), when no
            // argument was passed, or when the first argument is null.
            if (!StringUtils.isEmpty(this.prefKey) && strArr != null && strArr.length > 0) {
                String str = strArr[0];
                if (str == null) {
                    return null;
                }
                SharedPreferences.Editor editor = PrefsHelper.getInstance().getEditor("category");
                editor.putString(PrefsHelper.buildKey("category", this.prefKey), str);
                EditorCompat.applyEditor(editor);
            }
            return null;
        }
    }

    /**
     * Order matters: the known categories must exist before categoryMap copies them, and
     * loadLocalData runs last because the loaded ids are matched only against categoryMap. allItem
     * is created here but not added to categoryMap.
     */
    private CategoryManager(Context context, Map<String, CategoryItem> injectedMap, boolean multiCategory) {
        this.appContext = context.getApplicationContext();
        this.settings = AppData.getInstance();
        this.allItem = new CategoryItem("__all__", context.getString(ResourcesId.inst().getId("string", "jrtt_category_all")));
        this.injectedCategoryMap = injectedMap;
        initDefaultCategories(multiCategory);
        this.categoryMap.putAll(this.allCategories);
        loadLocalData();
    }

    /**
     * A null collection gives "[]"; an exception gives an empty string, which jsonToList ignores
     * when the list is read back.
     */
    private static String listToJsonString(Collection<String> collection) {
        try {
            JSONArray jSONArray = new JSONArray();
            if (collection != null) {
                for (String id : collection) {
                    jSONArray.put(id);
                }
            }
            return jSONArray.toString();
        } catch (Exception e) {
            Logger.d("CategoryManager", "exception in list2Str: " + e.toString());
            return "";
        }
    }

    /**
     * Only the first call's context, injectedMap and flag take effect; later calls return the existing
     * instance.
     */
    public static synchronized CategoryManager init(Context context, Map<String, CategoryItem> injectedMap, boolean multiCategory) {
        CategoryManager categoryManager;
        synchronized (CategoryManager.class) {
            if (instance == null) {
                instance = new CategoryManager(context, injectedMap, multiCategory);
            }
            categoryManager = instance;
        }
        return categoryManager;
    }

    public static synchronized CategoryManager getInstance() {
        CategoryManager categoryManager;
        synchronized (CategoryManager.class) {
            if (instance == null) {
                throw new RuntimeException("Category not init ,please call getInstance(Context context, Map<String, CategoryItem> injectCategoryMap,boolean sNeedMultiCategory); first");
            }
            categoryManager = instance;
        }
        return categoryManager;
    }

    /**
     * Returns null, not an empty array, for a null or empty collection; null items are skipped,
     * and on an exception the entries added so far are returned.
     */
    public static JSONArray categoriesToJsonArray(Collection<CategoryItem> collection) {
        if (collection == null || collection.isEmpty()) {
            return null;
        }
        JSONArray jSONArray = new JSONArray();
        try {
            for (CategoryItem categoryItem : collection) {
                JSONObject jsonObject = categoryToJson(categoryItem);
                if (jsonObject != null) {
                    jSONArray.put(jsonObject);
                }
            }
            return jSONArray;
        } catch (Exception e) {
            Logger.e("CategoryManager", "exception in list2jarray : " + e.toString());
            return jSONArray;
        }
    }

    /**
     * The image field is stored under "icon_url"; if a put throws, the partly filled object is
     * returned rather than null.
     */
    private static JSONObject categoryToJson(CategoryItem categoryItem) {
        if (categoryItem == null) {
            return null;
        }
        JSONObject jSONObject = null;
        try {
            jSONObject = new JSONObject();
            jSONObject.put("category", categoryItem.category);
            jSONObject.put("default_add", categoryItem.default_add);
            jSONObject.put("description", categoryItem.description);
            jSONObject.put("flags", categoryItem.flags);
            jSONObject.put("icon_url", categoryItem.image);
            jSONObject.put("tip_new", categoryItem.tip_new);
            jSONObject.put("type", categoryItem.type);
            jSONObject.put("web_url", categoryItem.web_url);
            jSONObject.put("url", categoryItem.url);
            return jSONObject;
        } catch (Exception e) {
            return jSONObject;
        }
    }

    /**
     * Appends the non-empty strings of a JSON array to list and keeps what list already held; a
     * parse failure is only logged, and the strings appended before it stay in list.
     */
    private static void jsonToList(String json, List<String> list) {
        if (!StringUtils.isEmpty(json) && list != null) {
            try {
                JSONArray jSONArray = new JSONArray(json);
                int length = jSONArray.length();
                for (int i = 0; i < length; i++) {
                    String string = jSONArray.getString(i);
                    if (!StringUtils.isEmpty(string)) {
                        list.add(string);
                    }
                }
            } catch (Exception e) {
                Logger.d("CategoryManager", "exception in str2list: " + e.toString());
            }
        }
    }

    /**
     * Selected items come first in selection order, then every other categoryMap item in insertion
     * order; the selected flag on each shared item is overwritten along the way.
     */
    public List<CategoryItem> getCategoryItems() {
        ArrayList arrayList = new ArrayList();
        collectItems(arrayList, true);
        collectItems(arrayList, false);
        return arrayList;
    }

    private void collectItems(List<CategoryItem> list, boolean selected) {
        if (this.selectedMap != null) {
            CategoryItem categoryItem;
            if (selected) {
                for (Map.Entry<String, CategoryItem> value : this.selectedMap.entrySet()) {
                    categoryItem = value.getValue();
                    categoryItem.selected = true;
                    list.add(categoryItem);
                }
            } else {
                // The all item is not in categoryMap, so it can only appear in the selected half.
                for (String key : this.categoryMap.keySet()) {
                    if (!this.selectedMap.containsKey(key)) {
                        categoryItem = this.categoryMap.get(key);
                        if (categoryItem != null) {
                            categoryItem.selected = false;
                            list.add(categoryItem);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void handleMsg(Message message) {
        // Message 100 is posted by sendLoadedList; any other code is ignored.
        switch (message.what) {
            case 100:
                // A non-list obj is treated as null, which leaves the selection unchanged but
                // still marks the load as finished.
                applyLoadedList(message.obj instanceof List ? (List) message.obj : null);
                this.dataLoaded = true;
                this.dataLoading = false;
                notifyListeners();
                return;
            default:
                return;
        }
    }

    private void applyLoadedList(List list) {
        if (list != null) {
            if (!list.isEmpty()) {
                // An empty list is skipped, so nothing is saved; a non-empty list is applied and
                // at once written back as the subscribe list.
                setSelectedCategories(list, false);
            }
        }
    }

    /**
     * Ids not known to categoryMap are dropped, except the all item. The order of the ids
     * is kept. The current selection is saved even when no id matched.
     */
    public void setSelectedCategories(Collection<String> ids, boolean flipCategory) {
        if (ids != null) {
            // For example, ids [__all__, news_tech, unknown] with only news_tech in categoryMap
            // give {__all__, news_tech}: __all__ matches allItem and unknown is dropped.
            Map linkedHashMap = new LinkedHashMap();
            for (String id : ids) {
                if (this.categoryMap.containsKey(id)) {
                    linkedHashMap.put(id, this.categoryMap.get(id));
                } else if (this.allItem.category.equals(id)) {
                    linkedHashMap.put(id, this.allItem);
                }
            }
            updateSelected(linkedHashMap);
            saveCategories(1);
        }
    }

    /**
     * List types 1, 3 and 5 map to the selected, subscribe and subNew keys; any other type saves
     * nothing. SaveCategoryTask picks the preference key for the type through getPrefKey.
     */
    private void saveCategories(int listType) {
        Collection collection = null;
        switch (listType) {
            case 1:
                collection = this.selectedMap.keySet();
                break;
            case 3:
                collection = this.subscribeMap.keySet();
                break;
            case 5:
                collection = this.subNewMap.keySet();
                break;
        }
        if (collection != null) {
            // a selection holding only the "all" item is not saved
            if (listType != 1 || collection.size() != 1) {
                new SaveCategoryTask(Integer.valueOf(listType)).execute(new String[]{listToJsonString(collection)});
            } else {
                // Instead of saving, a label event is logged and an error toast is shown; the list
                // saved earlier stays in the preferences.
                UmengTracker.onLabelEvent(this.appContext, "category", "pref_save_empty");
                ViewUtils.showToast(this.appContext, this.appContext.getResources().getString(ResourcesId.inst().getId("string", "jrtt_category_null_error")));
            }
        }
    }

    /**
     * Runs on the pooled thread started by loadLocalData; it only reads preferences and hands the
     * list to the handler, so every map change happens later in handleMsg on the main thread.
     */
    final void sendLoadedList() {
        List readSubscribedIds = readSubscribedIds();
        Message obtainMessage = this.handler.obtainMessage(100);
        obtainMessage.obj = readSubscribedIds;
        this.handler.sendMessage(obtainMessage);
    }

    private void loadLocalData() {
        // Calls made while a load is pending, or after one has finished, do nothing.
        if (!this.dataLoaded && !this.dataLoading) {
            this.dataLoading = true;
            new PooledTask(new LoadLocalDataTask(this), "Category-LoadLocalData-Thread", false).execute();
        }
    }

    /**
     * Reads the saved subscribe list and falls back to the default ids when the saved list yields
     * none. A result of exactly one id is logged as an event. The result can be empty, for example
     * when multiCategory was false and nothing was saved, since defaultMap is then empty.
     */
    private List<String> readSubscribedIds() {
        categoriesToJsonArray(this.allCategories.values());
        String defaultIds = this.defaultMap.keySet().toString();
        String savedIds = PrefsHelper.getInstance().getString("category", "subscribe_list", "");
        JSONArray jSONArray = new JSONArray();
        jSONArray.put("__all__");
        jSONArray.put("news_hot");
        List<String> arrayList = new ArrayList();
        jsonToList(savedIds, arrayList);
        if (arrayList.isEmpty()) {
            jsonToList(defaultIds, arrayList);
        }
        if (arrayList.size() == 1) {
            UmengTracker.onLabelEvent(this.appContext, "category", "pref_read_empty");
        }
        return arrayList;
    }

    private void initDefaultCategories(boolean multiCategory) {
        // With multiCategory and a non-empty injected map, that map supplies both all categories and the
        // defaults. Without multiCategory, both stay empty and only the all item can be selected.
        if (multiCategory && this.injectedCategoryMap != null && this.injectedCategoryMap.size() > 0) {
            this.allCategories.putAll(this.injectedCategoryMap);
            this.defaultMap.putAll(this.allCategories);
        } else if (multiCategory) {
            this.allCategories.put("news_hot", new CategoryItem("news_hot", this.appContext.getString(ResourcesId.inst().getId("string", "jrtt_category_hot"))));
            this.allCategories.put("news_society", new CategoryItem("news_society", this.appContext.getString(ResourcesId.inst().getId("string", "jrtt_category_society"))));
            this.allCategories.put("news_entertainment", new CategoryItem("news_entertainment", this.appContext.getString(ResourcesId.inst().getId("string", "jrtt_category_entertainment"))));
            this.allCategories.put("news_tech", new CategoryItem("news_tech", this.appContext.getString(ResourcesId.inst().getId("string", "jrtt_category_tech"))));
            this.allCategories.put("news_car", new CategoryItem("news_car", this.appContext.getString(ResourcesId.inst().getId("string", "jrtt_category_car"))));
            this.allCategories.put("news_sports", new CategoryItem("news_sports", this.appContext.getString(ResourcesId.inst().getId("string", "jrtt_category_sports"))));
            // Taken after the first six entries, so the defaults run from news_hot to news_sports;
            // the categories added below are known but start unselected.
            this.defaultMap.putAll(this.allCategories);
            this.allCategories.put("news_finance", new CategoryItem("news_finance", this.appContext.getString(ResourcesId.inst().getId("string", "jrtt_category_finance"))));
            this.allCategories.put("news_military", new CategoryItem("news_military", this.appContext.getString(ResourcesId.inst().getId("string", "jrtt_category_military"))));
            this.allCategories.put("news_world", new CategoryItem("news_world", this.appContext.getString(ResourcesId.inst().getId("string", "jrtt_category_world"))));
            this.allCategories.put("essay_joke", new CategoryItem(3, "essay_joke", this.appContext.getString(ResourcesId.inst().getId("string", "jrtt_category_essay_joke")), "", ""));
            this.allCategories.put("image_funny", new CategoryItem(1, "image_funny", this.appContext.getString(ResourcesId.inst().getId("string", "jrtt_category_image_funny")), "", ""));
            this.allCategories.put("image_ppmm", new CategoryItem(1, "image_ppmm", this.appContext.getString(ResourcesId.inst().getId("string", "jrtt_category_image_ppmm")), "", ""));
            this.allCategories.put("news_health", new CategoryItem("news_health", this.appContext.getString(ResourcesId.inst().getId("string", "jrtt_category_health"))));
            this.allCategories.put("positive", new CategoryItem("positive", this.appContext.getString(ResourcesId.inst().getId("string", "jrtt_category_positive"))));
            this.allCategories.put("news_game", new CategoryItem("news_game", this.appContext.getString(ResourcesId.inst().getId("string", "jrtt_category_game"))));
            this.allCategories.put("news_fashion", new CategoryItem("news_fashion", this.appContext.getString(ResourcesId.inst().getId("string", "jrtt_category_fashion"))));
            this.allCategories.put("news_food", new CategoryItem("news_food", this.appContext.getString(ResourcesId.inst().getId("string", "jrtt_category_food"))));
            this.allCategories.put("funny", new CategoryItem("funny", this.appContext.getString(ResourcesId.inst().getId("string", "jrtt_category_funny"))));
            this.allCategories.put("\u5ba0\u7269", new CategoryItem("\u5ba0\u7269", this.appContext.getString(ResourcesId.inst().getId("string", "jrtt_category_pet"))));
        }
    }

    public void addListener(CategoryListener categoryListener) {
        this.listeners.add(categoryListener);
    }

    public void removeListener(CategoryListener categoryListener) {
        if (categoryListener != null) {
            this.listeners.remove(categoryListener);
        }
    }

    /**
     * Runs on the main thread after a load finishes; null entries in the listener list are
     * skipped.
     */
    public void notifyListeners() {
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            CategoryListener categoryListener = (CategoryListener) it.next();
            if (categoryListener != null) {
                categoryListener.onCategoryListRefreshed();
            }
        }
    }

    public CategoryItem getCategory(String category) {
        if (this.categoryMap != null) {
            return this.categoryMap.get(category);
        }
        return null;
    }

    /**
     * A null or empty map leaves the current selection as it is. Otherwise the selection is
     * rebuilt with the all item first; if map also holds the all item, putAll keeps it first,
     * because putting an existing LinkedHashMap key again does not move it.
     */
    private void updateSelected(Map<String, CategoryItem> map) {
        if (map != null && !map.isEmpty()) {
            // allItem is public, so it is rebuilt here if it was cleared, keeping the first entry
            // non-null.
            if (this.allItem == null) {
                this.allItem = new CategoryItem("__all__", this.appContext.getString(ResourcesId.inst().getId("string", "jrtt_category_all")));
            }
            this.selectedMap.clear();
            this.selectedMap.put(this.allItem.category, this.allItem);
            this.selectedMap.putAll(map);
        }
    }

    public void setMaxCount(int count) {
        // Values below 1 are raised to 1, so once a limit is set it can no longer be switched off.
        this.maxCount = Math.max(1, count);
    }

    public boolean isCategoryVisible(String category) {
        if (this.maxCount < 0) {
            return true;
        }
        if (category == null) {
            return false;
        }
        int i = 0;
        // With maxCount 2 and five selected ids, min is 3 and the loop checks the ids at positions
        // 0 to 3, so four ids are visible, counting the all item first; reaching the fifth breaks
        // the loop.
        int min = Math.min(this.selectedMap.size(), this.maxCount + 1);
        for (String key : this.selectedMap.keySet()) {
            if (i <= min) {
                if (!StringUtils.isEmpty(key) && key.equals(category)) {
                    return true;
                }
                i++;
            } else {
                break;
            }
        }
        return false;
    }

    public void release() {
    }

    /**
     * True only when a news_local category exists and its name equals the fixed literal.
     */
    public boolean isLocalCategory() {
        CategoryItem category = getCategory("news_local");
        return category != null && "\u672c\u5730".equals(category.name);
    }

    public String getLocalDisplayName() {
        CategoryItem category = getCategory("news_local");
        // Returns null when news_local is missing or isValid reports false.
        return (category == null || !category.isValid()) ? null : category.getDisplayName();
    }

    /**
     * Types 0 and 2 have keys, but saveCategories only passes 1, 3 and 5; an unknown type gives
     * null, and SaveCategoryTask then writes nothing.
     */
    private String getPrefKey(int listType) {
        switch (listType) {
            case 0:
                return "category_list_v2";
            case 1:
                return "subscribe_list";
            case 2:
                return "download_list";
            case 3:
                return "tip_new_list";
            case 5:
                return "sub_new_list";
            default:
                return null;
        }
    }
}
