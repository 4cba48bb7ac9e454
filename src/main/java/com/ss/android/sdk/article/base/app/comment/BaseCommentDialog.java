/*
 * Runs a full-screen dialog for writing a comment or share post about an item, with an optional
 * repost target and optional sharing to logged-in platform accounts. showWriter and showForItem
 * store the item and repost ids, fill the edit box, and show the dialog; the text they use is a
 * saved draft when setForwardType chose a draft type. onCreate binds the views and applies any
 * text that arrived before they existed. Show and dismiss reach onShown and onDismissed through a
 * listener, and onDismissed saves unsent text as a draft. sendComment validates the post, locks
 * the dialog and starts a CommentPostTask; onSendSuccess and showSendError unlock it and report
 * the outcome.
 */
package com.ss.android.sdk.article.base.app.comment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ss.android.common.util.HexMd5Util;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.sdk.applog.tracking.UmengTracker;
import com.ss.android.sdk.article.base.SdkAppData;
import com.ss.android.sdk.article.base.account.model.ActionUser;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.app.BaseAccountDialog;
import com.ss.android.sdk.article.base.app.CommentHost;
import com.ss.android.sdk.article.base.app.DialogListener;
import com.ss.android.sdk.article.base.app.WeakDialogListener;
import com.ss.android.sdk.article.base.model.Comment;
import com.ss.android.sdk.article.base.report.CommentPostTask;

import java.util.ArrayList;

public class BaseCommentDialog extends BaseAccountDialog {

    InputMethodManager inputMethodManager;
    /**
     * Cap on text length: setDraftText always truncates to it, while the input filter enforces it
     * during typing only when unlimited is false.
     */
    protected int maxLength = 400;
    protected boolean unlimited = true;
    protected View titleBar;
    View repostLayout;
    protected View primaryButton;
    protected View secondaryButton;
    protected TextView titleText;
    protected EditText editText;
    protected TextView countView;
    protected View nightModeOverlay;
    protected TextView extraHintView;
    /** True from sending a post until its answer arrives. */
    protected boolean isSending;
    /**
     * Chooses the title, the analytics events, the success toast, and the "share" or "comment"
     * source passed to the post task.
     */
    final boolean share;
    String draftText = null;
    /**
     * Id of the group being reposted; above 0 it switches the title to the repost one in onShown,
     * and it keys type 2 drafts.
     */
    long repostGroupId = 0;
    long aggrType = 0;
    SpipeItem item;

    /**
     * A flag to set cursor of the edit box to be at the start position.
     */
    boolean cursorAtStart = false;
    private SdkAppData appData;
    /**
     * 0 keeps no draft; 1 keys the draft by the item's group id and stores it through
     * setPendingToken; 2 keys it by repostGroupId and stores it through setPendingSource.
     */
    private int draftType = 0;
    /**
     * Fully qualified because the nested interface CommentDialogListener hides the top-level class
     * of that name here. Kept in a field so it stays reachable as long as the dialog, whatever
     * kind of reference the wrapper holds.
     */
    private DialogListener dialogListener = new com.ss.android.sdk.article.base.app.comment.CommentDialogListener(this);
    /**
     * Told when a post starts, before any answer, with the selected platform names.
     */
    CommentCallback submitListener;
    /**
     * Told of each posted comment after a successful answer.
     */
    CommentDialogListener savedListener;
    View headerCover;
    CommentHost host;
    /**
     * Text given to showInternal before onCreate has found the edit box; onCreate applies it and
     * then clears it.
     */
    String pendingDraft = null;

    public BaseCommentDialog(Activity activity) {
        this(activity, false);
    }

    public BaseCommentDialog(Activity activity, boolean share) {
        super(activity, ResourcesId.inst().getId("style", "jrtt_ss_comment_panel"));
        this.share = share;
        this.appData = SdkAppData.getAppData();
        if (activity instanceof CommentHost) {
            host = (CommentHost) activity;
        }
        WeakDialogListener wrapper = new WeakDialogListener(dialogListener);
        setOnShowListener(wrapper);
        setOnDismissListener(wrapper);
    }

