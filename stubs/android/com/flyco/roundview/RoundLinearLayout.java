/*
 * Stand-in for FlycoRoundView's RoundLinearLayout, which no registry serves: a LinearLayout on a
 * round-cornered background.
 */
package com.flyco.roundview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RoundLinearLayout extends LinearLayout {

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFE64A19);
        background.setCornerRadius(24 * getResources().getDisplayMetrics().density);
        setBackground(background);
    }
}
