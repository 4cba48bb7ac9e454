/*
 * Footer view holder that switches a list's status area between the hidden, loading, error and
 * "more" states. state records the current mode: 1 is hidden, 2 is error, 3 is more and 6 is
 * loading. Each setter except showError returns early when already in its state. The retry button
 * and the more text both call the subclass's onRetry.
 */
package com.ss.android.sdk.article.base.app;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ss.android.common.util.ResourcesId;

public abstract class StatusViewHolder {
    public final View bottomDivider;
    protected TextView messageText;
    protected View loadingView;
    protected View altView;
    protected TextView moreText;
    protected Button retryButton;
    public View sofaView;
    protected View rootView;
    public final View topDivider;
    /**
     * True only while the error state is shown; every other state change clears it.
     */
    protected boolean errorShown;
    protected int state = 0;

    /**
     * The layout must contain the retry button and more text views, since listeners are set on
     * them without a null check. The sofa view and the dividers may be missing.
     */
    public StatusViewHolder(View view) {
        this.rootView = view;
        this.loadingView = this.rootView.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_loading"));
        this.messageText = (TextView) this.rootView.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_text"));
        this.retryButton = (Button) this.rootView.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_retry"));
        this.retryButton.setOnClickListener(new RetryClickListener(this));
        this.altView = this.rootView.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_alt_view"));
        this.moreText = (TextView) this.rootView.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_more"));
        this.moreText.setOnClickListener(new MoreClickListener(this));
        this.sofaView = this.rootView.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_sofa"));
        this.topDivider = this.rootView.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_footer_top_divider"));
        this.bottomDivider = this.rootView.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_footer_bottom_divider"));
    }

    public void hide() {
        if (this.state != 1) {
            this.state = 1;
            this.rootView.setVisibility(View.GONE);
            this.errorShown = false;
        }
    }

    /**
     * Shared by the visible states: hides the sofa view and shows both dividers if they exist.
     */
    protected void updateDividers() {
        if (this.sofaView != null) {
            this.sofaView.setVisibility(View.GONE);
        }
        if (this.topDivider != null) {
            this.topDivider.setVisibility(View.VISIBLE);
        }
        if (this.bottomDivider != null) {
            this.bottomDivider.setVisibility(View.VISIBLE);
        }
    }

    public void showLoading() {
        if (this.state != 6) {
            this.state = 6;
            this.rootView.setVisibility(View.VISIBLE);
            this.moreText.setVisibility(View.GONE);
            this.altView.setVisibility(View.VISIBLE);
            this.loadingView.setVisibility(View.VISIBLE);
            this.retryButton.setVisibility(View.GONE);
            this.messageText.setText(ResourcesId.inst().getId("string", "jrtt_ss_loading"));
            updateDividers();
            this.errorShown = false;
        }
    }

    public void showNoConnection() {
        showError(ResourcesId.inst().getId("string", "jrtt_ss_error_no_connections"));
    }

    public void showNetworkError() {
        showError(ResourcesId.inst().getId("string", "jrtt_ss_error_network_error"));
    }

    public void showTimeout() {
        showError(ResourcesId.inst().getId("string", "jrtt_ss_error_network_timeout"));
    }

    public void showUnknownError() {
        showError(ResourcesId.inst().getId("string", "jrtt_ss_error_unknown"));
    }

    /**
     * Has no same-state check, so a new error message replaces the one on screen.
     */
    public void showError(int msgId) {
        this.state = 2;
        this.messageText.setText(msgId);
        this.rootView.setVisibility(View.VISIBLE);
        this.moreText.setVisibility(View.GONE);
        this.altView.setVisibility(View.VISIBLE);
        this.loadingView.setVisibility(View.GONE);
        this.retryButton.setVisibility(View.VISIBLE);
        updateDividers();
        this.errorShown = true;
    }

    /**
     * Hides the alt view that holds the loading and error content, and shows only the more text.
     */
    public void showMoreButton() {
        if (this.state != 3) {
            this.state = 3;
            this.rootView.setVisibility(View.VISIBLE);
            this.moreText.setVisibility(View.VISIBLE);
            this.altView.setVisibility(View.GONE);
            updateDividers();
            this.errorShown = false;
        }
    }

    public void setMoreText(int moreId) {
        this.moreText.setText(moreId);
    }

    protected abstract void onRetry();
}
