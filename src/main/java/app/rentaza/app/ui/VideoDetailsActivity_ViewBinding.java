/*
 * Connects VideoDetailsActivity's annotated fields to its layout. The constructor finds each view
 * by id under a source view and stores it in the matching field; unbind clears those fields and
 * the target. ButterKnife.bind in the activity creates this object, so the lookups run right after
 * setContentView, while the layout is in place.
 */
package app.rentaza.app.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.rentaza.app.view.StickyScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jzvd.JZVideoPlayerStandard;

import com.oldtool.app.R;

public class VideoDetailsActivity_ViewBinding implements Unbinder {
  private VideoDetailsActivity target;

  @UiThread
  public VideoDetailsActivity_ViewBinding(VideoDetailsActivity target) {
    // When no source is given, the activity's decor view is searched, and it holds the content
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoDetailsActivity_ViewBinding(VideoDetailsActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, and the quoted field
    // name goes into that message.
    target.mGuanbi = Utils.findRequiredViewAsType(source, R.id.video_detail_guanbi, "field 'mGuanbi'", ImageView.class);
    target.mJzdv = Utils.findRequiredViewAsType(source, R.id.video_detail_player, "field 'mJzdv'", JZVideoPlayerStandard.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.video_detail_name, "field 'mName'", TextView.class);
    target.mShare = Utils.findRequiredViewAsType(source, R.id.video_detail_share, "field 'mShare'", ImageView.class);
    target.mPaly = Utils.findRequiredViewAsType(source, R.id.video_detail_play_number, "field 'mPaly'", TextView.class);
    target.mLikes = Utils.findRequiredViewAsType(source, R.id.video_detail_likes, "field 'mLikes'", CheckBox.class);
    target.colle = Utils.findRequiredViewAsType(source, R.id.video_detail_colle, "field 'colle'", CheckBox.class);
    target.mDownload = Utils.findRequiredViewAsType(source, R.id.video_detail_download, "field 'mDownload'", LinearLayout.class);
    target.scroldd = Utils.findRequiredViewAsType(source, R.id.scroldd, "field 'scroldd'", StickyScrollView.class);
  }

  @Override
  public void unbind() {
    VideoDetailsActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGuanbi = null;
    target.mJzdv = null;
    target.mName = null;
    target.mShare = null;
    target.mPaly = null;
    target.mLikes = null;
    target.colle = null;
    target.mDownload = null;
    target.scroldd = null;
  }
}
