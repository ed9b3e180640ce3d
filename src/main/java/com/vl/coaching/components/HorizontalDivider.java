/*
 * Draws a thin divider below list rows. getItemOffsets reserves height pixels under each row that
 * hasDivider accepts, and onDraw paints a rectangle into that same gap for each attached child.
 * Both methods ask hasDivider, so the space left under a row and the line drawn there always
 * match.
 */
package com.vl.coaching.components;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A thin line under each row of a list, inset from the left by insetPx (and from the right by
 * rightInsetPx); with skipLast the last row has none.
 */
public class HorizontalDivider extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int height;
    private final boolean skipLast;
    private final int insetPx;
    private final int rightInsetPx;

    public HorizontalDivider(Resources resources, boolean skipLast) {
        this(resources, skipLast, 0);
    }

    public HorizontalDivider(Resources resources, boolean skipLast, int insetPx) {
        this(resources, skipLast, insetPx, 0);
    }

    public HorizontalDivider(Resources resources, boolean skipLast, int insetPx, int rightInsetPx) {
        this.skipLast = skipLast;
        this.insetPx = insetPx;
        this.rightInsetPx = rightInsetPx;
        // The thickness is the display density rounded, but never less than 1 px. For example,
        // density 2.625 gives 3 px, and density 0.4 rounds to 0, which is raised to 1.
        this.height = Math.max(1, Math.round(resources.getDisplayMetrics().density));
        // ARGB colour: translucent black, so the line darkens whatever background lies behind it.
        paint.setColor(0x1F000000);
    }

    private boolean hasDivider(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        // A child with NO_POSITION gets no divider and no offset. With skipLast, the adapter's
        // last item is skipped. A null adapter skips nothing.
        return position != RecyclerView.NO_POSITION
                && !(skipLast && parent.getAdapter() != null && position == parent.getAdapter().getItemCount() - 1);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, hasDivider(view, parent) ? height : 0);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(child, parent)) {
                // The line runs from the left padding plus insetPx to the width minus the right
                // padding and rightInsetPx. It starts at the child's bottom, inside the offset
                // that getItemOffsets reserved.
                canvas.drawRect(parent.getPaddingLeft() + insetPx, child.getBottom(),
                        parent.getWidth() - parent.getPaddingRight() - rightInsetPx, child.getBottom() + height, paint);
            }
        }
    }
}
