/*
 * Hosts a single MyColleFragment in the colle_for container and finishes when the close image is
 * tapped. onCreate binds the views and sets the status bar colour, then calls initView. initView
 * fetches the fragment manager before it opens the fragment, because MyColleopenFragment uses that
 * manager. The click listener is attached after the fragment transaction has been committed.
 */
package app.rentaza.app.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import app.rentaza.app.base.BaseFragment;
import app.rentaza.app.ui.fragment.MyColleFragment;

import butterknife.ButterKnife;

import cn.ycbjie.ycstatusbarlib.bar.StateAppBar;

import com.oldtool.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
public class MyColleActivity extends AppCompatActivity implements View.OnClickListener {
    private FragmentManager mFragmentMangger;
    private List<BaseFragment> mFragment;

    ImageView mColleguanbi;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_colle);
        ButterKnife.bind(this);
        StateAppBar.setStatusBarLightMode(this,getResources().getColor(R.color.white));

        initView();
    }

    private void initView() {
        mFragment=new ArrayList<>();
        mFragmentMangger=getSupportFragmentManager();
        MyColleopenFragment(new MyColleFragment(),"");
        mColleguanbi.setOnClickListener(this);

    }
    private void MyColleopenFragment(BaseFragment fragment, String tag) {
        // This activity passes 0 to setMainData, while MyLikeActivity passes 1 to its own
        // fragment.
        fragment.setMainData(0);
        FragmentTransaction transaction = mFragmentMangger.beginTransaction();
        // replace removes any fragment already in colle_for, so a repeated call swaps fragments
        // rather than stacking them. The commit is scheduled rather than run at once.
        transaction.replace(R.id.colle_for, fragment, tag);
        transaction.commit();
    }
    @Override
    public void onClick(View v) {
        // Only the close image registers this listener, so this single id check covers every
        // click.
        if (v.getId()==R.id.my_colle_guanbi){
            finish();
        }
    }
}
