/*
 * Runs a search screen with two panels: hot-search labels while the search box is empty, and a
 * result list once it holds text. onCreate binds the views and fills the list with four items,
 * built from the constants 123 and 456, before attaching the adapter. It then wires the close and
 * clear buttons, loads the labels and installs two listeners on the search box. The text watcher
 * switches which panel is visible, and the editor action listener hides the keyboard when Enter is
 * released.
 */
package app.rentaza.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.rentaza.app.ui.Adapters.SearchAdapter;
import app.rentaza.app.ui.entity.SearchResultItem;

import butterknife.ButterKnife;

import cn.ycbjie.ycstatusbarlib.bar.StateAppBar;

import com.donkingliang.labels.LabelsView;
import com.oldtool.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 */
public class MySearchActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * These fields are filled by ButterKnife.bind in onCreate through
     * MySearchActivity_ViewBinding. They are null before that call and after unbind.
     */
    LabelsView mLabels;
    TextView mGuanbi;
    ImageView cancels;
    EditText mEdsearch;
    RecyclerView mRecyclerview;
    LinearLayout mHotSearch;
    LinearLayout mSearchresult;

    /**
     * Backing list handed to SearchAdapter: two items built from 123 followed by two from 456,
     * four in all.
     */
    private List<SearchResultItem> mSearchResultItem = new ArrayList<>();
    SearchAdapter mSearchAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Must follow setContentView, because the binding looks each id up in the window's decor
        // view. Every field used below would otherwise still be null.
        ButterKnife.bind(this);
        StateAppBar.setStatusBarLightMode(this, ContextCompat.getColor(this, R.color.white));
        for (int i = 0; i < 2; i++) {
            SearchResultItem searchResultItem = new SearchResultItem(123);
            mSearchResultItem.add(searchResultItem);
        }
        for (int i = 0; i < 2; i++) {
            SearchResultItem searchResultItem = new SearchResultItem(456);
            mSearchResultItem.add(searchResultItem);
        }
        // The adapter receives the list after all four items are added, so its first layout shows
        // them all.
        mSearchAdapter = new SearchAdapter(mSearchResultItem);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerview.setLayoutManager(linearLayoutManager);
        mRecyclerview.setAdapter(mSearchAdapter);
        inintView();
        labelsData();
        mEdsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text shows the hot-search panel and hides the results; any text does the
                // reverse. Clearing through the cancels button also ends up here, since
                // setText("") fires this callback.
                if (TextUtils.isEmpty(mEdsearch.getText())) {
                    mHotSearch.setVisibility(View.VISIBLE);
                    mSearchresult.setVisibility(View.GONE);
                } else {
                    mHotSearch.setVisibility(View.GONE);
                    mSearchresult.setVisibility(View.VISIBLE);
                }
            }
        });
        mEdsearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Only an Enter key event is handled. A null event, as for an IME action sent
                // without a key event, returns false so the default editor action handling
                // applies.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    // Enter arrives as ACTION_DOWN then ACTION_UP. The down is consumed without
                    // work and the keyboard is hidden on the up, so each press acts once.
                    if (event.getAction() != KeyEvent.ACTION_UP) {
                        return true;
                    }
                    if (imm.isActive()) {
                        // The window token comes from the search box itself; flag 0 asks for no
                        // special hiding behaviour.
                        imm.hideSoftInputFromWindow(mEdsearch.getApplicationWindowToken(), 0);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Five fixed strings become the hot-search labels. The list is built anew on each call and
     * replaces whatever labels were shown.
     */
    private void labelsData() {
        ArrayList<String> lables = new ArrayList<>();
        lables.add("广场舞视频");
        lables.add("长寿的秘诀是什么？");
        lables.add("夏季要注意的几个事项");
        lables.add("食欲不振");
        lables.add("养生");
        mLabels.setLabels(lables);
    }

    private void inintView() {
        mGuanbi.setOnClickListener(this);
        cancels.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the ids guanbi and cancels are handled; any other view falls through the switch and
        // nothing happens.
        switch (v.getId()) {
            case R.id.guanbi:
                MySearchActivity.this.finish();
                break;
            case R.id.cancels:
                // Emptying the box triggers afterTextChanged, which brings the hot-search panel
                // back.
                mEdsearch.setText("");
                break;
        }
    }
}
