/*
 * Shows one image full screen. The status bar is hidden, the image address comes from the "url"
 * intent extra and Glide loads it into the bound view; the close button finishes the activity.
 */
package app.rentaza.app.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.oldtool.app.R;

public class ViewCardsActivity  extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.viewcards)
    ImageView mViewcards;
    @BindView(R.id.viewcards_guanbi)
    ImageView mGuanbi;

    private String url;
    private String title;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*全屏，隐藏状态栏*/
        View decorView = getWindow().getDecorView();
        // FULLSCREEN hides the status bar, and LAYOUT_STABLE keeps the content layout from
        // resizing when the bars show or hide.
        int option = View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(option);
        setContentView(R.layout.activity_viewcards);
        // Binding must come before the listener below, since mGuanbi is null until then.
        ButterKnife.bind(this);
        mGuanbi.setOnClickListener(this);
        setView();
    }

    private void setView() {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        Glide.with(this).load(url).into(mViewcards);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.viewcards_guanbi:
                finish();
                break;
        }
    }
}
