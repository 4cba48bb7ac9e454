/*
 * Sets the player up from the intent's extras and starts it at once; playback stops whenever the
 * page pauses, and back goes first to the player so it can leave full screen before the page
 * closes.
 */
package app.rentaza.app.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.oldtool.app.R;

/**
 * Plays one video over the whole page: the "url" and "name" extras name it; transe closes the page.
 */
public class JzvdActivity extends AppCompatActivity implements View.OnClickListener {
    JZVideoPlayerStandard mJcsp;
    TextView transe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jzvd);
        ButterKnife.bind(this);
        // bind must run after setContentView, since it looks the player and the close text up in
        // that layout; both must be filled before setUp and the listener use them.
        mJcsp.setUp(getIntent().getStringExtra("url"), JZVideoPlayer.SCREEN_WINDOW_NORMAL, getIntent().getStringExtra("name"));
        transe.setOnClickListener(this);
        mJcsp.startVideo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JZVideoPlayer.releaseAllVideos();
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
        if (v.getId() == R.id.transe) {
            finish();
        }
    }
}
