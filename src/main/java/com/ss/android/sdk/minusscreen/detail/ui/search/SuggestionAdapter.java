/*
 * Feeds the search suggestion list from two sources through its Filter: an empty prefix loads up
 * to five stored history words plus an empty trailing entry that becomes the clear-history row,
 * and a non-empty prefix asks SuggestionFetcher for network suggestions. publishResults swaps the
 * shared suggestions list on the UI thread and records whether history is shown, which getView and
 * the click listeners read. Each bound row gets new click listeners for its position, and a delete
 * tap animates the row's height down before the word is removed from the list and passed to
 * ArticleDbHelper. setDayMode supplies the resources and theme flag that getView needs when
 * recolouring rows.
 */
package com.ss.android.sdk.minusscreen.detail.ui.search;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.minusscreen.common.db.cache.ArticleDbHelper;

import java.util.Arrays;
import java.util.List;

public class SuggestionAdapter extends BaseAdapter implements Filterable {
  private final int maxCount = 200;
  private final int historyLimit = 5;

  private Context context = null;
  private int searchType = 0;
  /**
   * True while the list holds history rather than network suggestions; controls the delete button
   * and which tracking event a click sends.
   */
  boolean showingHistory = true;

  /**
   * Replaced whole by publishResults and shrunk in place by the delete animation; it is null until
   * the first filter result.
   */
  List<String> suggestions;
  private LayoutInflater inflater;
  private SuggestionFilter filter;
  /**
   * Each use of it checks for null first.
   */
  SuggestionListener listener;

  // Day-night mode related info:
  private boolean dayMode = false;
  /**
   * Read in getView only when a row's cached mode differs from dayMode, so setDayMode must supply
   * it before a mode change reaches a row.
   */
  private Resources resources = null;

  public SuggestionAdapter(Context context, int searchType, SuggestionListener listener) {
    this.context = context;
    this.searchType = searchType;
    this.listener = listener;
    inflater = LayoutInflater.from(context);
  }

  /**
   * Animates the item's height down to 1 pixel; once the animation ends the item is removed
   * from the list.
   *
   * @param itemView item to be animated (removed)
   * @param position position of the item in the adapter
   */
  public void animateRemoveItem(final View itemView, final int position) {
    // Animates for 200 ms from the row's pixel height down to 1; the delete listener is built
    // before start, so it reads the row's layout height before any frame changes it.
    ValueAnimator animHeight = ValueAnimator.ofInt(itemView.getHeight(), 1).setDuration(200);
    animHeight.addListener(new DeleteAnimatorListener(itemView, position));
    animHeight.addUpdateListener(new HeightUpdateListener(itemView));
    animHeight.start();
  }

  /**
   * When an item is removed from the ListView, keep track of when animations begin and end; once
   * the animation is over we should remove the item from our list.
   */
  private class DeleteAnimatorListener implements Animator.AnimatorListener {
    private final View itemView;
    private final int position;
    /**
     * Put back at the end so a recycled view keeps its normal size.
     */
    private final int originalHeight;

    public DeleteAnimatorListener(View itemView, int position) {
      this.itemView = itemView;
      this.position = position;
      this.originalHeight = itemView.getLayoutParams().height;
    }

    @Override
    public void onAnimationStart(Animator animation) {
      // Do nothing
    }

    @Override
    public void onAnimationEnd(Animator animation) {
      final ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
      // Height 0 hides the row until the data change rebuilds the list.
      layoutParams.height = 0;
      itemView.setLayoutParams(layoutParams);

      // The position was captured when the row was bound; the bounds check skips removal if the
      // list has since shrunk below it.
      if (suggestions != null && suggestions.size() > position) {
        String keyword = suggestions.get(position);
        // The empty trailing entry never passes this check, so the clear-history row only goes
        // through the single-item case below.
        if (!StringUtils.isEmpty(keyword)) {
          ArticleDbHelper.getInstance(context).recordSearchWord(searchType, keyword);
          suggestions.remove(position);

          // If a single item is left, that is the "Clean Search History" item. Remove it.
          if (suggestions.size() == 1) {
            // Example: two words plus the clear row make three items; deleting one leaves two,
            // deleting the other leaves one, which is removed here, leaving an empty list.
            suggestions.remove(0);

            // If history is completely erased, tell the listener
            if (listener != null) {
              listener.onHistoryEmpty();
            }
          }

          notifyDataSetChanged();
        }
      }

      // Give the view its height back so it can be reused for another row.
      layoutParams.height = originalHeight;
      itemView.setLayoutParams(layoutParams);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
      // Do nothing
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
      // Do nothing
    }
  }

