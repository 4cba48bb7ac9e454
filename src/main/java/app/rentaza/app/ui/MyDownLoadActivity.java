/*
 * Builds the page, attaches the tab listener, then adds the two tabs. Each tab selection sets a
 * fresh adapter, and the video tab runs a new media-store query every time.
 */
package app.rentaza.app.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import app.rentaza.app.ui.Adapters.DownLoadMusicAdapter;
import app.rentaza.app.ui.Adapters.DownLoadVideoAdapter;
import app.rentaza.app.ui.entity.VideoInfo;
import app.rentaza.app.ui.entity.YangListEntity;

import butterknife.ButterKnife;

import cn.ycbjie.ycstatusbarlib.bar.StateAppBar;

import com.oldtool.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的下载: tab 0 lists the videos downloaded from a video's details page (saved under a name
 * ending in "xyh_video.mp4"), found in the media store; tab 1 shows the music list, empty, as
 * nothing in the app downloads music.
 */
public class MyDownLoadActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView mDownloadguanbi;
    EnhanceTabLayout mdownloadtab;
    private RecyclerView mDownloadList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_down_load);
        ButterKnife.bind(this);
        StateAppBar.setStatusBarLightMode(this, ContextCompat.getColor(this, R.color.white));
        // The list is looked up here rather than bound, and it gets its layout manager before the
        // tab listener supplies any adapter.
        mDownloadList = findViewById(R.id.my_download_list);
        mDownloadList.setLayoutManager(new LinearLayoutManager(this));
        mDownloadguanbi.setOnClickListener(this);
        // The listener must be attached before the tabs are added, or the automatic selection of
        // the first tab would go unheard and the list would start blank.
        mdownloadtab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    mDownloadList.setAdapter(new DownLoadVideoAdapter(queryVideos()));
                } else {
                    mDownloadList.setAdapter(new DownLoadMusicAdapter(new ArrayList<YangListEntity>()));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Reselecting the current tab leaves the list as it is; only switching tabs reads it
            // again.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The first tab added is selected, which fills the list.
        mdownloadtab.addTab("视频");
        mdownloadtab.addTab("音乐");
    }

    private List<VideoInfo> queryVideos() {
        List<VideoInfo> videos = new ArrayList<>();
        String[] columns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION};
        Cursor cursor = null;
        try {
            // Asks the media store for the path, name and duration of videos whose display name
            // ends in xyh_video.mp4, newest first. Through the leading % wildcard a name like
            // 17xyh_video.mp4 matches, while xyh_video.mp4.part does not.
            cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns,
                    MediaStore.Video.Media.DISPLAY_NAME + " LIKE ?", new String[]{"%xyh_video.mp4"},
                    MediaStore.Video.Media.DATE_ADDED + " DESC");
            // query may hand back null, so the loop checks for it. The indices 0, 1 and 2 follow
            // the order of the columns array, so the two must change together.
            while (cursor != null && cursor.moveToNext()) {
                videos.add(new VideoInfo(cursor.getString(0), cursor.getString(1), cursor.getLong(2)));
            }
        } catch (SecurityException e) {
            // storage permission refused: the list stays empty
        } finally {
            // The cursor is closed whether the rows were read, the query was refused or it came
            // back null.
            if (cursor != null) {
                cursor.close();
            }
        }
        return videos;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.my_download_guanbi) {
            finish();
        }
    }
}
