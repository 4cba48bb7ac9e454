/*
 * Adds the six titles as tabs once the selection listener is set, so the first tab opens the
 * all-dances list. Each selection stops any playing video, builds a new fragment for that tab and
 * swaps it into the square_for container. Back goes first to the video player, which may leave
 * full screen.
 */
package app.rentaza.app.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import app.rentaza.app.base.BaseFragment;
import app.rentaza.app.ui.fragment.AerobicsFragment;
import app.rentaza.app.ui.fragment.AllSquareFragment;
import app.rentaza.app.ui.fragment.CVertebraFragment;
import app.rentaza.app.ui.fragment.DuetFragment;
import app.rentaza.app.ui.fragment.PerformFragment;
import app.rentaza.app.ui.fragment.SlapFragment;

import cn.jzvd.JZVideoPlayer;
import cn.ycbjie.ycstatusbarlib.bar.StateAppBar;

import com.oldtool.app.R;

/**
 * 广场舞: one tab a kind of square-dance video, each a list fragment that asks the server for
 * its sortType (all 2, aerobics 3, duet 4, slap 6, perform 7, cervical 8).
 */
public class SquareActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String[] TITLES = {"全部", "健身操", "双人舞", "拍打操", "表演", "颈椎操"};
    EnhanceTabLayout mSquaretab;
    ImageView mGuanbi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_square);
        StateAppBar.setStatusBarLightMode(this, ContextCompat.getColor(this, R.color.white));
        mSquaretab = findViewById(R.id.square_tab);
        mGuanbi = findViewById(R.id.square_guanbi);
        mGuanbi.setOnClickListener(this);
        mSquaretab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Stops any video of the outgoing list before its fragment is replaced.
                JZVideoPlayer.releaseAllVideos();
                // Tab 3 (拍打操), for example, yields SlapFragment(3) under the tag "S3". A fresh
                // fragment is made on every selection, so nothing from the previous visit is kept.
                openFragment(squareFragment(tab.getPosition()), "S" + tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Tab order must match squareFragment; the first tab added is selected and opened.
        for (String title : TITLES) {
            mSquaretab.addTab(title);
        }
    }

    /**
     * Maps a tab position to its list fragment and passes the position to its constructor;
     * position 0 and any position outside 1 to 5 fall to AllSquareFragment.
     */
    private BaseFragment squareFragment(int position) {
        switch (position) {
            case 1:
                return new AerobicsFragment(position);
            case 2:
                return new DuetFragment(position);
            case 3:
                return new SlapFragment(position);
            case 4:
                return new PerformFragment(position);
            case 5:
                return new CVertebraFragment(position);
            default:
                return new AllSquareFragment(position);
        }
    }

    /**
     * setMainData always gets 0 here, since the position has already gone to the constructor.
     * replace drops whatever fragment the container held, and commit applies the change
     * asynchronously.
     */
    private void openFragment(BaseFragment fragment, String tag) {
        fragment.setMainData(0);
        getSupportFragmentManager().beginTransaction().replace(R.id.square_for, fragment, tag).commit();
    }

    @Override
    public void onBackPressed() {
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.square_guanbi) {
            finish();
        }
    }
}
