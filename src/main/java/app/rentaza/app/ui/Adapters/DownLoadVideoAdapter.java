/*
 * Binds local video records (VideoInfo) to list rows. Each row shows the video's name, a thumbnail
 * loaded from its data path and its duration, and tapping the row opens JzvdHorizontalActivity
 * with that path and name. A static helper turns a count of seconds into an hh:mm:ss string.
 */
package app.rentaza.app.ui.Adapters;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.rentaza.app.ui.JzvdHorizontalActivity;
import app.rentaza.app.ui.entity.VideoInfo;
import app.rentaza.app.utils.GlideUtils;

import com.aliyun.svideo.recorder.util.TimeFormatterUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.oldtool.app.R;

import java.util.Date;
import java.util.List;

/**
 * 下载视频
 */
public class DownLoadVideoAdapter extends BaseQuickAdapter<VideoInfo, BaseViewHolder> {


    public DownLoadVideoAdapter(List<VideoInfo> data) {
        super(R.layout.activity_down_load, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoInfo item) {
        RelativeLayout downRelative = helper.getView(R.id.download_video);
        // A new listener is set on every bind, so a recycled row always opens the item it
        // currently shows, not the one it was first bound to.
        downRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, JzvdHorizontalActivity.class);
                // The data path serves as the playback url here and, further down, as the
                // thumbnail source.
                intent.putExtra("url",item.getData());
                intent.putExtra("name",item.getDisplayName());
                mContext.startActivity(intent);
            }
        });
        TextView name = helper.getView(R.id.download_name);
        name.setText(item.getDisplayName());
        ImageView img = helper.getView(R.id.download_img);
        //缩略图
        GlideUtils.picRectangle(mContext, item.getData(), img);
        TextView play = helper.getView(R.id.download_play);
        play.setText("时长：" + TimeFormatterUtils.dateAddOwn(item.getDuration()));
    }


    /**
     * 格式化视频时长
     */
    public static String formatTime(Long time) {
        // Example: 3725 seconds gives hour 1 and newHour 3600, then minute (3725-3600)/60 = 2 and
        // newMinute 120, then second 5, so the method returns "01:02:05". A null input returns
        // null instead of a string.
        if (time == null) {
            return null;
        }
        long now = time;
        Date date = new Date(now);
        //秒--->时
        long hour = now / 3600;
        long newHour = now / 3600 * 60 * 60 * 1;
        //秒--->分
        long minute = (now - newHour) / 60;
        long newMinute = 60 * minute;
        //剩余秒
        long second = now - newHour - newMinute;
        return (hour == 0 ? "00" : hour >= 10 ? hour : "0" + hour)
                + ":" + (minute == 0 ? "00" : minute >= 10 ? minute : "0" + minute)
                + ":" + (second == 0 ? "00" : second >= 10 ? second : "0" + second);

    }
}
