/*
 * Fills each notice row with its content, creation time and title, and shows an unread marker when
 * isRead is 0. Tapping the row opens MyVideoMakeDetailActivity through IntentUtil, with the
 * notice's title, content and id in a Bundle.
 */
package app.rentaza.app.ui.Adapters;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.rentaza.app.ui.MyVideoMakeDetailActivity;
import app.rentaza.app.ui.entity.NoListEntity;
import app.rentaza.app.utils.IntentUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.oldtool.app.R;

import java.util.List;

/**
 * 公告列表
 */
public class NoticeAdapter extends BaseQuickAdapter<NoListEntity, BaseViewHolder> {

    public NoticeAdapter(List data) {
        super(R.layout.activity_notice_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NoListEntity item) {
        RelativeLayout readLayout= helper.getView(R.id.read_layout);
        TextView content = helper.getView(R.id.notice_text);
        content.setText(item.getContent());
        TextView date = helper.getView(R.id.ontice_time);
        date.setText(item.getCreateTime());
        TextView authour = helper.getView(R.id.ontice_name);
        authour.setText(item.getTitle());
        ImageView noticeImage = helper.getView(R.id.notice_);
        // Both branches set visibility because rows are recycled; without the else, a marker shown
        // for an earlier unread notice would stay on a read one.
        if (item.getIsRead()==0){
            noticeImage.setVisibility(View.VISIBLE);
        }else {
            noticeImage.setVisibility(View.GONE);
        }
        //跳转二级页面
        readLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extras go under the keys "title", "content" and the int "ids"; the detail screen
                // has to read these same keys to get the values.
                Bundle bundle = new Bundle();
                bundle.putString("title",item.getTitle());
                bundle.putString("content",item.getContent());
                bundle.putInt("ids",item.getId());
                IntentUtil.redirectToNextActivity(mContext, MyVideoMakeDetailActivity.class,bundle);
            }
        });

    }
}
