/*
 * Draws a round box behind centered white text. The box is filled with one color when checked and
 * another when not, and shows either the selection number or a check mark. setCheckedNum serves
 * countable mode and setChecked the plain mode; both go through show.
 */
package com.soldalin.gallery.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 勾选框: a round box showing the item's number in the selection (countable) or a check mark.
 */
public class CheckView extends AppCompatTextView {

    /**
     * The number that shows as unchecked
     */
    public static final int UNCHECKED = Integer.MIN_VALUE;

    private static final int CHECKED_COLOR = 0xFF1E88E5;

    private boolean mCountable;

    private final GradientDrawable mBox = new GradientDrawable();

    public CheckView(Context context) {
        this(context, null);
    }

    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        mBox.setShape(GradientDrawable.OVAL);
        // A 2 dp stroke converted to pixels, e.g. 6 px at density 3.
        mBox.setStroke(Math.round(2 * getResources().getDisplayMetrics().density), Color.WHITE);
        setBackground(mBox);
        show(false, "");
    }

    public void setCountable(boolean countable) {
        mCountable = countable;
    }

    public void setCheckedNum(int checkedNum) {
        // Any number other than UNCHECKED, including 0 or a negative one, shows as checked with
        // that number as text.
        boolean checked = checkedNum != UNCHECKED;
        show(checked, checked ? String.valueOf(checkedNum) : "");
    }

    public void setChecked(boolean checked) {
        show(checked, checked ? "✓" : "");
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Half opacity marks a disabled box.
        setAlpha(enabled ? 1f : 0.5f);
    }

    private void show(boolean checked, String text) {
        mBox.setColor(checked ? CHECKED_COLOR : 0x66000000);
        setText(text);
    }
}
