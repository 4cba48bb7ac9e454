/*
 * Shows the user's works in two tabs, each backed by a fragment swapped into the works_for
 * container. onCreate binds the views, takes the support fragment manager and calls inintView,
 * which wires the close button and then calls shopEhomeBanner. That method first places a
 * TitleArticleFragment, then registers the tab listener and adds the two tabs. Back presses are
 * offered to the video player first, so the activity only handles back when the player does not.
 */
package app.rentaza.app.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.rentaza.app.base.BaseFragment;
import app.rentaza.app.ui.fragment.MyWorksCardFragment;
import app.rentaza.app.ui.fragment.MyWorksVideoFragment;
import app.rentaza.app.ui.fragment.TitleArticleFragment;

import butterknife.ButterKnife;

import cn.jzvd.JZVideoPlayer;
import cn.ycbjie.ycstatusbarlib.bar.StateAppBar;

import com.oldtool.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的作品
 */
public class MyWorksActivity extends AppCompatActivity implements View.OnClickListener {

    EnhanceTabLayout mWorkstab;
    LinearLayout mworksfor;
    ImageView mworksguanbi;

    private List<BaseFragment> mFragment;
    private FragmentManager mFragmentMangger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_works);
        ButterKnife.bind(this);
        StateAppBar.setStatusBarLightMode(this, ContextCompat.getColor(this, R.color.white));
        mFragment = new ArrayList<>();
        mFragmentMangger = getSupportFragmentManager();
        inintView();
    }

    @Override
    public void onBackPressed() {
        // JZVideoPlayer.backPress returns true when the player used the press itself. Only
        // otherwise does the activity's default back handling run and close it.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    private void inintView ()
    {
        mworksguanbi.setOnClickListener(this);
        shopEhomeBanner();
    }

    private void shopEhomeBanner() {
         // Placed before any tab is selected so the container starts filled; any later tab
         // selection replaces it.
         worksFragment(new TitleArticleFragment(0),"A10");
        mWorkstab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(@NonNull TabLayout.Tab tab) {
                // Position 0 opens MyWorksVideoFragment with 0, and every other position, here
                // only 1, opens MyWorksCardFragment with 1. Tags are "A1" plus the position,
                // giving A10 or A11, so the position-0 fragment shares tag A10 with the initial
                // one.
                if (tab.getPosition() == 0){
                    worksFragment(new MyWorksVideoFragment(0),"A1" + tab.getPosition());
                }else {
                    worksFragment(new MyWorksCardFragment(1),"A1"+tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Two tabs, at positions 0 and 1.
        mWorkstab.addTab("视频");
        mWorkstab.addTab("贺卡");
    }
    private void worksFragment(BaseFragment fragment, String tag) {
        // Every fragment gets setMainData(0), whatever its constructor argument. commit then runs
        // the replace later on the main thread, and it throws IllegalStateException if called
        // after the state has been saved.
        fragment.setMainData(0);
        FragmentTransaction transaction = mFragmentMangger.beginTransaction();
        transaction.replace(R.id.works_for, fragment, tag);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        // Only my_works_guanbi is handled, and it finishes the activity.
        switch (v.getId())
        {
            case R.id.my_works_guanbi:
                MyWorksActivity.this.finish();
                break;
        }
    }
}