    /**
     * Saves unsent text as the hex MD5 of the group id, then "---", then the text. For group 123
     * and text "hi", the stored value is the MD5 of "123" followed by "---hi". Draft type 0 saves
     * nothing, and neither does empty text.
     */
    protected void onDismissed() {
        if (draftType == 0) {
            return;
        }

        String text = editText != null ? editText.getText().toString() : null;
        if (StringUtils.isEmpty(text)) {
            return;
        }

        switch (draftType) {
            case 1:
                // Type 1 is keyed by item, so nothing is saved when there is no item.
                if (item == null) {
                    break;
                }
                String md5 = HexMd5Util.md5OfString(String.valueOf(item.mGroupId));
                appData.setPendingToken(md5 + "---" + text);
                break;
            case 2:
                md5 = HexMd5Util.md5OfString(String.valueOf(repostGroupId));
                appData.setPendingSource(md5 + "---" + text);
                break;
        }

        // Reset so the draft is saved once; the next show restores nothing unless setForwardType is
        // called again.
        draftType = 0;
    }

    @Override
    protected int getLayoutId() {
        return ResourcesId.inst().getId("layout", "jrtt_ss_comment_dialog");
    }

    @Override
    public int getPlatformItemLayoutId() {
        return ResourcesId.inst().getId("layout", "jrtt_ss_platform_item");
    }

    @Override
    protected void attachActivity(Activity activity) {
        super.attachActivity(activity);
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the screen and keeps the soft keyboard shown whenever the window gains input
        // focus.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        nightModeOverlay = findViewById(ResourcesId.inst().getId("id", "jrtt_night_mode_overlay"));
        headerCover = findViewById(ResourcesId.inst().getId("id", "jrtt_ss_header_cover"));
        editText = (EditText) findViewById(ResourcesId.inst().getId("id", "jrtt_ss_share_text"));
        countView = (TextView) findViewById(ResourcesId.inst().getId("id", "jrtt_ss_limit_text"));
        titleBar = findViewById(ResourcesId.inst().getId("id", "jrtt_title_bar"));
        primaryButton = findViewById(ResourcesId.inst().getId("id", "jrtt_ss_share_btn"));
        // A dialog at the bottom of the page (ArticleCommentDialog) has no title bar and sends
        // through its own button: the title bar's views and the share button stay null then.
        secondaryButton = titleBar != null ? titleBar.findViewById(ResourcesId.inst().getId("id", "jrtt_back")) : null;
        titleText = (TextView) findViewById(ResourcesId.inst().getId("id", "jrtt_title"));
        repostLayout = findViewById(ResourcesId.inst().getId("id", "jrtt_repost_layout"));
        extraHintView = (TextView) findViewById(ResourcesId.inst().getId("id", "jrtt_comment_extra_hint"));
        if (titleText != null) {
            titleText.setText(ResourcesId.inst().getId("string", share ? "jrtt_ss_title_share_dialog" : "jrtt_ss_title_comment_dialog"));
        }
        if (secondaryButton != null) {
            secondaryButton.setOnClickListener(new CommentBackClickListener(this));
        }
        if (primaryButton != null) {
            primaryButton.setOnClickListener(new CommentSendClickListener(this));
        }
        // Without this filter the user can type past maxLength, and the counter then stays at 0.
        if (!unlimited) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        // The draft goes in before the watcher, which refreshes views that subclasses set up after
        // this onCreate.
        setDraftText(pendingDraft);
        pendingDraft = null;
        editText.addTextChangedListener(new CommentTextWatcher(this));
        try {
            String customHint = SdkAppData.getAppData().getCustomTitle();
            if (!StringUtils.isEmpty(customHint)) {
                editText.setHint(customHint);
            }
        } catch (Exception e) {
            // ignore
        }
        updateSendButton();
        // Touches on the cover, which is visible while a post is running, go to
        // HeaderCoverTouchListener.
        headerCover.setOnTouchListener(new HeaderCoverTouchListener(this));
        setupPlatformItems();
    }

