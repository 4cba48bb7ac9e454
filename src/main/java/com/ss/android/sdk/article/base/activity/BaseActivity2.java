/*
 * Base activity that sets up a shared title bar, swipe-to-go-back overlay and day/night theming
 * for its subclasses. onCreate asks the subclass for a layout, then init looks up the standard
 * views by resource name and wires the back button and swipe listeners. onResume compares the
 * app-wide night flag with the last applied one and calls onDayNightThemeChanged only when it
 * changed. Subclasses change behaviour by overriding the getter hooks (layout, backgrounds, theme
 * mode, swipe options) before init reads them.
 */
package com.ss.android.sdk.article.base.activity;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.common.ui.view.SwipeOverlayFrameLayout;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.sdk.article.base.SdkAppData;

public class BaseActivity2 extends SSActivity{
    public final static int BACK_ANIMATION_DEFAULT = 0;
    public final static int BACK_ANIMATION_ACTIVITY = 0;
    public final static int BACK_ANIMATION_VIEW = 1;   
    /**
     * Theme modes: DAYNIGHT swaps backgrounds and text colours, NONE skips theming, OVERLAY only
     * shows or hides a night overlay view.
     */
    protected final static int THEME_MODE_DAYNIGHT = 0;
    protected final static int THEME_MODE_NONE = 1;
    protected final static int THEME_MODE_OVERLAY = 2;
    protected int mThemeMode;

    protected View                   mRootView;
    protected View                   mTitleBar;
    protected TextView               mBackBtn;
    public TextView                  mRightBtn;
    protected ProgressBar            mRightProgress;
    protected TextView               mTitleView;
    protected View                   mNightModeOverlay;
    protected SwipeOverlayFrameLayout mSwipeOverlay;
    protected SdkAppData             mSdkAppData;
    
    /**
     * Captured from getBackAnimation at the start of onCreate, before the superclass runs.
     */
    protected int                    mBackAnimation;
    
    /**
     * Last applied night state; starting false means the first onResume refreshes the theme only
     * if the app is already in night mode.
     */
    protected boolean                mIsNightMode = false;
    
    /**
     * Set once a finish animation has started so repeated calls do not start it again.
     */
    boolean                          mFinishAnimating = false;
    
    /**
     * Layout ids come from ResourcesId by type and name rather than from generated constants.
     */
    protected int getTitleBarLayout() {
        return ResourcesId.inst().getId("layout", "jrtt_title_bar");
    }

    protected int getLayout() {
        return ResourcesId.inst().getId("layout", "jrtt_fragment_activity");
    }
    
    protected int getDayBackgroundRes() {
        return ResourcesId.inst().getId("color", "jrtt_default_window_bg");
    }
    
    protected int getNightBackgroundRes() {
        return ResourcesId.inst().getId("color", "jrtt_default_window_bg_night");
    }

    protected int getThemeMode() {
        return THEME_MODE_DAYNIGHT;
    }

    protected boolean useSwipe() {
        return true;
    }

    protected boolean useSwipeRight() {
        return true;
    }

    public void setDayNightThemeModeUgly() {
        mThemeMode = THEME_MODE_DAYNIGHT;
    }

    protected int getBackAnimation() {
        return 0;
    }
    
