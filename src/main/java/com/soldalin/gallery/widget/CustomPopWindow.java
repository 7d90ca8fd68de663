/*
 * Wraps a PopupWindow that is configured once from a builder. The builder collects the view, size
 * mode, touch and focus flags and two listeners, and create copies them into a new popup, so later
 * builder calls do not change a popup already created. showAsDropDown shows the popup and then
 * fires the show listener. Dismissal reaches the dismiss listener, which the PopupWindow itself
 * holds.
 */
package com.soldalin.gallery.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A PopupWindow built with a builder, which tells when it shows and when it is dismissed.
 */
public class CustomPopWindow {

    private final PopupWindow mPopupWindow;

    private final OnShowListener mOnShowListener;

    private CustomPopWindow(PopupWindowBuilder builder) {
        mPopupWindow = new PopupWindow(builder.mContentView,
                builder.mMatchWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                builder.mMatchHeight ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        // Color 0 is fully transparent, so only the content view is visible.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOutsideTouchable(builder.mOutsideTouchable);
        mPopupWindow.setFocusable(builder.mFocusable);
        mPopupWindow.setOnDismissListener(builder.mOnDismissListener);
        mOnShowListener = builder.mOnShowListener;
    }

    public void showAsDropDown(View anchor) {
        mPopupWindow.showAsDropDown(anchor);
        // The show listener runs right after the popup is shown, and only from this method; it is
        // null when the builder never set one.
        if (mOnShowListener != null) {
            mOnShowListener.onShow();
        }
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public interface OnShowListener {
        void onShow();
    }

    public static class PopupWindowBuilder {

        private View mContentView;

        private boolean mMatchWidth;

        private boolean mMatchHeight;

        private boolean mOutsideTouchable;

        private boolean mFocusable;

        private PopupWindow.OnDismissListener mOnDismissListener;

        private OnShowListener mOnShowListener;

        /**
         * The context is not kept; every setting starts false or null until set.
         */
        public PopupWindowBuilder(Context context) {
        }

        /**
         * @param matchWidth  the popup is as wide as the screen, else as its content
         * @param matchHeight the popup is as high as the screen, else as its content
         */
        public PopupWindowBuilder setView(View contentView, boolean matchWidth, boolean matchHeight) {
            mContentView = contentView;
            mMatchWidth = matchWidth;
            mMatchHeight = matchHeight;
            return this;
        }

        public PopupWindowBuilder setOnDismissListener(PopupWindow.OnDismissListener listener) {
            mOnDismissListener = listener;
            return this;
        }

        public PopupWindowBuilder setOnShowListener(OnShowListener listener) {
            mOnShowListener = listener;
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean outsideTouchable) {
            mOutsideTouchable = outsideTouchable;
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            mFocusable = focusable;
            return this;
        }

        /**
         * Each call builds a new popup from the builder's current settings.
         */
        public CustomPopWindow create() {
            return new CustomPopWindow(this);
        }
    }
}
