/*
 * Places one MyLikeFragment into the like_list container and finishes when the close image is
 * tapped. initView fetches the fragment manager just before the replace, because likeopenFragment
 * uses it. setMainData(1) is applied to the fragment before the transaction is committed.
 */
package app.rentaza.app.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.rentaza.app.base.BaseFragment;
import app.rentaza.app.ui.fragment.MyLikeFragment;

import butterknife.ButterKnife;

import cn.ycbjie.ycstatusbarlib.bar.StateAppBar;

import com.oldtool.app.R;

import java.util.ArrayList;
import java.util.List;

public class MyLikeActivity extends AppCompatActivity implements View.OnClickListener{
    private FragmentManager mFragmentMangger;
    private List<BaseFragment> mFragment;

    ImageView mLikeguanbi;
    /**
     * mLikeList is the same like_list view that serves as the fragment container.
     */
    LinearLayout mLikeList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_like);
        ButterKnife.bind(this);
        StateAppBar.setStatusBarLightMode(this,getResources().getColor(R.color.white));

        initView();
    }

    private void initView() {
        mFragment=new ArrayList<>();
        mFragmentMangger=getSupportFragmentManager();
        likeopenFragment(new MyLikeFragment(),"");
        mLikeguanbi.setOnClickListener(this);

    }
    /**
     * Called once from initView. The replace drops whatever fragment already sits in like_list.
     */
    private void likeopenFragment(BaseFragment fragment, String tag) {
        fragment.setMainData(1);
        FragmentTransaction transaction = mFragmentMangger.beginTransaction();
        transaction.replace(R.id.like_list, fragment, tag);
        // commit queues the transaction, so the fragment is attached after onCreate returns rather
        // than immediately.
        transaction.commit();
    }
    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.my_like_guanbi){
            finish();
        }
    }

}