    /**
     * Runs on every show. It matches the overlay to night mode, focuses the edit box with the
     * cursor at the end (or at 0 if setCursorAtStart(true) was called) and opens the keyboard.
     */
    protected void onShown() {
        boolean night = SdkAppData.getAppData().isNightMode();
        // Holds a visibility constant, not an alpha: VISIBLE in night mode, GONE otherwise.
        int alpha = night ? View.VISIBLE : View.GONE;
        if (shouldShowNightOverlay() && nightModeOverlay != null) {
            nightModeOverlay.setVisibility(alpha);
        }
        if (editText != null) {
            editText.requestFocus();
            int selectionStart = StringUtils.isEmpty(editText.getText().toString())
                    ? 0 : editText.getText().length();
            editText.setSelection(cursorAtStart ? 0 : selectionStart);
            inputMethodManager.showSoftInput(editText, 0);
        }

        if (!share && titleText != null) {
            if (repostGroupId > 0) {
                titleText.setText(
                        ResourcesId.inst().getId("string", "jrtt_ss_title_comment_dialog_repost"));
            } else {
                titleText.setText(
                        ResourcesId.inst().getId("string", "jrtt_ss_title_comment_dialog"));
            }
        }

        // The start position applies to a single show only.
        cursorAtStart = false;
        refreshViews();
    }

    /** Brings the counter and the send button up to date with the text. */
    protected void refreshViews() {
        updateCountView();
    }

    /** Whether back and outside touches close the dialog. */
    public void setCancelableState(boolean cancelable) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    public void setCommentCallback(CommentCallback callback) {
        this.submitListener = callback;
    }

    public void setCursorAtStart(boolean cursorAtStart) {
        this.cursorAtStart = cursorAtStart;
    }

