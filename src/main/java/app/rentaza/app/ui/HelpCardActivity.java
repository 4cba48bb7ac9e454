/*
 * Shows a full-screen help card image that closes the screen when the image is tapped.
 */
package app.rentaza.app.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.ycbjie.ycstatusbarlib.bar.StateAppBar;

import com.oldtool.app.R;

public class HelpCardActivity extends AppCompatActivity implements View.OnClickListener {
   @BindView(R.id.my_help_card)
    ImageView mmyhelpcard;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_help_card);
        StateAppBar.setStatusBarLightMode(this, ContextCompat.getColor(this, R.color.white));
        ButterKnife.bind(this);
        // The listener is attached to the image itself, so any tap on the card calls finish.
        // ButterKnife.bind must run first, or mmyhelpcard is still null.
        mmyhelpcard.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any id other than my_help_card fall through and do nothing.
        switch(v.getId()){
            case R.id.my_help_card:
                finish();
                break;
        }
    }

}
