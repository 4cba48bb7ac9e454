/*
 * Shows a titled screen whose one container swaps between an article list and a video list as the
 * user changes tabs. onCreate reads a title and an id from the launching intent, binds the views
 * and then builds the tab strip. Every tab change goes through openFragment, which replaces
 * whatever fragment currently sits in the container. The close icon finishes the activity, and the
 * back key is offered to the video player first.
 */
package app.rentaza.app.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.rentaza.app.base.BaseFragment;
import app.rentaza.app.ui.fragment.TitleArticleFragment;
import app.rentaza.app.ui.fragment.TitleWuDaoFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jzvd.JZVideoPlayer;
import cn.ycbjie.ycstatusbarlib.bar.StateAppBar;

import com.oldtool.app.R;

import java.util.ArrayList;
import java.util.List;

public class HealthAndWuDaoActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.health_guanbi)
    ImageView mGuanbi;
    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.health_tab)
    EnhanceTabLayout mHealthtab;
    @BindView(R.id.health_for)
    LinearLayout mForlayout;
    private FragmentManager mFragmentMangger;
    private List<BaseFragment> mFragment;
    private String detail_name;
    /**
     * Holds 0 when the launching intent carries no "detail_id" extra.
     */
    private int detail_id;
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_wudao);
        ButterKnife.bind(this);
        StateAppBar.setStatusBarLightMode(this, getResources().getColor(R.color.white));
        detail_name = getIntent().getStringExtra("detail_name");
        detail_id = getIntent().getIntExtra("detail_id",0);
        // A missing "detail_name" extra yields null here, and the title view then shows empty
        // text.
        mName.setText(detail_name);
        mFragment = new ArrayList<BaseFragment>();
        // Must run after ButterKnife.bind, because it registers a listener on mHealthtab and adds
        // tabs to it.
        inintView();
        mGuanbi.setOnClickListener(this);

    }



    @Override
    public void onBackPressed() {
        // When the video player takes the back press itself, for example to leave full screen, the
        // activity stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    private void inintView() {
        mFragmentMangger = getSupportFragmentManager();
        shopEhomeBanner();
    }
    private void shopEhomeBanner() {
        // The article page is placed before any tab exists, so the container has content even
        // before a tab selection event fires.
        openFragment(new TitleArticleFragment(0), "A10");
        mHealthtab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    // The tag is "A1" plus the position, so tab 0 gives "A10" (the same tag as the
                    // initial page) and tab 1 gives "A11". A new fragment instance is built on
                    // every selection.
                    openFragment(new TitleArticleFragment(0), "A1" + tab.getPosition());
                } else {
                    openFragment(new TitleWuDaoFragment(1), "A1" + tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mHealthtab.addTab("每日推荐");
        mHealthtab.addTab("最新视频");
    }
    private void openFragment(BaseFragment fragment,String tag) {
        // Every fragment receives main data 0 before it is committed. replace removes the fragment
        // currently held in health_for, so only one page is attached at a time.
        fragment.setMainData(0);
        FragmentTransaction transaction = mFragmentMangger.beginTransaction();
        transaction.replace(R.id.health_for, fragment,tag);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.health_guanbi:
                finish();
                break;
        }
    }
}