    /**
     * The text goes only into the title bar's TextView; without one the call does nothing, and the
     * superclass is not called.
     */
    @Override
    public void setTitle(CharSequence title) {
        if(mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the value is ready for anything the superclass does during
        // creation.
        mBackAnimation = getBackAnimation();
        super.onCreate(savedInstanceState);
        // Runs before setContentView because Android accepts requestWindowFeature only before
        // content is added.
        onCreateHook();
        setContentView(getLayout());
        mSdkAppData = SdkAppData.getAppData();
        // init must follow setContentView, since it finds views in the inflated layout, and
        // follows mSdkAppData so later theme code can read it.
        init();
    }
    
    protected void onCreateHook() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
    
    protected void init() {
        // Any mode other than NONE or OVERLAY falls back to DAYNIGHT; for example a returned 5
        // becomes 0.
        mThemeMode = getThemeMode();
        if (mThemeMode != THEME_MODE_NONE && mThemeMode != THEME_MODE_OVERLAY) {
            mThemeMode = THEME_MODE_DAYNIGHT;
        }

        mRootView = findViewById(ResourcesId.inst().getId("id", "jrtt_root_view"));
        mTitleBar = findViewById(ResourcesId.inst().getId("id", "jrtt_title_bar"));
        mNightModeOverlay = findViewById(ResourcesId.inst().getId("id", "jrtt_night_mode_overlay"));
        // Back, right, title and progress views are looked up only inside the title bar; with no
        // title bar they all stay null.
        if (mTitleBar != null) {
            mBackBtn = (TextView) mTitleBar.findViewById(ResourcesId.inst().getId("id", "jrtt_back"));
            mRightBtn = (TextView) mTitleBar.findViewById(ResourcesId.inst().getId("id", "jrtt_right_text"));
            mTitleView = (TextView) mTitleBar.findViewById(ResourcesId.inst().getId("id", "jrtt_title"));
            mRightProgress = (ProgressBar) mTitleBar
                    .findViewById(ResourcesId.inst().getId("id", "jrtt_right_progress"));
        }
        if(mBackBtn != null) {
            mBackBtn.setOnClickListener(new BackButtonClickListener(this));
        }
        
        View overlay = findViewById(ResourcesId.inst().getId("id", "jrtt_swipe_overlay"));
        if(overlay != null && (overlay instanceof SwipeOverlayFrameLayout)) {
            mSwipeOverlay = (SwipeOverlayFrameLayout)overlay;
        }

        // The swipe listener is attached only if swipe is enabled now and the overlay view exists
        // as a SwipeOverlayFrameLayout; the listener checks useSwipe again per swipe.
        if (useSwipe() && mSwipeOverlay != null) {
            mSwipeOverlay.setOnSwipeListener(new SwipeBackListener(this));
        }
    }

    protected void onBackBtnClick() {
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Theme refresh happens only on a change of the night flag, so resuming without a change
        // leaves views untouched.
        if (mSdkAppData != null) {
            boolean nightMode =  mSdkAppData.isNightMode();
            if(mIsNightMode != nightMode) {
                mIsNightMode = nightMode;
                tryRefreshTheme();
            }
        }
    }

    @Override
    public void tryRefreshTheme() {
        onDayNightThemeChanged();
    }

    protected void onDayNightThemeChanged() {
        // NONE leaves all views as inflated.
        if (mThemeMode == THEME_MODE_NONE) {
            return;
        }

        // OVERLAY mode changes nothing but the overlay's visibility, then stops before the
        // resource swap below.
        if(mThemeMode == THEME_MODE_OVERLAY) {
            if(mNightModeOverlay !=null) {
                if(mIsNightMode) {
                    mNightModeOverlay.setVisibility(View.VISIBLE);
                }else {
                    mNightModeOverlay.setVisibility(View.GONE);
                }
            }
            return;
        }

        Resources res = getResources();
        boolean isNightMode = mIsNightMode;
        // DAYNIGHT mode picks each resource by the current flag, then applies it to whichever of
        // the root, title, title bar and buttons exist.
        int         bgId = isNightMode ? getNightBackgroundRes() : getDayBackgroundRes();
        int     titleBg  = isNightMode ? ResourcesId.inst().getId("drawable", "jrtt_bg_titlebar_night") : ResourcesId.inst().getId("drawable", "jrtt_bg_titlebar");
        int titleTextColor = isNightMode ? ResourcesId.inst().getId("color", "jrtt_title_text_color_night") : ResourcesId.inst().getId("color", "jrtt_title_text_color"); 
        int     btnBg    = isNightMode ? ResourcesId.inst().getId("drawable", "jrtt_btn_common_night") : ResourcesId.inst().getId("drawable", "jrtt_btn_common");
        int backIconBg = isNightMode ? ResourcesId.inst().getId("drawable", "jrtt_btn_back_night") : ResourcesId.inst().getId("drawable", "jrtt_btn_back");
        
        int textColor;
        ColorStateList textColorStateList;
        if(isNightMode) {
            textColor = ResourcesId.inst().getId("color", "jrtt_btn_common_text_night");
        }else {
            textColor = ResourcesId.inst().getId("color", "jrtt_btn_common_text");
        }
        // One colour state list serves both buttons' text.
        textColorStateList = res.getColorStateList(textColor);
        
        if(mRootView != null) {
            mRootView.setBackgroundResource(bgId);
        }
        if(mTitleView != null) {
            mTitleView.setTextColor(res.getColor(titleTextColor)); 
        }
        if(mTitleBar != null) {
            mTitleBar.setBackgroundResource(titleBg);
        }
        if(mBackBtn != null) {
            //使用按钮背景
            if (mSdkAppData.isCacheEnabled()) {
                // The back button gets the common button background only when the app data's
                // isCacheEnabled is true.
                ViewUtils.setBackgroundResource(mBackBtn, btnBg);
            }
            //按钮字体颜色
            mBackBtn.setTextColor(textColorStateList); 
            //返回键图标
            if (mSdkAppData.isAutoPlayEnabled()) {
                // Compound drawables are first cleared, then the back icon is set on the left
                // edge; this runs only when isAutoPlayEnabled is true.
                mBackBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mBackBtn.setCompoundDrawablesWithIntrinsicBounds(backIconBg, 0, 0, 0);
            }
        }
        // The right button always gets the common background and text colour, with no app-data
        // condition.
        if(mRightBtn != null) {
            //使用按钮背景
            ViewUtils.setBackgroundResource(mRightBtn, btnBg);
            //按钮字体颜色
            mRightBtn.setTextColor(textColorStateList);
        }
    }
    
    public TextView getBackBtn() {
        return mBackBtn;
    }

    public TextView getRightBtn() {
        return mRightBtn;
    }

    public TextView getTitleView() {
        return mTitleView;
    }
    
    public void showTitleBar() {
        if(mTitleBar != null) {
            mTitleBar.setVisibility(View.VISIBLE);
        }
    }
    
    public void hideTitleBar() {
        if(mTitleBar != null) {
            mTitleBar.setVisibility(View.GONE);
        }
    }

    /**
     * Plays a slide-out animation on the root view and hands it a FinishAnimationListener; with no
     * root view, or if loading or starting the animation throws, the activity finishes at once.
     */
    protected void finishAfterAnimation() {
        // An activity already finishing is left alone, so no second animation or finish is
        // started.
        if(isFinishing()) {
            return;
        }
        if(mRootView != null) {
            if(mFinishAnimating) {
                return;
            }
            mFinishAnimating  = true;
            try{
                Animation anim = AnimationUtils.loadAnimation(this, ResourcesId.inst().getId("anim", "jrtt_slide_out_right"));
                anim.setAnimationListener(new FinishAnimationListener(this));
                mRootView.startAnimation(anim);
            }catch(Throwable t) {
                this.finish();
            }
        }else {
            this.finish();
        }
    }
}
