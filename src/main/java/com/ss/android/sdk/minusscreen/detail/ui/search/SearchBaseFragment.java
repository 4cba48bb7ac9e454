/*
 * Builds a page in code: a search box with a loading spinner over a frame holding the subclass's
 * layout, a hidden result list and the suggestion list on top. Each edit refilters the
 * suggestions; the editor action, a picked suggestion or a subclass calls search, which hides the
 * keyboard and the suggestions and stores a non-empty word under getSearchType. The arguments are
 * read once in onCreate. Night mode is applied again on each resume, and clearing the history ends
 * in the subclass's tip layout.
 */
package com.ss.android.sdk.minusscreen.detail.ui.search;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.app.fragment.AbsFragment;
import com.ss.android.sdk.applog.tracking.UmengTracker;
import com.ss.android.sdk.article.base.app.BrowserFragment;
import com.ss.android.sdk.minusscreen.common.db.cache.ArticleDbHelper;

/**
 * A search page: a search box over the page's own layout, with the history and the suggestions
 * for what is typed in a list over it. A search records its word in the history; the subclass
 * shows the results. The arguments ("keyword", "from", "group_id", "item_id", "aggr_type") give
 * the word to search at once and where the search comes from.
 */
public abstract class SearchBaseFragment extends AbsFragment implements SuggestionAdapter.SuggestionListener {

    /**
     * Starts empty and is set back to empty by resetQuery.
     */
    protected String keyword = "";
    /**
     * The word from the arguments; restoreSearch puts it in the box.
     */
    protected String query;
    /**
     * Kept unless the arguments carry a non-empty "from".
     */
    protected String source = "search_tab";
    /**
     * These three stay 0 when the arguments lack them.
     */
    protected long gid;
    protected long itemId;
    protected int aggrType;
    protected EditText searchInput;
    /** The native result list (list mode), which SearchFragment shows while the box holds text. */
    protected View resultView;
    /** The history (empty box) or the suggestions for the typed text, over the page. */
    private ListView suggestionList;
    protected InputMethodManager inputMethodManager;
    private SuggestionAdapter suggestionAdapter;
    private ProgressBar loadingView;
    private View root;

    /**
     * Inflated into the frame below the search box, under the result and suggestion lists.
     */
    protected abstract int getLayoutResId();

    protected abstract String buildSearchUrl();

    protected abstract BrowserFragment createBrowserFragment();

    /**
     * Keys the stored history and the suggestion adapter, so each search type keeps its own words.
     */
    protected abstract int getSearchType();

