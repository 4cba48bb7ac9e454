/*
 * Drives the video player's on-screen chrome: it finds the views under a root, sizes the surface
 * and container from the media's aspect ratio, switches between an embedded and a full-screen
 * layout, and shows or hides the control bar, the loading and retry layers, the cover image and
 * the related-video grid. Player code feeds it through the VideoPlayerControl methods such as
 * setSize, setBufferSize and updateProgress. The small listener classes in this package route taps
 * back to the PlayerEventListener given to setEventListener, and surface create and change events
 * go to that listener too. A delayed message started by play hides the control bar after two
 * seconds unless pause or another play removes it first.
 */
package com.ss.android.sdk.minusscreen.detail.ui.video;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ss.android.common.util.ImageRecycler;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.MessageHandler;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.sdk.applog.tracking.UmengTracker;
import com.ss.android.sdk.article.base.app.ImageContext;
import com.ss.android.sdk.article.base.app.ImageLoader2;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.minusscreen.common.model.Article;
import com.ss.android.sdk.minusscreen.detail.video.PlayerEventListener;
import com.ss.android.sdk.minusscreen.detail.video.VideoController;
import com.ss.android.sdk.minusscreen.detail.video.VideoPlayerControl;

/**
 *详情页view
 *
 */
public class DetailVideoLayout implements VideoPlayerControl, SurfaceHolder.Callback, MessageHandler.MessageCallback {

    final private int relatedLimit = 3;

    /**
     * Receives user actions and surface events; each forwarding site checks hasCallback first, so
     * a missing listener only logs an error instead of throwing.
     */
    PlayerEventListener callback;
    
    View containerView;
    private SurfaceView surfaceView;

    private ImageView backButton;
    private ImageView closeButton;
    private View topLayout;
    private ImageView fullScreenBackButton;
    private TextView titleText;
    private TextView topTitleText;
    View bottomLayout;
    private ImageView playButton;
    private SeekBar seekBar;
    private ProgressBar progressBar;
    private TextView timeLeftText;
    private TextView timePlayText;
    private ImageView fullScreenButton;

    View retryLayout;
    private View loadingLayout;
    private View loadingRetryLayout;
    private ImageView retryButton;
    private TextView retryDesText;

    /**
     * Carries the delayed message 1 that hides the control bar; it is delivered to handleMsg on
     * this object.
     */
    private MessageHandler handler = new MessageHandler(this);

    /**
     * Set by detachFrom and cleared by addToContainer; sizing and control-bar visibility branch on
     * it.
     */
    boolean fullScreen = false; //是否全屏状态
    /**
     * Fixed at construction. When false, close and back show with the control bar, and the surface
     * height is capped by a dimension resource outside full screen.
     */
    boolean inlineLayout = true; //内嵌还是单独展示
    private boolean nightMode = false;

    /**
     * Container margins, size and the group's BELOW anchor as they were before detachFrom;
     * addToContainer writes them back, so without a prior detachFrom it restores zeros.
     */
    private int savedTopMargin = 0;
    private int savedLeftMargin = 0;
    private int savedWidth = 0;
    private int savedHeight = 0;
    private int savedBelowRule = 0;

    /**
     * Display size read once in the constructor and not refreshed here; full-screen sizing uses
     * the two swapped.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Source video size from setSize; a zero or negative value makes updateBufferProgress and
     * calculateHeight return without a result.
     */
    private int mediaWidth; // video width
    private int mediaHeight; // video height
    /**
     * Container size last applied by setBufferSize; getDuration returns the height, and inline
     * sizing uses it as the height cap.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Only the value 2 changes behaviour: it keeps the title hidden in inline layout whatever
     * setControlsVisible is given.
     */
    private int titleMode = 3;

    RelativeLayout coverContainer;
    private ImageView coverImage;
    private TextView coverDetailText;
    private ImageView coverReplayButton;

    Context context;

    /**
     * Loads the cover image and the related-video thumbnails; attachTo resumes it and
     * updateProgressBar pauses it.
     */
    ImageLoader2 imageLoader;

    /**
     * The display-mode flag seeds the full-screen state. Views are bound before listeners are
     * installed because setupListeners uses the bound views.
     */
    public DetailVideoLayout(Context context, View root, boolean inline, boolean displayMode) {
        this.context = context;
        this.containerView = root;
        this.inlineLayout = inline;
        this.fullScreen = displayMode;

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        imageLoader = new ImageLoader2(context,new ImageRecycler(), 16, 20, 2, new ImageContext(context),
                screenWidth, screenHeight);

        bindViews(root);

        setupListeners();
    }

