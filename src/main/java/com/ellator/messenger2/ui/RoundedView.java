package com.ellator.messenger2.ui;

import android.graphics.drawable.GradientDrawable;

/**
 * A bubble's background: a colour with its own radius (px) at each corner.
 */
public class RoundedView extends GradientDrawable {

    public RoundedView(int color, int topLeft, int topRight, int bottomRight, int bottomLeft) {
        setColor(color);
        setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
    }
}
