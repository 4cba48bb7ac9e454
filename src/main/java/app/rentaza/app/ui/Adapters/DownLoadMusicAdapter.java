/*
 * Binds a list of YangListEntity items to rows inflated from the download-music layout; convert
 * sets no views, so each row shows the layout as inflated.
 */
package app.rentaza.app.ui.Adapters;

import app.rentaza.app.ui.entity.YangListEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.oldtool.app.R;

import java.util.List;

/**
 * 下载音乐
 */
public class DownLoadMusicAdapter extends BaseQuickAdapter<YangListEntity, BaseViewHolder> {

    public DownLoadMusicAdapter(List<YangListEntity> data) {
        super(R.layout.activity_down_load_music_layout,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, YangListEntity item) {

    }
}