    /**
     * Each id is looked up by resource name through ResourcesId; the casts assume the layout uses
     * the matching widget types.
     */
    private void bindViews(View root) {
        surfaceView = (SurfaceView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_video"));

        backButton = (ImageView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_video_back"));
        closeButton = (ImageView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_video_close"));
        topLayout = root.findViewById(ResourcesId.inst().getId("id", "jrtt_video_top_layout"));
        fullScreenBackButton = (ImageView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_video_fullscreen_back"));
        titleText = (TextView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_video_title"));
        topTitleText = (TextView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_video_top_title"));
        bottomLayout = root.findViewById(ResourcesId.inst().getId("id", "jrtt_video_bottom_layout"));
        playButton = (ImageView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_video_play"));
        seekBar = (SeekBar) root.findViewById(ResourcesId.inst().getId("id", "jrtt_video_seekbar"));
        progressBar = (ProgressBar) root.findViewById(ResourcesId.inst().getId("id", "jrtt_video_progress"));
        timeLeftText = (TextView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_video_time_left_time"));
        timePlayText = (TextView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_video_time_play"));
        retryLayout = root.findViewById(ResourcesId.inst().getId("id", "jrtt_video_loading_retry_layout"));
        fullScreenButton = (ImageView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_video_full_screen"));
        loadingLayout = root.findViewById(ResourcesId.inst().getId("id", "jrtt_video_loading_progress"));
        loadingRetryLayout = root.findViewById(ResourcesId.inst().getId("id", "jrtt_video_loading_retry"));
        retryButton = (ImageView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_video_retry"));
        retryDesText = (TextView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_video_retry_des"));
        coverContainer = (RelativeLayout) root.findViewById(ResourcesId.inst().getId("id", "jrtt_video_cover_container"));
        coverImage = (ImageView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_video_cover_image"));
        coverDetailText = (TextView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_video_cover_godetail"));
        coverReplayButton = (ImageView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_video_cover_replay"));
    }

    @Override
    public void setAutoPlay(boolean night) {
        nightMode = night;
        titleText.setTextColor(context.getResources().getColor(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_video_player_text"),night)));
        timePlayText.setTextColor(context.getResources().getColor(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_video_player_text"),night)));
        timeLeftText.setTextColor(context.getResources().getColor(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_video_player_text"),night)));
        playButton.setImageResource(NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_play_movebar_textpage"),night));
        fullScreenButton.setImageResource(NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_magnify_movebar_textpage"),night));
        retryButton.setImageResource(NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_refreshing_video_textpage"),night));
        retryDesText.setTextColor(context.getResources().getColor(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_video_time_color"),night)));
        backButton.setImageResource(NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_back_move_detail"),night));
        fullScreenBackButton.setImageResource(NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_leftbackbutton_titlebar_photo_preview"),night));
        closeButton.setImageResource(NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_close_move_detail"),night));
    }

    @Override
    public void setEventListener(PlayerEventListener callback) {
        this.callback = callback;
    }

    /**
     * Returns false and logs an error when no listener is set; every forwarding site in this
     * package checks it before calling the listener.
     */
    final boolean hasCallback() {
        if (this.callback == null) {
            Logger.e("MediaViewLayout", "callback is null");
            return false;
        }
        return true;
    }

    /**
     * Registers this object as the surface holder callback, so surfaceCreated and surfaceChanged
     * reach the listener, then attaches the touch and click listeners to the bound views.
     */
    public void setupListeners() {
        SurfaceHolder holder = surfaceView.getHolder();
        holder.setFormat(PixelFormat.TRANSLUCENT);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.addCallback(this);

        containerView.setOnTouchListener(new VideoTouchListener(this));

        // A clickable bottom bar consumes taps on itself, so they do not reach the container's
        // touch listener and toggle the bar away.
        bottomLayout.setClickable(true);

        // Close and back start hidden in inline layout and visible in standalone; later they
        // change with the control bar only in standalone, non-full-screen mode.
        closeButton.setVisibility(inlineLayout ? View.GONE : View.VISIBLE);
        closeButton.setOnClickListener(new CloseClickListener(this));
        backButton.setVisibility(inlineLayout ? View.GONE : View.VISIBLE);
        backButton.setOnClickListener(new BackClickListener2(this));
        fullScreenBackButton.setOnClickListener(new FullScreenBackClickListener(this));
        playButton.setOnClickListener(new PlayClickListener(this));
        retryButton.setOnClickListener(new RetryClickListener(this));
        fullScreenButton.setOnClickListener(new FullScreenClickListener(this));
        seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));

        coverDetailText.setOnClickListener(new CoverDetailClickListener(this));
        coverReplayButton.setOnClickListener(new CoverReplayClickListener(this));
    }

    @Override
    public void play() {
        // 2秒后隐藏控制栏
        handler.removeMessages(1);

        Message msg = handler.obtainMessage(1);
        handler.sendMessageDelayed(msg, 2000L);
    }

    @Override
    public void pause() {
        handler.removeMessages(1);
    }

    /**
     * Fits the surface to the media aspect ratio. Full screen uses the display swapped: width from
     * screenHeight, cap from screenWidth. Standalone outside full screen caps the height at the
     * max-height dimension; inline uses the height from setBufferSize. Example on a 1080x1920
     * display in full screen: media 640x360 gives h = 1920/640*360 = 1080, not above the cap, so
     * 1920x1080; media 480x480 gives h = 1920 over the cap, so the width becomes 1080 and the
     * surface 1080x1080.
     */
    @Override
    public void updateBufferProgress() {
        int videoWidth = isFullScreen() ? screenHeight : screenWidth;
        int videoHeight = isFullScreen() ? screenWidth : this.videoHeight;

        // Without a known media size or a positive width there is no ratio to apply, and the
        // surface keeps its current size.
        if(mediaWidth<=0 || mediaHeight<=0 || videoWidth <= 0) return;

        if(!isInlineLayout() && !isFullScreen()){
            videoHeight=context.getResources().getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_video_container_maxheight")); /* not inline layout or full screen layout*/
        }

        // Height that keeps the aspect ratio at the chosen width, truncated to whole pixels.
        int h = (int) (videoWidth * 1.0f / mediaWidth * mediaHeight);

        // 视频高度超出最大高度
        if (videoHeight > 0 && h > videoHeight) {
            // The cap wins: width is recomputed from the cap so the ratio still holds. A cap of 0,
            // as inline before any setBufferSize, never takes this branch.
            videoWidth = (int) (mediaWidth * (videoHeight * 1.0f / mediaHeight));
        } else {
            videoHeight = h;
        }

        ViewGroup.LayoutParams p = surfaceView.getLayoutParams();
        p.width = videoWidth;
        p.height = videoHeight;
        surfaceView.setLayoutParams(p);
    }

    @Override
    public void setScreenMode(int mode) {
        if (surfaceView != null) {
            surfaceView.setVisibility(mode);
        }
    }

    @Override
    public void setBufferSize(int w, int h) {
        int width = w == -1 ? this.context.getResources().getDisplayMetrics().widthPixels : w;
        // A width of 0, or any negative other than -1, leaves every size untouched.
        if (width <= 0) return;

        this.videoWidth = width;

        if(!isInlineLayout() && !isFullScreen()){
            //not inline layout or full screen layout
            this.videoHeight = calculateHeight(width);
        }else{
            //inline layout or full screen
            this.videoHeight = h;
        }

        setContainerSize(videoWidth, videoHeight);
    }

    @Override
    public void setStartPosition(int start) {
        if (playButton != null) {
            playButton.setImageResource(NightModeManager.resolveColor(start,nightMode));
        }
    }

    @Override
    public void setVideoUrl(String url) {
        if (titleText != null) {
            titleText.setText(url);
        }

        if (topTitleText != null) {
            topTitleText.setText(url);
        }
    }

    @Override
    public int getDuration() {
        // 返回视频窗口高度
        return videoHeight;
    }

    /**
     * Any other value, such as the 0 that calculateHeight returns when the media size is unknown,
     * leaves that dimension as it was.
     */
    public void setContainerSize(int w, int h) {
        // -1 为 MATCH_PARENT，-2 为 WRAP_CONTENT，>0 为具体像素
        ViewGroup.LayoutParams lp = containerView.getLayoutParams();

        if (w == -1 || w == -2 || w > 0) lp.width = w;

        if (h == -1 || h == -2 || h > 0) lp.height = h;

        containerView.setLayoutParams(lp);
    }

    /**
     * Scales the media height to the given width, then clamps it between the min and max height
     * dimensions. Example: width 1080 and media 1280x720 give 1080/1280*720 = 607.5, truncated to
     * 607 before clamping. Returns 0 when the media size is unknown.
     */
    private int calculateHeight(int width) {
        if(mediaWidth<=0 || mediaHeight<=0) return 0;
        int maxH=context.getResources().getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_video_container_maxheight"));
        int minH=context.getResources().getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_video_container_minheight"));
        float radio=width*1.0f/(float)mediaWidth;
        float hf=mediaHeight*radio;
        int h = (int) hf;
        if(h>maxH){
            h=maxH;
        }else if(h<minH){
            h=minH;
        }
        return h;
    }

    @Override
    public void setSize(int wid, int hei) {
        mediaWidth = wid;
        mediaHeight = hei;
    }

    @Override
    public void seekTo(int msec) {
        seekBar.setProgress(msec);
        progressBar.setProgress(msec);
    }

    @Override
    public void setVolume(int vol) {
        seekBar.setSecondaryProgress(vol);
        progressBar.setSecondaryProgress(vol);
    }

    @Override
    public void updateProgress(long pos, long duration) {
        timeLeftText.setText(formatTime(duration));
        timePlayText.setText(formatTime(pos));

        int progress = computePercent(pos, duration);
        seekBar.setProgress(progress);
    }

    @Override
    public void attachTo(ViewGroup group) {
        if (containerView.getParent() != null) {
            ViewGroup parent = (ViewGroup) containerView.getParent();
            parent.removeView(containerView);
        }

        group.addView(containerView);
        containerView.setVisibility(View.VISIBLE);
        coverContainer.setVisibility(View.GONE);
        imageLoader.resume();
    }

    @Override
    public void reset() {
        retryLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingRetryLayout.setVisibility(View.GONE);

        if (playButton.getVisibility() == View.VISIBLE) {
            playButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideControls() {
        retryLayout.setVisibility(View.GONE);

        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void showControls() {
        retryLayout.setVisibility(View.VISIBLE);
        loadingRetryLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }


    /**
     * Unlike hideControls, hides the retry part and leaves the spinner's visibility as it was.
     */
    public void hideLoading() {
        retryLayout.setVisibility(View.GONE);
        loadingRetryLayout.setVisibility(View.GONE);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (hasCallback()) {
            callback.onSurfaceCreated(this, holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (hasCallback()) {
            callback.onSurfaceChanged(this, holder, format, width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void updateProgressBar() {
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);

        containerView.setVisibility(View.GONE);
        surfaceView.setVisibility(View.GONE);
        coverContainer.setVisibility(View.GONE);
        imageLoader.pause();

        timeLeftText.setText("00:00");
        timePlayText.setText("00:00");
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isInlineLayout() {
        return inlineLayout;
    }

    @Override
    public void detachFrom(ViewGroup group) {
        fullScreen = true;

        ViewGroup.MarginLayoutParams gl = (ViewGroup.MarginLayoutParams) containerView.getLayoutParams();
        savedLeftMargin = gl.leftMargin;
        savedTopMargin = gl.topMargin;
        savedWidth = gl.width;
        savedHeight = gl.height;

        gl.width = -1;
        gl.height = -1;
        gl.topMargin = 0;
        gl.leftMargin = 0;
        containerView.setLayoutParams(gl);

        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) group.getLayoutParams();
        // getRules holds one entry per rule verb, indexed by verb, so the BELOW slot gives the
        // anchor id, with 0 for none.
        if (rl.getRules().length > 0) {
            savedBelowRule = rl.getRules()[RelativeLayout.BELOW];
        } else {
            savedBelowRule = 0;
        }

        // An anchor of 0 removes the BELOW rule, so the group is no longer placed under its
        // sibling.
        rl.addRule(RelativeLayout.BELOW, 0);
        group.setLayoutParams(rl);

        // Runs after fullScreen is set, so the surface is sized against the swapped display
        // dimensions.
        updateBufferProgress();

        fullScreenButton.setImageResource(NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_shrink_movebar_textpage"),nightMode));
        topLayout.setVisibility(View.VISIBLE);

        // In standalone mode close and back are hidden in full screen, where the top layout is
        // shown instead.
        if (!inlineLayout){
            closeButton.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void addToContainer(ViewGroup group) {
        fullScreen = false;

        // 恢复原来的大小 topMargin, leftMargin
        ViewGroup.MarginLayoutParams gl = (ViewGroup.MarginLayoutParams) containerView.getLayoutParams();
        gl.width = savedWidth;
        gl.height = savedHeight;
        gl.leftMargin = savedLeftMargin;
        gl.topMargin = savedTopMargin;
        containerView.setLayoutParams(gl);

        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) group.getLayoutParams();
        rl.addRule(RelativeLayout.BELOW, savedBelowRule);

        group.setLayoutParams(rl);

        // Resizes the surface for the non-full-screen case now that fullScreen is false.
        updateBufferProgress();
        fullScreenButton.setImageResource(NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_magnify_movebar_textpage"),nightMode));
        topLayout.setVisibility(View.GONE);

        // Close and back return only if the control bar is showing, matching showControlBar.
        if(!inlineLayout && bottomLayout!=null && bottomLayout.getVisibility()==View.VISIBLE){
            closeButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Whole percentage of pos within dur, truncated; a duration of 0 or less gives 0 instead of
     * dividing by zero. Example: 45000 of 60000 gives 75.
     */
    private int computePercent(long pos, long dur) {
        int progress = 0;

        if (dur > 0) {
            progress = (int) ((pos * 1.0 / dur) * 100);
        }

        return progress;
    }

    /**
     * Formats milliseconds as mm:ss. Minutes are not folded into hours, so they can exceed two
     * digits; seconds are the remainder within the minute. Example: 125000 gives 2 minutes 5
     * seconds, printed as 02:05, and 4500000 prints as 75:00.
     */
    private String formatTime(long msec) {
        StringBuilder time = new StringBuilder();
        long totalMin = msec / 1000 / 60;
        // The hour modulus leaves the result unchanged, since an hour is a whole number of
        // minutes.
        long totalSec = msec  % (1000 * 60 * 60) % (1000 * 60) / 1000;

        if (totalMin >= 10) {
            time.append(totalMin);
        } else{
            // Single digits get a leading zero, and zero prints as 00.
            if (totalMin > 0) {
                time.append(0);
                time.append(totalMin);
            }else{
                time.append(0);
                time.append(0);
            }
        }
        time.append(":");
        if (totalSec >= 10) {
            time.append(totalSec);
        } else {
            if (totalSec > 0) {
                time.append(0);
                time.append(totalSec);
            }else{
                time.append(0);
                time.append(0);
            }
        }

        return time.toString();
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case 1:
                hideControlBar();
                break;
        }
    }

    @Override
    public void showControlBar(boolean showPlayButton) {

        if (fullScreen) {
            topLayout.setVisibility(View.VISIBLE);
        }

        bottomLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        playButton.setVisibility(showPlayButton && (retryLayout.getVisibility() != View.VISIBLE) ? View.VISIBLE : View.GONE);

        // The same condition is used by addToContainer when leaving full screen, so close and back
        // stay in step with the bar.
        if (!inlineLayout && !fullScreen) {
            closeButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Reverse of showControlBar. The thin progress bar takes the control bar's place, but only outside
     * full screen.
     */
    public void hideControlBar() {
        topLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);

        if (!fullScreen){
            progressBar.setVisibility(View.VISIBLE);
        }

        playButton.setVisibility(View.GONE);

        // Mirrors the show condition, so close and back disappear together with the bar.
        if (!inlineLayout && !fullScreen){
            closeButton.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
        }

        // Also hides the title, so callers get the title change without a separate call.
        setControlsVisible(false);
    }


    @Override
    public boolean canHandle(int position) {
        // 判断position是否超出缓冲进度
        if (seekBar == null) return false;

        int secondary = seekBar.getSecondaryProgress();

        return (position > secondary);
    }

    @Override
    public void setControlsVisible(boolean visible) {
        if (titleText!=null) {
            if (inlineLayout && titleMode== 2) {
                titleText.setVisibility(View.GONE);
            } else {
                titleText.setVisibility(visible?View.VISIBLE:View.GONE);
            }
        }
    }

    @Override
    public void bindItem(VideoController.RelatedVideoList info, Object model, View target) {
        // 有推荐视频时展示推荐视频，封面模式时展示封面
        if(info != null &&
                info.displayType== 1 &&
                info.videos!=null &&
                (!info.videos.isEmpty())){
                if (target instanceof  RelativeLayout) {
                    RelativeLayout layout = (RelativeLayout) target;

                    // Records a tracking event for the related videos being shown.
                    UmengTracker.onUmengEvent(context,"video","feed_display_related_video",0,0);
                    layout.setVisibility(View.VISIBLE);
                    // The player stays hidden while the grid takes its place; ReplayClickListener
                    // shows it again.
                    containerView.setVisibility(View.GONE);
                    layout.postDelayed(new RelatedVideoPopulator(this,layout,info), 500);
            }
        }else if (info!=null && info.displayType==0 &&
                (model instanceof  Article)){
            coverContainer.setVisibility(View.VISIBLE);
            Article article = (Article) model;
            imageLoader.bindImage(coverImage,article.mLargeImage,false);
        }
    }

}
