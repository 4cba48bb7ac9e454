package app.rentaza.app.ui;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * The tab strip of the pages with tabs (works, downloads, health, square dance): tabs are added by
 * title, and the first one added is selected, which tells the tab listeners.
 */
public class EnhanceTabLayout extends TabLayout {
    public EnhanceTabLayout(Context context) {
        super(context);
    }

    public EnhanceTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addTab(String title) {
        addTab(newTab().setText(title));
    }
}
