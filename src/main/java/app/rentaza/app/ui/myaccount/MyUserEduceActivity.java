/*
 * Service-agreement screen: it sets its title text and finishes when the close icon is tapped.
 */
package app.rentaza.app.ui.myaccount;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.ycbjie.ycstatusbarlib.bar.StateAppBar;

import com.oldtool.app.R;

public class MyUserEduceActivity extends AppCompatActivity implements View.OnClickListener {
    TextView mName;
    ImageView mGuanbi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_user_educe);
        // Fills mName and mGuanbi through MyUserEduceActivity_ViewBinding; inintView uses both, so
        // bind must run before it.
        ButterKnife.bind(this);
        StateAppBar.setStatusBarLightMode(this, ContextCompat.getColor(this, R.color.white));
        inintView();
    }

    private void inintView() {
        mName.setText("服务协议");
        mGuanbi.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guanbi1:
                finish();
                break;
        }
    }
}
