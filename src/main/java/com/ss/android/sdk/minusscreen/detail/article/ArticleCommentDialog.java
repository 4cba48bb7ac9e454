/*
 * A bottom-anchored comment dialog for an article, built on the themed comment dialog base. It
 * reads the length limit and the too-long message from the app config, keeps the publish button
 * enabled only while the trimmed text is non-empty, and shows a negative counter once the text
 * passes the limit. Publishing goes through sendComment. If interaction is switched off in the
 * config, it first shows a prompt whose enable button turns interaction on and calls sendComment
 * again. If the trimmed text is longer than the limit, it shows a toast instead of sending.
 */
package com.ss.android.sdk.minusscreen.detail.article;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TableLayout;
import android.widget.TextView;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.app.comment.CommentTextWatcher;
import com.ss.android.sdk.article.base.app.comment.ThemedCommentDialog;
import com.ss.android.sdk.minusscreen.common.category.AppData;
import com.ss.android.sdk.minusscreen.detail.ui.view.ImeFrameLayout;

public class ArticleCommentDialog extends ThemedCommentDialog implements
		ImeFrameLayout.ImeEventListener
{
	/**
	 * The activity passed to the constructor, used as the context for the interactive prompt's
	 * builder.
	 */
	private Context context;

	private ImeFrameLayout imeLayout;

	private TextView publishButton;

	/**
	 * The toast message for a comment that is too long. The config's text is preferred, and the
	 * string resource is used when that text is empty.
	 */
	private String hintText;

	AppData config;

	public ArticleCommentDialog(Activity activity, boolean nightMode) {
		super(activity, nightMode);
		context = activity;

		this.config = AppData.getInstance();

		// The limit comes from the app config and is read once, at construction.
		maxLength = this.config.getArticleCommentMaxTextLength();

		hintText = this.config.getArticleCommentTooLongTips();
		if (StringUtils.isEmpty(hintText)) {
			hintText = activity.getString(ResourcesId.inst().getId("string", "jrtt_detail_comment_too_long"));
		}

	}

	/**
	 * The window gets a transparent background, full width, content height and bottom gravity, so
	 * the dialog sits above the keyboard area as a strip.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(ResourcesId.inst().getId("drawable", "jrtt_transparent"));
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);

		// The sending flag is cleared each time the dialog is created.
		isSending = false;
		imeLayout = findViewById(ResourcesId.inst().getId("id", "jrtt_ime_layout"));
		imeLayout.setOnImeEventListener(this);

		publishButton = (TextView) findViewById(ResourcesId.inst().getId("id", "jrtt_publish_btn"));
		boolean nightmode = AppData.getInstance().isNightMode();
		// The night flag here is read directly from AppData, while refreshTheme uses the nightMode
		// value passed into the base dialog.
		ViewUtils.setViewBackground(publishButton, NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_btn_publish"), nightmode));
		publishButton.setTextColor(getContext().getResources()
				.getColorStateList(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_btn_publish_text"), nightmode)));

		publishButton.setOnClickListener(new PublishClickListener(this));

		editText.addTextChangedListener(new CommentTextWatcher(this));

		TableLayout platFormLayout = (TableLayout) findViewById(ResourcesId.inst().getId("id", "jrtt_platform_layout"));
		platFormLayout.setStretchAllColumns(false);

		// This sets the button's initial state, so an empty editor starts with publishing
		// disabled.
		updatePublishButton();
	}

	@Override
	public void refreshViews()
	{
		super.refreshViews();

		updatePublishButton();
	}

	/**
	 * The button is enabled only for text that still has characters after trimming. For example, "
	 * " gives length 0, so the button stays disabled.
	 */
	final void updatePublishButton()
	{
		String content = editText.getText().toString().trim();
		boolean enable = content.length() > 0;
		publishButton.setEnabled(enable);
	}

	/**
	 * The limit is checked against the trimmed length. For example, with maxLength 100, 103
	 * characters plus trailing spaces still count as 103, which shows the toast and does not send.
	 */
	@Override
	public void sendComment()
	{
		if (!config.isInteractiveEnabled()) {
			showInteractiveTipDialog();
		} else {
			int length = editText.getText().toString().trim().length();
			if (length > maxLength) {
				ViewUtils.showToast(activity, hintText, Gravity.CENTER);
			} else {
				super.sendComment();
			}
		}
	}

	@Override
	public void onImeShown()
	{
	}

	@Override
	public void onImeHidden()
	{
	}

	/**
	 * The back key dismisses the dialog only if it is still showing.
	 */
	@Override
	public void onImeBackPressed()
	{
		if (isShowing()) {
			dismiss();
		}
	}

	@Override
	protected int getLayoutId() {
		return ResourcesId.inst().getId("layout", "jrtt_article_comment_dialog");
	}

	@Override
	public int getPlatformItemLayoutId() {
		return ResourcesId.inst().getId("layout", "jrtt_article_platform_item");
	}

	/**
	 * The counter uses the untrimmed length and appears only once the limit is exceeded. For
	 * example, a limit of 100 with 105 characters shows "-5".
	 */
	@Override
	protected void updateCountView() {
		final int limit = maxLength;
		int count = limit - editText.getText().length();
		if (count < 0) {
			countView.setVisibility(View.VISIBLE);
			countView.setText(String.valueOf(count));
		} else {
			countView.setVisibility(View.GONE);
		}
	}

	/**
	 * The prompt is cancelable. Its negative button only closes it, and its positive button
	 * enables interaction and retries sendComment.
	 */
	private void showInteractiveTipDialog()
	{
		AlertDialog.Builder builder = config.createDialogBuilder(context);
		builder.setTitle(ResourcesId.inst().getId("string", "jrtt_tip"));
		builder.setMessage(ResourcesId.inst().getId("string", "jrtt_hint_interactive_detail_comment"));
		builder.setNegativeButton(ResourcesId.inst().getId("string", "jrtt_disable"), new CancelClickListener(this));
		builder.setPositiveButton(ResourcesId.inst().getId("string", "jrtt_enable"), new
            EnableClickListener(this));
		builder.setCancelable(true);
		builder.show();
	}
	
	/**
	 * The publish button's theme and the editor's hint and text colours are re-applied on top of
	 * the base theme, using the dialog's nightMode.
	 */
	@Override
	protected void refreshTheme() {
		super.refreshTheme();

		Resources res = getContext().getResources();
		
		ViewUtils.setViewBackground(publishButton, NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_btn_publish"), nightMode));
		publishButton.setTextColor(res.getColorStateList(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_btn_publish_text"), nightMode)));
		editText.setHintTextColor(res.getColor(NightModeManager
				.resolveColor(ResourcesId.inst().getId("color", "jrtt_update_comment_dialog_hint_text"), nightMode)));
		editText.setTextColor(res.getColor(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_update_content_text"), nightMode)));
	}

}