  /**
   * When removing an item (animating), this listens for each frame so we can adjust its layout.
   */
  private class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final View itemView;
    private final ViewGroup.LayoutParams layoutParams;

    public HeightUpdateListener(View itemView) {
      this.itemView = itemView;
      layoutParams = itemView.getLayoutParams();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
      // Each frame writes the animated integer into the shared layout params, shrinking the row in
      // pixels.
      layoutParams.height = (Integer)valueAnimator.getAnimatedValue();
      itemView.setLayoutParams(layoutParams);
    }
  }

  @Override
  public int getCount() {
    if (Logger.isDebugEnabled()) {
      Logger.debug("suggestion", "getCount = " + (suggestions == null ? String.valueOf(0) : String.valueOf(suggestions.size())));
    }
    // A null list counts as empty.
    return suggestions != null && suggestions.size() > 0 ? suggestions.size() : 0;
  }

  /**
   * Only the last row can be type 1, and only when it holds the empty entry the history filter
   * appends; every other row, including a last network suggestion, is type 0.
   */
  @Override
  public int getItemViewType(int position) {
    // The suggestions on the ListView are drawn differently than the "Clean Search History" item.
    return (position < suggestions.size() - 1) ? 0 : ("".equals(getItem(position)) ? 1 : 0);
  }

  @Override
  public int getViewTypeCount() {
    // There are two possible view types: suggestion and "Clean Search History".
    return 2;
  }

  @Override
  public Object getItem(int position) {
    return suggestions.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  private class ViewHolder {
    View container;
    TextView suggestionText;
    View divider;
    ImageView deleteButton;
    /**
     * Last mode this holder was styled for; it starts false like the adapter's dayMode, so rows
     * are not recoloured until setDayMode changes the flag.
     */
    boolean nightMode = false;
  }

  @SuppressWarnings("deprecation")
@Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View root = null;
    ViewHolder holder;
    // ListView only recycles a view into a row of the same type, since two types are reported, so
    // the holder found on a recycled view fits this layout.
    if (getItemViewType(position) == 0) {
      if (convertView == null) {
        holder = new ViewHolder();
        root = inflater.inflate(ResourcesId.inst().getId("layout", "jrtt_suggestion_item"), null);
        holder.container = root.findViewById(ResourcesId.inst().getId("id", "jrtt_suggestion_layout"));
        holder.suggestionText = (TextView)root.findViewById(ResourcesId.inst().getId("id", "jrtt_suggestion"));
        holder.deleteButton = (ImageView)root.findViewById(ResourcesId.inst().getId("id", "jrtt_delete"));
        holder.divider = root.findViewById(ResourcesId.inst().getId("id", "jrtt_divider"));
        // The button carries its row so DeleteClickListener can animate the whole row rather than
        // only the button.
        holder.deleteButton.setTag(root);
        root.setTag(holder);
      } else {
        root = convertView;
        holder = (ViewHolder)root.getTag();
      }
      if (Logger.isDebugEnabled()) {
        Logger.debug("suggestion", "getView position = " + String.valueOf(position) + 
                " suggestion = " + String.valueOf(suggestions.get(position)));
      }
      // Listeners are made again on every bind because a recycled row now stands for a different
      // position.
      holder.container.setOnClickListener(new SuggestionClickListener(this, position));
      holder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));

      // Delete buttons appear only for history rows, so network suggestions cannot reach the
      // deletion path.
      if (!showingHistory) {
        holder.deleteButton.setVisibility(View.GONE);
      } else {
        holder.deleteButton.setVisibility(View.VISIBLE);
      }
      holder.suggestionText.setText(suggestions.get(position));
      holder.divider.setVisibility(View.VISIBLE);
      // Colours and drawables are resolved again only when this holder was last styled for the
      // other mode.
      if (holder.nightMode != dayMode) {
        ViewUtils.setBackground(holder.container,
                NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_suggestion_item_bg"), dayMode));
        holder.suggestionText.setTextColor(resources.getColor(NightModeManager.resolveColor(
                ResourcesId.inst().getId("color", "jrtt_suggestion_text"), dayMode)));
        holder.deleteButton.setImageResource(NightModeManager.resolveColor(
                ResourcesId.inst().getId("drawable", "jrtt_ic_close_history"), dayMode));
        holder.divider.setBackgroundColor(resources.getColor(NightModeManager.resolveColor(
                ResourcesId.inst().getId("color", "jrtt_suggestion_divider"), dayMode)));
      }
      holder.nightMode = dayMode;
    } else {
      if (convertView == null) {
        holder = new ViewHolder();
        // The clear row has no delete button, so its holder leaves that field null.
        root = inflater.inflate(ResourcesId.inst().getId("layout", "jrtt_suggestion_clear_item"), null);
        holder.container = root.findViewById(ResourcesId.inst().getId("id", "jrtt_clear_history_layout"));
        holder.suggestionText = (TextView)root.findViewById(ResourcesId.inst().getId("id", "jrtt_content"));
        holder.divider = root.findViewById(ResourcesId.inst().getId("id", "jrtt_bottom_divider"));
        root.setTag(holder);
      } else {
        root = convertView;
        holder = (ViewHolder)root.getTag();
      }
      holder.container.setOnClickListener(new ClearClickListener(this));
      if (holder.nightMode != dayMode) {
        ViewUtils.setBackground(holder.container,
                NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_suggestion_clear_history_bg"), dayMode));
        holder.suggestionText.setTextColor(resources.getColor(NightModeManager.resolveColor(
                ResourcesId.inst().getId("color", "jrtt_suggestion_clear_history_text"), dayMode)));
        holder.divider.setBackgroundColor(resources.getColor(NightModeManager.resolveColor(
                ResourcesId.inst().getId("color", "jrtt_suggestion_divider"), dayMode)));
      }
      holder.nightMode = dayMode;
    }
    return root;
  }

  @Override
  public Filter getFilter() {
    // Created once and reused for every query.
    if (filter == null) {
      filter = new SuggestionFilter();
    }
    return filter;
  }

  private class SuggestionFilter extends Filter {
    @Override
    protected FilterResults performFiltering(CharSequence prefix) {
      // Filter runs this on a worker thread, so the database read and the blocking network call
      // stay off the UI thread.
      FilterResults results = new FilterResults();
      if (Logger.isDebugEnabled()) {
        Logger.debug("suggestion", "prefix = " + (prefix == null ? "null" : prefix.toString()));
      }
      List<String> suggestionList = null;
      if (prefix == null || prefix.length() == 0) {
        // At most five words come back; the empty string added after them becomes the
        // clear-history row, and only when there is history, so an empty history yields no rows.
        suggestionList = ArticleDbHelper.getInstance(context).getSearchWords(searchType, 5);
        if (suggestionList != null && suggestionList.size() > 0) {
          suggestionList.add("");
        }
      } else {
        // A non-empty prefix goes unchanged to the network lookup, which returns an empty list on
        // failure.
        suggestionList = SuggestionFetcher.getSuggestions(prefix.toString(), searchType);
      }

      if (Logger.isDebugEnabled()) {
        Logger.debug("suggestion",
                "suggestionList = " + (suggestionList == null ? "null" : Arrays.toString(suggestionList.toArray())));
      }

      results.values = suggestionList;
      results.count = suggestionList != null ? suggestionList.size() : 0;
      return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
      // Runs on the UI thread and replaces the list that rows and listeners read.
      suggestions = (List<String>)results.values;
      if (Logger.isDebugEnabled()) {
        Logger.debug("suggestion", "publishResults");
      }
      if (suggestions != null && suggestions.size() > 0) {
        // Updated only when there are words; an empty result keeps the previous flag.
        showingHistory = constraint == null || constraint.length() == 0;
        if (Logger.isDebugEnabled()) {
          Logger.debug("suggestion", "notifyDataSetChanged");
        }
        // The "history_explore" event is sent each time history is published.
        if (showingHistory && listener != null) {
          listener.onTrackEvent("history_explore");
        }
        notifyDataSetChanged();
      } else {
        // No words: the list drops the rows it still shows.
        notifyDataSetInvalidated();
      }
    }
  }
  
  /**
   * The resources passed here are used by getView whenever a row needs recolouring, so this must
   * run before such a mode change.
   */
  public void setDayMode(Resources res, boolean isDayMode) {
    this.resources = res;
    this.dayMode = isDayMode;
  }

  public interface SuggestionListener {
    // When a search suggestion is selected.
    void onSuggestionSelected(String suggestion);

    // When the user asks to clear the search history.
    void onClearHistory();

    // When all the history is gone.
    void onHistoryEmpty();

    // Sends the appropriate event ID to the application's tracking logic.
    void onTrackEvent(String eventID);
  }
}
