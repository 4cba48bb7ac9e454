/*
 * Shows the notice list by placing one NoticeFragment into the notice_list container when the
 * activity is created, with a close button that finishes it. onCreate binds the views and assigns
 * the fragment manager before opening the fragment, because openNoticeFragment uses that manager.
 */
package app.rentaza.app.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.rentaza.app.base.BaseFragment;
import app.rentaza.app.ui.Adapters.NoticeAdapter;
import app.rentaza.app.ui.fragment.NoticeFragment;

import butterknife.ButterKnife;

import cn.ycbjie.ycstatusbarlib.bar.StateAppBar;

import com.oldtool.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告
 */
public class NoticeActivity extends AppCompatActivity implements View.OnClickListener {


    ImageView mNoticeguanbi;
    LinearLayout mnoticelist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        ButterKnife.bind(this);
        StateAppBar.setStatusBarLightMode(this, ContextCompat.getColor(this, R.color.white));
        mFragment = new ArrayList<>();
        mFragmentMangger = getSupportFragmentManager();
        mNoticeAdapter = new NoticeAdapter(new ArrayList<>());
        // Runs once per onCreate; the replace swaps out any fragment already in notice_list, so
        // only one NoticeFragment is attached.
        openNoticeFragment(new NoticeFragment(),"");
        mNoticeguanbi.setOnClickListener(this);
    }

    NoticeAdapter mNoticeAdapter;
    private List<BaseFragment> mFragment;
    private FragmentManager mFragmentMangger;
    /**
     * setMainData(1) is set before the transaction. commit queues the replace for the main thread
     * and throws IllegalStateException if called after the state has been saved.
     */
    private void openNoticeFragment(NoticeFragment fragment, String tag) {
        fragment.setMainData(1);
        FragmentTransaction transaction = mFragmentMangger.beginTransaction();
        transaction.replace(R.id.notice_list, fragment, tag);
        transaction.commit();
    }
    @Override
    public void onClick(View v) {
        // Only my_notice_guanbi is handled, and it finishes the activity.
        switch (v.getId()) {
            case R.id.my_notice_guanbi:
                NoticeActivity.this.finish();
                break;
        }
    }
}
