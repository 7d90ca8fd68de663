/*
 * Builds the gallery's title bar from a layout and keeps its views for later updates: a left icon,
 * a center title with an arrow icon, and a right text button. initTitleBar must run first, since
 * every other method uses the views it looks up. The center and right parts stay hidden until
 * setCenterTitle is called.
 */
package com.soldalin.gallery.impl;

import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.soldalin.gallery.R;

public class TitleBarGallery {
    private LinearLayout llCenter;
    private TextView tvTitle;
    private TextView tvRight;
    private ImageView ivLeft;
    private ImageView ivTypeRight;

    public View initTitleBar(ViewGroup viewGroup, View.OnClickListener clickListener) {
        View titleBar = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.titlebar_gallery, viewGroup, false);
        initTitleView(titleBar, clickListener);
        return titleBar;
    }

    private void initTitleView(View titleBar, View.OnClickListener clickListener) {
        llCenter = titleBar.findViewById(R.id.title_center);
        tvTitle = titleBar.findViewById(R.id.tvTitle);
        tvRight = titleBar.findViewById(R.id.tvRight);
        ivLeft = titleBar.findViewById(R.id.title_left);
        ivTypeRight = titleBar.findViewById(R.id.ivTypeRight);
        // INVISIBLE rather than GONE keeps their space, so showing them later does not shift the
        // layout.
        llCenter.setVisibility(View.INVISIBLE);
        tvRight.setVisibility(View.INVISIBLE);
        // This listener is replaced by any later setOnLeftClickListener call.
        ivLeft.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        });
    }

    public LinearLayout getLlCenter() {
        return llCenter;
    }

    /**
     * @param title      右上角标题
     * @param selectSize 是否开启右上角
     * @param maxNum     最大数量
     */
    public void setRightTitle(String title, int selectSize, int maxNum) {
        tvRight.setText(title);
        // Enabled only once something is selected: a size of 0 disables the button and greys its
        // text, while 1 or more enables it with white text.
        tvRight.setEnabled(selectSize >= 1);
        tvRight.setTextColor(ContextCompat.getColor(tvRight.getContext(), tvRight.isEnabled() ?
                R.color.white : R.color.C_333333));
    }

    public void setOnCenterClickListener(View.OnClickListener clickListener) {
        llCenter.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        });
    }

    public void setOnLeftClickListener(View.OnClickListener clickListener) {
        ivLeft.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        });
    }

    public void setOnRightClickListener(View.OnClickListener clickListener) {
        tvRight.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        });
    }

    public void setCenterTitle(String title, boolean isShowRight) {
        tvRight.setVisibility(isShowRight ? View.VISIBLE : View.INVISIBLE);
        llCenter.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
    }

    public boolean isSameTitle(String title) {
        // Only the displayed text is trimmed, so a title with leading or trailing spaces never
        // matches.
        return title.equals(tvTitle.getText().toString().trim());
    }

    public void showAnimation(boolean isShow) {
        // Turns the arrow from 0 to 180 degrees when shown and back to 0 when hidden, over 500 ms.
        // Each call starts from a fixed angle, so an animation cut short jumps to that start.
        ObjectAnimator.ofFloat(ivTypeRight, "rotation", isShow ? 0F : 180F, isShow ? 180F : 0F).setDuration(500L).start();
    }
}
