/*
 * Shows a help centre screen with five tappable views. The close image ends the activity, and each
 * of the other four starts its own activity. initView gives all five views the same listener, and
 * onClick dispatches on the view id. Every id checked in onClick must therefore match one bound in
 * MyHelpActivity_ViewBinding.
 */
package app.rentaza.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cn.ycbjie.ycstatusbarlib.bar.StateAppBar;

import com.oldtool.app.R;

/**
 * 帮助中心
 */

public class MyHelpActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView mHelpguanbi;
    LinearLayout mFeedback;
    LinearLayout mMore;
    RelativeLayout mViedo;
    RelativeLayout mCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_help);
        // Binding assigns the five view fields that initView dereferences, so it must run first or
        // setOnClickListener would be called on null.
        ButterKnife.bind(this);
        StateAppBar.setStatusBarLightMode(this, getResources().getColor(R.color.white));
        initView();
    }

    private void initView() {
        mHelpguanbi.setOnClickListener(this);
        mFeedback.setOnClickListener(this);
        mMore.setOnClickListener(this);
        mCard.setOnClickListener(this);
        mViedo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall through with no action.
        switch (v.getId()) {
            case R.id.my_help_guanbi:
                finish();
                break;
            case R.id.my_help_feedback:
                // Each target activity is started on top of this screen without finishing it, so
                // pressing back returns here.
                Intent mIntent = new Intent(MyHelpActivity.this, FeedBackActivity.class);
                startActivity(mIntent);
                break;
            case R.id.my_help_more:
                Intent more = new Intent(MyHelpActivity.this, MoreActivity.class);
                startActivity(more);
                break;
            case R.id.my_help_video:
                Intent mIntentviedo = new Intent(MyHelpActivity.this, HelpVideoActivity.class);
                startActivity(mIntentviedo);
                break;
            case R.id.my_help_card:
                Intent mIntentcard = new Intent(MyHelpActivity.this, HelpCardActivity.class);
                startActivity(mIntentcard);
                break;
        }
    }
}
