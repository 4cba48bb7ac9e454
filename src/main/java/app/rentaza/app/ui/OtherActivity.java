/*
 * Sets up a shared-element transition for one rounded image. The image's transition name is built
 * from an entity's URL, fades are set for entering and leaving, and a set of bounds and transform
 * changes is aimed at the image for shared-element enter and exit.
 */
package app.rentaza.app.ui;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.transition.ChangeBounds;
import android.transition.ChangeTransform;
import android.transition.Fade;
import android.transition.TransitionSet;

import app.rentaza.app.ui.entity.YangListEntity;
import app.rentaza.app.view.CustomRoundAngleImageView2;

import butterknife.ButterKnife;

import com.oldtool.app.R;

public class OtherActivity extends AppCompatActivity {
    CustomRoundAngleImageView2 mImg;
    private YangListEntity mYangListEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other);
        ButterKnife.bind(this);
        // 设置参与共享元素的那个view在不同Activity中的名称。这个名字随便填，只要保证同一个共享元素在两个Activity中名称一样就好。
        ViewCompat.setTransitionName(mImg, "sharedView:" + mYangListEntity.getUrl());
        // 设置两个activity的进入和退出动画
        getWindow().setEnterTransition(new Fade());
        // These Window transition methods exist from API level 21.
        getWindow().setExitTransition(new Fade());
        // 设置一个TransitionSet对象，进入和退出共用
        TransitionSet set = new TransitionSet();
        // 添加动画效果：ChangeBounds--改变目标组件的位置大小；ChangeTransform--改变缩放旋转角度
        set.addTransition(new ChangeBounds());
        // Transitions in a TransitionSet run together by default, so position, size, scale and
        // rotation animate at once.
        set.addTransition(new ChangeTransform());
        //设置针对那个view
        set.addTarget(mImg);
        // The same set object serves both directions, so entering and returning animate the same
        // changes on mImg.
        getWindow().setSharedElementEnterTransition(set);
        getWindow().setSharedElementExitTransition(set);
        initView();
    }

    private void initView() {
    }

}
