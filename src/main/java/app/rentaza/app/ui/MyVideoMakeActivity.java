/*
 * Builds a tabbed screen in which selecting a tab swaps a new EhomeListFragment into the
 * banner_des_frg container. onCreate binds the close button and calls inintView. inintView takes
 * the support fragment manager, finds the tab layout and the container with findViewById, and
 * wires the close button. It then calls shopEhomeBanner, which registers the tab listener before
 * adding sixteen tabs, all with one title.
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
import app.rentaza.app.ui.fragment.EhomeListFragment;

import butterknife.ButterKnife;

import cn.ycbjie.ycstatusbarlib.bar.StateAppBar;

import com.oldtool.app.R;

/**
 * 作品制作
 */
public class MyVideoMakeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Bound by ButterKnife; the other view fields are found with findViewById in inintView.
     */
    ImageView mGuanbi;

    private EnhanceTabLayout mEnhanceTabLayout;
    private FragmentManager fragmentManager;//fragment Manager
    private LinearLayout desLinearEhomeLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_make);
        ButterKnife.bind(this);
        StateAppBar.setStatusBarLightMode(this, ContextCompat.getColor(this, R.color.white));
        inintView();
    }

    private void inintView() {
        // Assigned before any tab exists, because openFragment2 uses it as soon as a tab is
        // selected.
        fragmentManager = getSupportFragmentManager();
        mEnhanceTabLayout = (EnhanceTabLayout) findViewById(R.id.enhance_tab_layout);
        desLinearEhomeLayout = (LinearLayout) findViewById(R.id.banner_des_frg);
        mGuanbi.setOnClickListener(this);
        shopEhomeBanner();
    }

    private void shopEhomeBanner(){
        mEnhanceTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(@NonNull TabLayout.Tab tab) {
                // Each selection builds a new fragment with argument 1, tagged "F1" plus the tab
                // position, for example F13 for position 3. Because replace removes whatever the
                // container held, only one fragment is shown at a time.
                openFragment2(new EhomeListFragment(1),"F1"+tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Eight passes with two addTab calls each give sixteen tabs, positions 0 to 15.
        for (int i = 0 ; i < 8 ; i ++){
            mEnhanceTabLayout.addTab("简约");
            mEnhanceTabLayout.addTab("简约");
        }
    }
    private void openFragment2(BaseFragment fragment, String tag) {
        // setMainData(1) is applied before the transaction so the fragment carries it when it is
        // attached.
        fragment.setMainData(1);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.banner_des_frg, fragment, tag);
        // commit only schedules the replace to run later on the main thread, and it throws
        // IllegalStateException if called after the activity's state has been saved.
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        // Only guanbi is handled, and it finishes the activity.
        switch (v.getId()){
            case R.id.guanbi:
                MyVideoMakeActivity.this.finish();
                break;
        }
    }
}
