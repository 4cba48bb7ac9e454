/*
 * Enlarges the tap area of a holder's pop icon just before the next draw, once layout has given
 * the icon its size and position. It removes itself first, so it runs once per registration. It
 * picks the main info row's icon if that row and icon are visible, else the right info row's, and
 * installs a TouchDelegate on contentsWrapper.
 */
package com.ss.android.sdk.minusscreen.feed.ui.item;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewTreeObserver;

import com.ss.android.common.util.ViewUtils;

class TouchDelegatePreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final BaseItemViewHolder holder;

    TouchDelegatePreDrawListener(BaseItemViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onPreDraw() {
        // Removed before any early return, so it never runs again on later frames.
        holder.contentsWrapper.getViewTreeObserver().removeOnPreDrawListener(this);

        View target = null;
        if (holder.infoLayout != null && holder.infoLayout.getVisibility() == View.VISIBLE
                && holder.popIcon != null && holder.popIcon.getVisibility() == View.VISIBLE) {
            target = holder.popIcon;
        } else if (holder.rightInfoLayout != null && holder.rightInfoLayout.getVisibility() == View.VISIBLE
                && holder.rightPopIcon != null && holder.rightPopIcon.getVisibility() == View.VISIBLE) {
            target = holder.rightPopIcon;
        }

        if (target != null) {
            // 扩大图标的点击区域
            int[] points = ViewUtils.getPositionInAncestor(target, holder.contentsWrapper);
            // If the icon's position inside contentsWrapper can't be found, no delegate is set and
            // drawing still proceeds.
            if (points == null) {
                return true;
            }
            Rect rect = new Rect();
            int right = (int) ViewUtils.dip2Px(holder.context, 10.0F);
            int left = (int) ViewUtils.dip2Px(holder.context, 5.0F);
            // The area grows by 10dp on the left, top and bottom and by 5dp on the right; at
            // density 2, an icon at (100,40) sized 30x30 gets the rect (80,20)-(140,90).
            rect.left = points[0] - right;
            rect.top = points[1] - right;
            rect.right = points[0] + target.getWidth() + left;
            rect.bottom = points[1] + target.getHeight() + right;
            TouchDelegate delegate = new TouchDelegate(rect, target);
            // A view holds one TouchDelegate, so this replaces any earlier delegate on
            // contentsWrapper.
            holder.contentsWrapper.setTouchDelegate(delegate);
        }
        // Returning true lets the pending draw continue.
        return true;
    }
}
