package app.rentaza.app.ui.myaccount;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ycbjie.ycstatusbarlib.bar.StateAppBar;

import com.oldtool.app.R;

/**
 * Privacy policy screen titled "隐私政策", opened from About beside the service agreement, whose
 * layout (MyUserEduceActivity's) it shares. Only the close icon reacts to clicks.
 */
public class MyUserSafeActivity extends AppCompatActivity implements View.OnClickListener {
    TextView mName;
    ImageView mGuanbi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_user_educe);
        StateAppBar.setStatusBarLightMode(this, ContextCompat.getColor(this, R.color.white));
        mName = findViewById(R.id.pub_name1);
        mGuanbi = findViewById(R.id.guanbi1);
        mName.setText("隐私政策");
        mGuanbi.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.guanbi1) {
            finish();
        }
    }
}
