/*
 * Shows a report screen where the user picks one reason and, for category 0, types a description,
 * then sends the report in the background and closes. init reads the target ids and report type
 * from the intent, checks them and builds one option view per reason through populateOptions. The
 * helper listener classes call back into package-visible members (selectedType, contentEdit,
 * mRightBtn, optionViews, inputManager) to keep the commit button and keyboard in step with the
 * choice. submitReport starts a report task holding messageHandler, and handleMsg, its callback,
 * shows the outcome, dismisses the progress dialog and finishes.
 */
package com.ss.android.sdk.minusscreen.detail.ui.report;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ss.android.common.util.ListenerList;
import com.ss.android.common.util.MessageHandler;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.sdk.article.base.account.model.ArticleItem;
import com.ss.android.sdk.article.base.activity.BaseActivity2;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.app.ToastHelper;
import com.ss.android.sdk.article.base.report.ItemReportTask;
import com.ss.android.sdk.article.base.report.ReportTask;
import com.ss.android.sdk.article.base.util.ImageDownloader;
import com.ss.android.sdk.minusscreen.common.category.AppData;
import com.ss.android.sdk.minusscreen.common.model.feed.IdentifiedItem;
import com.ss.android.sdk.minusscreen.detail.DetailSdk;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReportActivity extends BaseActivity2 implements MessageHandler.MessageCallback {
    /**
     * Read from the intent and used only to build the ArticleItem for item reports.
     */
    private long itemId;

    @Override
    protected boolean shouldCloseWhenPressHome() {
        return DetailSdk.isLephonePlatform();
    }

    /**
     * If super.onCreate throws an IllegalStateException with the message "SdkAppData not init",
     * the SDK is reinitialised with this activity. Any other failure is swallowed, and the
     * activity finishes only when it is being restored from saved state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
        } catch (Throwable throwable) {
            if (!(throwable instanceof IllegalStateException) || !"SdkAppData not init".equals(throwable.getMessage())) {
                if (savedInstanceState != null) {
                    finish();
                }
            } else {
                DetailSdk.reInit(this);
            }
        }
    }

    private AppData settings;
    /**
     * Category of the selected option, taken from its view tag; -1 means nothing is selected, and
     * 0 is the category that requires a description.
     */
    int selectedType = -1;
    private ToastHelper toastManager;
    private boolean nightMode;
    ListenerList<View> optionViews = new ListenerList<>();  //选项View列表
    /**
     * Held weakly, so handleMsg checks for a cleared reference before dismissing the dialog.
     */
    private WeakReference<ProgressDialog> progressDialogRef;
    /**
     * Set on a submit attempt and cleared when the input is rejected or in handleMsg. While it is
     * set, later commits are ignored.
     */
    private boolean committing = false;  //点击提交举报信息时为true
    private long userId;
    private long groupId;
    private int aggrType;
    private int reportType;
    /**
     * Taken from AppData's extra text only for report type 0 and passed to item reports; for other
     * types it stays null.
     */
    private String reportToken;
    EditText contentEdit;
    ScrollView scrollView;
    InputMethodManager inputManager;
    private final View.OnClickListener commitListener = new CommitClickListener(this);
    private final View.OnClickListener optionListener = new OptionClickListener(this);
    private MessageHandler messageHandler = new MessageHandler(this);

    /**
     * Returns the screen to no selection: all options are cleared, the description is hidden and
     * the keyboard is closed. Commit stays disabled until a new option is picked.
     */
    final void resetOptions() {
        Iterator<View> it = this.optionViews.iterator();

        while (it.hasNext()) {
            View optionView = it.next();
            optionView.setSelected(false);
        }

        this.selectedType = -1;
        this.contentEdit.setVisibility(View.GONE);
        this.mRightBtn.setEnabled(false);
        this.contentEdit.clearFocus();
        this.inputManager.hideSoftInputFromWindow(this.contentEdit.getWindowToken(), 0);
    }

    @Override
    protected void onResume() {
        Log.d("ReportActivity", "report activity call super resume");
        super.onResume();
    }

    /**
     * Posts a full scroll with a 100 ms delay, so it runs on the UI thread after the current click
     * or focus handling has returned.
     */
    final void scrollToBottom() {
        this.scrollView.postDelayed(new ScrollToEndTask(this), 100L);
    }

    @Override
    protected int getLayout() {
        return ResourcesId.inst().getId("layout", "jrtt_report_activity");
    }

    /**
     * Sets up the title bar and commit button, then reads the target from the intent: report_type
     * (default 0), user_id, group_id, item_id and aggr_type. A missing intent or a missing target
     * id finishes the screen before any listeners or options are added.
     */
    @Override
    protected void init() {
        super.init();

        this.settings = AppData.getInstance();
        this.inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.contentEdit = (EditText) findViewById(ResourcesId.inst().getId("id", "jrtt_content"));
        this.scrollView = (ScrollView) this.findViewById(ResourcesId.inst().getId("id", "jrtt_scroll_view"));
        this.mTitleView.setText(ResourcesId.inst().getId("string", "jrtt_title_report"));
        this.mTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        this.mRightBtn.setVisibility(View.VISIBLE);
        this.mRightBtn.setText(ResourcesId.inst().getId("string", "jrtt_label_commit"));
        this.mRightBtn.setOnClickListener(this.commitListener);
        this.mRightBtn.setEnabled(false);
        Intent intent = this.getIntent();
        if (intent == null) {
            this.finish();
        } else {
            this.reportType = intent.getIntExtra("report_type", 0);
            this.userId = intent.getLongExtra("user_id", 0L);
            this.groupId = intent.getLongExtra("group_id", 0L);
            this.itemId = intent.getLongExtra("item_id", 0L);
            this.aggrType = intent.getIntExtra("aggr_type", 0);
            if (this.reportType == 0) {
                this.reportToken = this.settings.getExtraText();
            }

            if (this.reportType == 1) {
                this.mTitleView.setText(ResourcesId.inst().getId("string", "jrtt_title_report_user"));
            } else if (this.reportType == 2) {
                this.mTitleView.setText(ResourcesId.inst().getId("string", "jrtt_title_report"));
            }

            // Cleared for every report type once read, so a later type 0 screen gets no token
            // unless the value is set again.
            this.settings.setExtraText(null);
            // Types 0 and 2 need a positive group id and type 1 needs a positive user id. For
            // example, report_type 1 with no user_id extra reads 0 and finishes. Any other type
            // value passes this check.
            if ((this.reportType == 0 && this.groupId <= 0L) || (this.reportType == 1 && this.userId <= 0L) || (this.reportType == 2 && this.groupId <= 0L)) {
                this.finish();
            } else {
                this.contentEdit.addTextChangedListener(new ContentTextWatcher(this));
                this.contentEdit.setOnClickListener(new ScrollClickListener(this));
                this.updateTheme();
                this.populateOptions();  //初始化选项
            }
        }
    }

    /**
     * Applies night colours to the description field only when the night setting differs from the
     * stored flag. Because nightMode starts false, a day-mode screen keeps the layout's own
     * colours.
     */
    private void updateTheme() {
        boolean newTheme = this.settings.isNightMode();
        if (newTheme != this.nightMode) {
            this.nightMode = newTheme;
            this.contentEdit.setBackgroundResource(NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_report_edit_bg"), this.nightMode));
            this.contentEdit.setTextColor(this.getResources().getColor(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_report_edit_text_color"), this.nightMode)));
            this.contentEdit.setHintTextColor(this.getResources().getColor(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_report_edit_hint_color"), this.nightMode)));
        }
    }

    @Override
    protected void onDestroy() {
        if (this.toastManager != null) {
            this.toastManager.cancel();
            this.toastManager = null;
        }
        super.onDestroy();
    }

    /**
     * Every finish plays the slide-out-right transition, including the early ones in init and the
     * one after a result.
     */
    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(ResourcesId.inst().getId("anim", "jrtt_slide_in_right"), ResourcesId.inst().getId("anim", "jrtt_slide_out_right"));
    }

    @Override
    protected int getDayBackgroundRes() {
        return ResourcesId.inst().getId("color", "jrtt_report_activity_bg");
    }

    @Override
    protected int getNightBackgroundRes() {
        return ResourcesId.inst().getId("color", "jrtt_report_activity_bg_night");
    }

    /**
     * Builds one option view per reason, in list order, inside the options layout. Each view's tag
     * holds the reason's sortOrder, which OptionClickListener reads as the category.
     */
    private void populateOptions() {
        //获取到包含所有选项的布局
        LinearLayout optionLayout = (LinearLayout) this.findViewById(ResourcesId.inst().getId("id", "jrtt_report_options"));
        //获取到单个选项的布局
        int layoutId = this.settings.isNightMode() ? ResourcesId.inst().getId("layout", "jrtt_report_item_night") : ResourcesId.inst().getId("layout", "jrtt_report_item");

        // The option list comes from AppData according to the report type. Any other type, or a
        // null result, gives an empty list, which falls back to the resource arrays below.
        List<IdentifiedItem> options = null;
        switch (this.reportType) {
            case 0:
                options = this.settings.getReportOptions();
                break;
            case 1:
                options = this.settings.getReportUserOptions();
                break;
            case 2:
                options = this.settings.getEssayReportOptions();
        }

        if (options == null) {
            options = new ArrayList<>();
        }

        // With no configured options, names and values come from the resource arrays for the type,
        // paired by index. For example, names {"A","B"} with values {3,0} give option A tagged 3
        // and option B tagged 0.
        if (options.isEmpty()) {
            int namesArrayId = ResourcesId.inst().getId("array", "jrtt_report_names");
            int valuesArrayId = ResourcesId.inst().getId("array", "jrtt_report_values");
            if (this.reportType == 1) {
                namesArrayId = ResourcesId.inst().getId("array", "jrtt_report_user_names");
                valuesArrayId = ResourcesId.inst().getId("array", "jrtt_report_user_values");
            } else if (this.reportType == 2) {
                namesArrayId = ResourcesId.inst().getId("array", "jrtt_report_essay_names");
                valuesArrayId = ResourcesId.inst().getId("array", "jrtt_report_essay_values");
            }

            String[] names = this.getResources().getStringArray(namesArrayId);
            int[] values = this.getResources().getIntArray(valuesArrayId);
            int i = 0;

            for (int count = names.length; i < count; ++i) {
                IdentifiedItem option = new IdentifiedItem();
                option.key = names[i];
                option.sortOrder = values[i];
                options.add(option);
            }
        }

        LayoutInflater inflater = LayoutInflater.from(this);

        for (IdentifiedItem option : options) {  //循环获取选项的相关信息
            View itemView = inflater.inflate(layoutId, null, false);  //加载选项View
            TextView tv = (TextView) itemView.findViewById(ResourcesId.inst().getId("id", "jrtt_option_text"));  //选项中的TextView
            this.optionViews.add(itemView);
            tv.setText(option.key);
            itemView.setTag(option.sortOrder);
            itemView.setOnClickListener(this.optionListener);
            optionLayout.addView(itemView);
        }
    }

    /**
     * Returns at once while a commit is in progress. With no selection, or with category 0 and an
     * empty description, it shows a toast and allows a retry. Otherwise it shows a non-cancelable
     * progress dialog and starts a report task, whose result reaches handleMsg through
     * messageHandler.
     */
    final void submitReport() {
        if (!this.committing) {
            this.committing = true;  //点击提交举报信息时将committing设为true
            if (this.selectedType < 0) {
                ViewUtils.showToast(this, ResourcesId.inst().getId("string", "jrtt_toast_report_no_type"));
                this.committing = false;
            } else {
                // Stays null for every category except 0, which sends the typed text.
                String description = null;
                if (this.selectedType == 0) {
                    description = this.contentEdit.getText().toString();
                    if (StringUtils.isEmpty(description)) {
                        ViewUtils.showToast(this, ResourcesId.inst().getId("string", "jrtt_toast_report_no_content"));
                        this.committing = false;
                        return;
                    }
                }

                ProgressDialog progress = ImageDownloader.createProgressDialog(this, this.settings.isNightMode());
                progress.setMessage(this.getString(ResourcesId.inst().getId("string", "jrtt_info_is_committing_report")));
                progress.setCancelable(false);
                progress.setCanceledOnTouchOutside(false);
                progress.show();
                this.progressDialogRef = new WeakReference<>(progress);  //点击提交按钮后，显示等待对话框
                // Types 0 and 2 report the item built from the group, item and aggregation ids,
                // along with the token; type 1 reports the user id.
                switch (this.reportType) {
                    case 0:
                    case 2:
                        (new ItemReportTask(this, this.messageHandler, this.selectedType, description, new ArticleItem(this.groupId, this.itemId, this.aggrType), this.reportToken)).start();
                        break;
                    case 1:
                        (new ReportTask(this, this.messageHandler, this.selectedType, description, this.userId)).start();
                }

            }
        }
    }

    /**
     * Runs only while the view is valid, and otherwise ignores the message. It clears committing
     * and shows a success toast for code 1034 or a failure toast for 1035; any other code shows no
     * toast. It then dismisses the progress dialog if it is still held and showing, and finishes
     * the activity.
     */
    @Override
    public void handleMsg(Message msg) {
        if (this.isViewValid()) {
            this.committing = false;
            boolean night = this.settings.isNightMode();
            switch (msg.what) {
                case 1034:
                    this.showToast(NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_ic_toast_post_ok"), night), ResourcesId.inst().getId("string", "jrtt_toast_report_ok"));
                    break;
                case 1035:
                    this.showToast(NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_ic_toast_post_fail"), night), ResourcesId.inst().getId("string", "jrtt_toast_report_fail"));
            }

            if (this.progressDialogRef != null) {
                ProgressDialog dialog = (ProgressDialog) this.progressDialogRef.get();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            this.finish();
        }
    }

    /**
     * Creates the ToastHelper on first use and anchors each toast to the description field;
     * onDestroy cancels it.
     */
    private void showToast(int icon, int msg) {
        if (this.toastManager == null) {
            this.toastManager = new ToastHelper(this);
        }

        this.toastManager.show(this.contentEdit, icon, msg);
    }
}
