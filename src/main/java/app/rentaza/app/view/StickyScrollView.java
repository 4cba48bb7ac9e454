/*
 * Keeps a section header pinned at the top of the scroll view. Each layout rescans the content for
 * views tagged "sticky". After the normal drawing, dispatchDraw picks the last tagged view, in
 * tree order, whose top in the content is at or above the scroll position and draws it once more
 * at the visible top.
 */
package app.rentaza.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ScrollView whose views tagged "sticky" stay pinned at its top once they are scrolled past,
 * the lowest of them that has reached the top being shown.
 */
public class StickyScrollView extends ScrollView {
    public static final String STICKY_TAG = "sticky";
    private final List<View> stickyViews = new ArrayList<>();

    public StickyScrollView(Context context) {
        super(context);
    }

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Rebuilt on every layout, so added or removed views are picked up.
        stickyViews.clear();
        if (getChildCount() > 0) {
            findStickyViews(getChildAt(0));
        }
    }

    private void findStickyViews(View view) {
        // The tag must equal the String "sticky"; the children of a tagged view are not searched.
        if (STICKY_TAG.equals(view.getTag())) {
            stickyViews.add(view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findStickyViews(group.getChildAt(i));
            }
        }
    }

    /** The view's top or left edge within the scrolled content. */
    private int offsetInContent(View view, boolean top) {
        int offset = 0;
        // Sums the tops up the parent chain: a header at 40 inside a child at 200 lies at 240.
        for (View v = view; v != this; v = (View) v.getParent()) {
            offset += top ? v.getTop() : v.getLeft();
        }
        return offset;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View stuck = null;
        for (View view : stickyViews) {
            // Later tagged views overwrite earlier ones: with tops 240 and 900, scrollY 500 pins
            // the first and scrollY 950 the second.
            if (offsetInContent(view, true) <= getScrollY()) {
                stuck = view;
            }
        }
        if (stuck != null) {
            canvas.save();
            // This canvas uses content coordinates, so shifting by scrollY places the copy at the
            // visible top while the original scrolls beneath it.
            canvas.translate(offsetInContent(stuck, false), getScrollY());
            stuck.draw(canvas);
            canvas.restore();
        }
    }
}
