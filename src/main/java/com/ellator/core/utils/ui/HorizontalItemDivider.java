/*
 * A RecyclerView decoration that reserves a strip one dp high below items and paints a faint line
 * in it. getItemOffsets makes room under each child that separated accepts, and onDraw fills
 * exactly that room, so the two must agree. separated holds only when listSeparator is on and the
 * child has an adapter position other than the last. The Builder carries the flag, the extra side
 * paddings in pixels and the Resources that fix the height. Without listSeparator(true) the
 * decoration adds no space and draws nothing.
 */
package com.ellator.core.utils.ui;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A thin line under each item of a list but the last (when it separates the list's items), indented by the
 * paddings; made by its Builder.
 */
public class HorizontalItemDivider extends RecyclerView.ItemDecoration {

    private final boolean listSeparator;
    private final int paddingLeft;
    private final int paddingRight;
    private final int height;
    private final Paint paint = new Paint();

    private HorizontalItemDivider(Builder builder) {
        listSeparator = builder.listSeparator;
        paddingLeft = builder.paddingLeft;
        paddingRight = builder.paddingRight;
        // One dp rounded to pixels but never under 1: density 0.75 gives 1, and 2.625 gives 3.
        height = Math.max(1, Math.round(builder.resources.getDisplayMetrics().density));
        // Black with alpha 0x1F, about 12% opacity.
        paint.setColor(0x1F000000);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, separated(view, parent) ? height : 0);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (separated(child, parent)) {
                // Fills the strip that getItemOffsets reserved under the child. It spans from the
                // list's left padding plus paddingLeft to its width less the right padding and
                // paddingRight.
                canvas.drawRect(parent.getPaddingLeft() + paddingLeft, child.getBottom(),
                        parent.getWidth() - parent.getPaddingRight() - paddingRight, child.getBottom() + height, paint);
            }
        }
    }

    private boolean separated(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // A child being removed or not yet bound has NO_POSITION and gets no line, and the last
        // adapter position gets none either, so the list ends without one.
        return listSeparator && adapter != null && position != RecyclerView.NO_POSITION && position < adapter.getItemCount() - 1;
    }

    public static class Builder {
        private final Resources resources;
        private boolean listSeparator;
        private int paddingLeft;
        private int paddingRight;

        public Builder(Resources resources) {
            this.resources = resources;
        }

        public Builder listSeparator(boolean listSeparator) {
            this.listSeparator = listSeparator;
            return this;
        }

        public Builder paddingLeft(int paddingLeft) {
            this.paddingLeft = paddingLeft;
            return this;
        }

        public Builder paddingRight(int paddingRight) {
            this.paddingRight = paddingRight;
            return this;
        }

        public HorizontalItemDivider build() {
            return new HorizontalItemDivider(this);
        }
    }
}
