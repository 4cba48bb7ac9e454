/*
 * Builds rows for a recycler list of card templates. The adapter gets the layout from getLayout
 * and an inner ViewHolder from create. The holder binds its views through Butter Knife and narrows
 * the row to a fraction of the width given to the constructor. On each bind it shows the template
 * image and name, and a tap opens the card maker.
 */
package app.rentaza.app.ui.holder;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.rentaza.app.ui.MyCardMakeActivity;
import app.rentaza.app.ui.entity.MoBanListEntity;
import app.rentaza.app.utils.GlideUtils;
import app.rentaza.app.utils.IntentUtil;
import app.rentaza.app.view.recycle.IViewHolder;
import app.rentaza.app.view.recycle.XViewHolder;

import butterknife.ButterKnife;

import com.oldtool.app.R;

public class CardListHolder extends IViewHolder {
    private int x, y;

    /**
     * x is the width the row width is derived from, so it must be set before any holder runs
     * initView.
     */
    public CardListHolder(int x)
    {
        this.x = x;
    }

    @Override
    public int getLayout() {
        return R.layout.item_video_list_layout;
    }

    @Override
    protected XViewHolder create(View v, RecyclerView.Adapter adapter) {
        return new ViewHolder(v,adapter);
    }

    public class ViewHolder extends XViewHolder<MoBanListEntity>
    {
        ImageView itemEhomeImage;
        TextView name;

        public ViewHolder(View itemView, RecyclerView.Adapter adapter) {
            super(itemView, adapter);
        }


        @Override
        protected void initView(View itemView) {
            // Butter Knife finds the generated CardListHolder$ViewHolder_ViewBinding for this
            // inner class and fills itemEhomeImage and name.
            ButterKnife.bind(this, this.itemView);
            ViewGroup.LayoutParams p = itemView.getLayoutParams();      //因为android中的布局大部分都是放在LinearLayout或RelativeLayout中，所以他们的父布局就是RecyclerView
            // The cast truncates: x = 1080 gives 1080 / 1.95 = 553.8, so the row width becomes
            // 553.
            p.width = (int) (x/ 1.95);       //你的布局宽
            itemView.setLayoutParams(p);
        }

        @Override
        protected void onBindData(MoBanListEntity itemData) {

            GlideUtils.picRectangle(CardListHolder.this.mContext, itemData.getTemplateUrl(), itemEhomeImage);
            // Concatenating with an empty string turns a null name into the text "null".
            name.setText(""+itemData.getTemplateName());


            // The listener is replaced on every bind, so a tap uses the entity bound last, not one
            // from an earlier position of this recycled row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // The keys templatename and addreurl carry the template's name and URL to
                    // MyCardMakeActivity in one Bundle.
                    bundle.putString("templatename", itemData.getTemplateName());
                    bundle.putString("addreurl", itemData.getUrl());

                    IntentUtil.redirectToNextActivity(CardListHolder.this.mContext, MyCardMakeActivity.class, bundle);
                }
            });

        }
    }
}
