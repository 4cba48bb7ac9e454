/*
 * Multi-type adapter for search results. The constructor maps two type keys to a video row layout
 * and a text row layout, and the library picks each row's layout by matching the item's
 * getItemType against these keys.
 */
package app.rentaza.app.ui.Adapters;

import app.rentaza.app.ui.entity.SearchResultItem;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.oldtool.app.R;

import java.util.List;

/**
 * 搜索
 */
public class SearchAdapter extends BaseMultiItemQuickAdapter<SearchResultItem, BaseViewHolder> {
    private static final int VIDEO=123;//视频播放处理
    private static final int TEXT=456;//文字处理



    public SearchAdapter(List<SearchResultItem> data) {
        super(data);
        addItemType(VIDEO, R.layout.item_search_video_layout);
        addItemType(TEXT, R.layout.item_search_text_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchResultItem item) {

    }
}
