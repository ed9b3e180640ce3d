package com.vl.coaching.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A choice of a picker (e.g. a mood): a tap toggles its selected state, which its children (their
 * selected-state pictures and colours) show with it.
 */
public class SelectableLinearLayout extends LinearLayout {

    public SelectableLinearLayout(Context context) {
        super(context);
    }

    public SelectableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