    /**
     * Logs the cancel with the item's group id (0 without an item). Closes nothing while the
     * header cover is visible, which sendComment sets for the length of a post.
     */
    void onCancelClicked() {
        SpipeItem tempItem = item;
        long groupId = tempItem != null ? tempItem.mGroupId : 0;
        UmengTracker.onUmengEvent(activity, "comment", "write_cancel",
                groupId, 0);

        if (headerCover.getVisibility() == View.VISIBLE) {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        dismiss();
    }

    @Override
    public void onBackPressed() {
        // While a post runs, sendComment has made the dialog non-cancelable, so this does not
        // close it; the cancel event is still logged.
        super.onBackPressed();
        SpipeItem tempItem = item;
        long groupId = tempItem != null ? tempItem.mGroupId : 0;
        UmengTracker.onUmengEvent(activity, "comment", "write_cancel",
                groupId, 0);
    }

    /**
     * Shows for an item with aggregation type 0.
     */
    public void showWriter(SpipeItem item, String text, long repostGroupId) {
        showForItem(item, 0, text, repostGroupId);
    }

    public void showForItem(SpipeItem item, long aggrType, String text, long repostGroupId) {
        String from = "comment";
        showInternal(from, item, aggrType, text, repostGroupId);
    }

    /**
     * The ids are set before resolveText runs because a type 2 draft is matched against
     * repostGroupId. The dialog is not shown when its context is an Activity that is finishing.
     */
    private void showInternal(String from, SpipeItem item, long aggrType, String text,
                              long repostGroupId) {
        this.repostGroupId = repostGroupId;
        this.aggrType = aggrType;
        this.item = item;
        pendingDraft = null;

        if (editText != null) {
            setDraftText(resolveText(text, item));
        } else {
            pendingDraft = resolveText(text, item);
        }
        Context context = getContext();
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                show();
            }
        } else {
            show();
        }
    }

    /**
     * Returns the saved draft in place of text only when the draft's prefix matches the current
     * key. A draft saved for another group, or no draft at all, leaves text as given.
     */
    private String resolveText(String text, SpipeItem item) {
        switch (draftType) {
            case 1:
                if (item == null) {
                    break;
                }
                long groupId = item.mGroupId;
                String draftText = appData.getPendingToken();
                String md5 = HexMd5Util.md5OfString(String.valueOf(groupId));
                if (!StringUtils.isEmpty(draftText) && draftText.startsWith(md5 + "---")) {
                    text = draftText.substring((md5 + "---").length());
                }
                break;
            case 2:
                draftText = appData.getPendingSource();
                md5 = HexMd5Util.md5OfString(String.valueOf(repostGroupId));
                if (!StringUtils.isEmpty(draftText) && draftText.startsWith(md5 + "---")) {
                    text = draftText.substring((md5 + "---").length());
                }
                break;
        }
        return text;
    }

    public void setForwardType(int draftType) {
        this.draftType = draftType;
    }

    /**
     * With a repost layout, the platform grid is hidden. Otherwise each send item gets a view from
     * loginManager, five per TableRow. For 7 items, the first row is added when index reaches 5,
     * and the second row, holding 2, is added after the loop; with no items, no row is added.
     */
    void setupPlatformItems() {

        if (repostLayout != null) {
            repostLayout.setVisibility(View.GONE);
        } else {
            TableLayout table = (TableLayout) findViewById(ResourcesId.inst().getId("id", "jrtt_platform_layout"));
            table.setStretchAllColumns(true);
            ActionUser[] profiles = sendItems;
            TableRow row = new TableRow(getContext());
            int index = 0;
            for (ActionUser item : profiles) {
                if (index % 5 == 0 && index > 0) {
                    table.addView(row, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    row = new TableRow(getContext());
                }
                row.addView(loginManager.createView(index, item, row));
                ++index;
            }
            if (row.getChildCount() > 0) {
                table.addView(row, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    @Override
    public void onPlatformsChanged() {
        updateSendButton();
    }

    public void setListener(CommentDialogListener savedListener) {
        this.savedListener = savedListener;
    }

    /**
     * Null becomes empty, and text over maxLength is cut, so 450 characters keep the first 400.
     * Needs editText, so it must run after onCreate.
     */
    private void setDraftText(String text) {
        text = text == null ? "" : text;
        if (text.length() > maxLength) {
            text = text.substring(0, maxLength);
        }
        editText.setText(text);
        updateCountView();
    }

    /**
     * Shows the characters remaining: 37 typed of 400 shows 363. Past the limit it shows 0 rather
     * than a negative number.
     */
    protected void updateCountView() {
        int currentTextLength = maxLength - editText.getText().length();
        currentTextLength = currentTextLength < 0 ? 0 : currentTextLength;
        countView.setText(String.valueOf(currentTextLength));
        updateSendButton();
    }

    /**
     * Enabled only with an item and either non-blank text or a send item that is logged in and
     * selected.
     */
    void updateSendButton() {
        boolean enabled = false;
        if (item != null) {
            for (ActionUser item : sendItems) {
                if (item.loggedIn && item.selected) {
                    enabled = true;
                    break;
                }
            }
            // Whitespace alone does not enable the button, because "  " trims to length 0.
            enabled = editText.getText().toString().trim().length() > 0 || enabled;
        }
        if (primaryButton != null) {
            primaryButton.setEnabled(enabled);
        }
    }

    @Override
    protected void onSendSuccess(Message msg) {
        // Undoes what sendComment set. The text is cleared before dismiss so onDismissed saves no
        // draft.
        setCancelable(true);
        headerCover.setVisibility(View.GONE);
        isSending = false;
        editText.setText("");
        updateSendButton();
        if (this.isShowing()) {
            this.dismiss();
        }

        if (share) {
            if (host != null) {
                host.showToast(ResourcesId.inst().getId("drawable", "jrtt_ic_toast_post_ok"),
                        ResourcesId.inst().getId("string", "jrtt_ss_post_ok"));
            } else {
                ViewUtils.showToast(this.activity,
                        ResourcesId.inst().getId("string", "jrtt_ss_post_ok"), Gravity.CENTER);
            }
        }

        // Nothing more is done without a message object. An object that is not a Comment still
        // gets the arg1 check but reaches no listener.
        if (msg.obj == null) {
            return;
        }
        Comment c = null;
        if (msg.obj instanceof Comment) {
            c = (Comment) msg.obj;
        }

        // When arg1 is 108, the session is refreshed and, given a Comment, an expiry dialog shows
        // its replyName.
        if (msg.arg1 == 108) {
            if (this.accountCallback != null) {
                this.accountCallback.refreshSession(activity);
                if (c != null && this.accountCallback != null) {
                    this.accountCallback.showExpireDialog(c.replyName, activity);
                }
            }
        }

        // An exception from the listener is swallowed so the post's success handling still
        // completes.
        try {
            if (savedListener != null && c != null) {
                savedListener.onCommentPosted(c);
            }
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    protected void showSendError(int errorCode) {
        if (errorCode == 105) {
            clearSendState();
            if (accountCallback != null) {
                accountCallback.clearSession();
            }
        } else if (errorCode == 108) {
            clearSendState();
            if (accountCallback != null) {
                accountCallback.refreshSession(activity);
            }
        }

        setCancelable(true);
        headerCover.setVisibility(View.GONE);
        isSending = false;
        updateSendButton();

        if (host != null) {
            host.showToast(ResourcesId.inst().getId("drawable", "jrtt_ic_toast_post_fail"),
                    ResourcesId.inst().getId("string", "jrtt_ss_post_fail"));
        } else {
            ViewUtils.showToast(activity, ResourcesId.inst().getId("string", "jrtt_ss_post_fail"),
                    Gravity.CENTER);
        }
    }

    @Override
    protected void onExtraMessage(Message msg) {
        if (msg.what == 1010 && msg.arg1 == 108) {
            if (msg.obj != null && msg.obj instanceof String) {
                if (this.accountCallback != null) {
                    this.accountCallback.showExpireDialog((String) msg.obj, activity);
                }
            }
        }
    }

    /**
     * Subclasses return false to leave the night overlay untouched.
     */
    protected boolean shouldShowNightOverlay() {
        return true;
    }

    /**
     * Checks, in order, for an item (otherwise it just dismisses), login, some text or platform,
     * and network; a failing check toasts and returns with the dialog still open. Then it hides
     * the keyboard, shows the header cover, sets isSending and blocks cancelling until
     * onSendSuccess or showSendError runs. submitListener is told at once, and the saved draft is
     * cleared before any answer arrives.
     */
    public void sendComment() {
        if (item == null) {
            dismiss();
            return;
        }

        if (!this.accountCallback.isLoggedIn()) {
            ViewUtils.showToast(activity, ResourcesId.inst().getId("string", "jrtt_ss_error_not_login"),
                    Gravity.CENTER);
            return;
        }

        String text = editText.getText().toString();
        text = text != null ? text.trim() : text;
        boolean emptyContent = text == null || text.length() == 0;

        // Names of send items that are both logged in and selected; they go to the post task and
        // to onSubmit.
        ArrayList<String> names = new ArrayList<String>();
        if (this.accountCallback.isLoggedIn()) {
            for (ActionUser item : sendItems) {
                if (item.loggedIn && item.selected) {
                    names.add(item.name);
                }
            }
        }

        if (names.isEmpty() && emptyContent) {
            ViewUtils
                    .showToast(activity, ResourcesId.inst().getId("string", "jrtt_ss_error_no_content_or_platform"),
                            Gravity.CENTER);
            return;
        }

        boolean available = NetworkUtils.isNetworkAvailable(activity);
        if (!available) {
            ViewUtils
                    .showToast(activity, ResourcesId.inst().getId("string", "jrtt_ss_comment_error_no_network"),
                            Gravity.CENTER);
            return;
        }

        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        headerCover.setVisibility(View.VISIBLE);
        isSending = true;
        setCancelable(false);
        String from = share ? "share" : "comment";
        new CommentPostTask(activity, handler, names, text, item, aggrType,
                from, share, 0, repostGroupId).send();

        if (share) {
            UmengTracker.onLabelEvent(activity, "xiangping", "write_confirm");

            String type = "";
            for (String platform : names) {
                if (platform == null) {
                    continue;
                }

                if ("sina_weibo".equals(platform)) {
                    type = "share_sina_weibo";
                } else if ("qq_weibo".equals(platform)) {
                    type = "share_tweibo";
                } else if ("renren_sns".equals(platform)) {
                    type = "share_renren_sns";
                } else if ("kaixin_sns".equals(platform)) {
                    type = "share_kaixin";
                }
                UmengTracker.onUmengEvent(activity, "comment_share", type, item.mGroupId, 0);
            }
        } else {
            UmengTracker.onLabelEvent(activity, "xiangping", "write_confirm");
        }

        CommentCallback l = submitListener;
        if (l != null) {
            l.onSubmit(from, names, item.mGroupId, repostGroupId);
        }

        // Clearing the draft here keeps the sent text from coming back on the next show.
        // onSendSuccess also empties the box, so onDismissed saves nothing.
        clearDraft();
    }

    /**
     * Removes only the stored draft of the current draftType; type 0 clears nothing.
     */
    private void clearDraft() {
        if (appData == null) {
            return;
        }

        switch (draftType) {
            case 1:
                appData.setPendingToken(null);
                break;
            case 2:
                appData.setPendingSource(null);
                break;
        }
    }

    /**
     * Receives the posted Comment after a successful answer; any exception it throws is ignored.
     */
    public interface CommentDialogListener {

        public void onCommentPosted(Comment c);
    }

    /**
     * Called when a post starts, with its source, platform names, group id and repost group id.
     */
    public interface CommentCallback {

        public void onSubmit(String from, ArrayList<String> sentPlatforms, long itemId,
                             long repostItemId);
    }
}
