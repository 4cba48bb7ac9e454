/*
 * Fills a RelativeLayout with a two-by-two grid once it has been measured: up to three related
 * videos take the top-left, top-right and bottom-left cells, and a replay tile takes the
 * bottom-right. DetailVideoLayout.bindItem posts it with a delay. Each video tile gets a
 * RelatedVideoClickListener and a thumbnail loaded through the layout's shared image loader; the
 * replay tile gets a ReplayClickListener, which clears the grid and brings the player back.
 */
package com.ss.android.sdk.minusscreen.detail.ui.video;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.sdk.minusscreen.detail.video.VideoController;

class RelatedVideoPopulator implements Runnable {

    final DetailVideoLayout videoLayout;
    final RelativeLayout layout;
    final VideoController.RelatedVideoList relatedInfo;

    RelatedVideoPopulator(DetailVideoLayout videoLayout, RelativeLayout layout, VideoController.RelatedVideoList relatedInfo) {
        this.videoLayout = videoLayout;
        this.layout = layout;
        this.relatedInfo = relatedInfo;
    }


    @Override
    public void run() {
        // Each cell is half the inner size less the central margin. Example: width 720, padding 20
        // on each side and a margin of 16 give (720-40-16)/2 = 332 px.
        int wid = (layout.getWidth() - layout.getPaddingLeft() - layout.getPaddingRight() - videoLayout.context.getResources().getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_related_video_center_margin"))) / 2;
        int hei = (layout.getHeight() - layout.getPaddingTop() - layout.getPaddingBottom() - videoLayout.context.getResources().getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_related_video_center_margin"))) / 2;
        // At most three videos are placed, since the fourth cell holds the replay tile.
        int s = Math.min(3, relatedInfo.videos.size());
        for (int q = 0; q < s; q++) {
            VideoController.RelatedVideo video = relatedInfo.videos.get(q);
            // A null entry is skipped but keeps its index, so its cell stays empty and the other
            // tiles keep their places.
            if (video == null) continue;
            //创建view
            View v = LayoutInflater.from(videoLayout.context).inflate(ResourcesId.inst().getId("layout", "jrtt_related_video_layout"), layout, false);
            TextView title = (TextView) v.findViewById(ResourcesId.inst().getId("id", "jrtt_rv_text"));
            title.setText(video.title);
            ImageView img = (ImageView) v.findViewById(ResourcesId.inst().getId("id", "jrtt_rv_image"));
            // Inflating against the grid without attaching gives RelativeLayout params, which this
            // cast relies on.
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) v.getLayoutParams();
            rl.width = wid;
            rl.height = hei;

            switch (q) {
                case 0:
                    rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case 1:
                    rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                case 2:
                    rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
            }
            // The video travels on the view's tag to whoever handles the click.
            v.setTag(video);
            v.setOnClickListener(new RelatedVideoClickListener(this));
            layout.addView(v, rl);

            videoLayout.imageLoader.bindImage(img, video.image, false);
        }

            /* add replay button */
        View replayView = LayoutInflater.from(videoLayout.context).inflate(ResourcesId.inst().getId("layout", "jrtt_related_video_replay_layout"), layout, false);
        // The replay tile always fills the bottom-right cell, even when fewer than three videos
        // were placed.
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) replayView.getLayoutParams();
        rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl.width = wid;
        rl.height = hei;

        replayView.setOnClickListener(new ReplayClickListener(this));
        layout.addView(replayView, rl);
    }
}