    /**
     * Shown once the history has been emptied.
     */
    protected abstract void showTipLayout();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its default.
        Bundle args = getArguments();
        if (args != null) {
            query = args.getString("keyword");
            if (!StringUtils.isEmpty(args.getString("from"))) {
                source = args.getString("from");
            }
            gid = args.getLong("group_id", 0);
            itemId = args.getLong("item_id", 0);
            aggrType = args.getInt("aggr_type", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(context);
        searchInput = new EditText(context);
        searchInput.setSingleLine();
        searchInput.setHint(ResourcesId.inst().getId("string", "jrtt_search_category_title"));
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Only afterTextChanged is used, so each finished edit refilters once.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onSearchInputChanged();
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action from the box, not only the search key, runs a search with the
                // trimmed text; returning true consumes it.
                search(searchInput.getText().toString().trim(), false);
                return true;
            }
        });
        // Width 0 with weight 1 lets the box fill the row beside the spinner.
        bar.addView(searchInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(View.GONE);
        bar.addView(loadingView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        page.addView(bar);

        FrameLayout content = new FrameLayout(context);
        // Added first, so the two lists added after it are drawn over the subclass's layout.
        inflater.inflate(getLayoutResId(), content, true);
        resultView = new ListView(context);
        // Invisible until a subclass shows it.
        resultView.setVisibility(View.INVISIBLE);
        content.addView(resultView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Added last, so it lies over both the page layout and the results.
        suggestionList = new ListView(context);
        suggestionAdapter = new SuggestionAdapter(context, getSearchType(), this);
        suggestionList.setAdapter(suggestionAdapter);
        content.addView(suggestionList, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 gives the frame all the height the bar leaves.
        page.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root = page;
        return page;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, so a theme change made elsewhere applies on return.
        applyNightMode(getResources(), com.ss.android.sdk.minusscreen.common.category.AppData.getInstance().isNightMode());
    }

    /**
     * The word handed in the arguments goes into the search box.
     */
    protected void restoreSearch() {
        if (!StringUtils.isEmpty(query) && searchInput != null) {
            searchInput.setText(query);
            // Puts the cursor after the word.
            searchInput.setSelection(query.length());
        }
    }

    /**
     * The history (empty box) or the suggestions for the typed text.
     */
    protected void onSearchInputChanged() {
        if (suggestionAdapter != null && searchInput != null) {
            suggestionList.setVisibility(View.VISIBLE);
            // The filter gets the trimmed text, so a box holding only spaces filters as empty.
            suggestionAdapter.getFilter().filter(searchInput.getText().toString().trim());
        }
    }

    protected void search(String word) {
        search(word, false);
    }

    /**
     * Records the word in the history and makes room for the results.
     */
    protected void search(String word, boolean removeExtraGo) {
        // Keyboard and suggestions are hidden even for an empty word, which is not stored.
        hideKeyboard();
        if (suggestionList != null) {
            suggestionList.setVisibility(View.INVISIBLE);
        }
        // Without an activity, when the fragment is detached, nothing is stored.
        if (!StringUtils.isEmpty(word) && getActivity() != null) {
            ArticleDbHelper dbHelper = ArticleDbHelper.getInstance(getActivity());
            if (dbHelper != null) {
                // The current time goes with the word into the history.
                dbHelper.insertSearchWord(getSearchType(), word, System.currentTimeMillis());
            }
        }
    }

    protected void showWebResult() {
        hideKeyboard();
        if (suggestionList != null) {
            suggestionList.setVisibility(View.INVISIBLE);
        }
    }

    protected void resetQuery() {
        keyword = "";
    }

    protected void setLoading(boolean loading) {
        if (loadingView != null) {
            loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    protected void applyNightMode(Resources res, boolean isDayMode) {
        if (suggestionAdapter != null) {
            suggestionAdapter.setDayMode(res, isDayMode);
            suggestionAdapter.notifyDataSetChanged();
        }
        if (root != null) {
            // True paints the page 0xFF252525, false white.
            root.setBackgroundColor(isDayMode ? 0xFF252525 : 0xFFFFFFFF);
        }
    }

    private void hideKeyboard() {
        if (inputMethodManager != null && searchInput != null) {
            // Hides the keyboard whichever way it was opened.
            inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }

    @Override
    public void onSuggestionSelected(String suggestion) {
        if (searchInput != null) {
            // The box is filled before the search, so it shows the word the search uses.
            searchInput.setText(suggestion);
            searchInput.setSelection(suggestion.length());
        }
        search(suggestion, false);
    }

    @Override
    public void onClearHistory() {
        if (getActivity() != null) {
            ArticleDbHelper dbHelper = ArticleDbHelper.getInstance(getActivity());
            if (dbHelper != null) {
                // Clears only this search type's history.
                dbHelper.clearSearchWords(getSearchType());
            }
        }
        // The database clears on its own thread: asking it again now could still read the words.
        suggestionList.setVisibility(View.INVISIBLE);
        // Shows the tip layout right away, without waiting for the database.
        onHistoryEmpty();
    }

    @Override
    public void onHistoryEmpty() {
        showTipLayout();
    }

    @Override
    public void onTrackEvent(String eventId) {
        // Every event is sent with the label "search_tab", whatever source the search came from.
        UmengTracker.onLabelEvent(getActivity(), "search_tab", eventId);
    }
}
