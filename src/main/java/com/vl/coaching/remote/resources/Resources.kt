package com.vl.coaching.remote.resources

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.annotation.ColorInt
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Recolours a background with a tenant colour: a shape keeps its form and takes the colour, a plain
 * colour is replaced, anything else is tinted. The drawable is mutated first, so other views that
 * use the same resource keep theirs.
 */
fun applyBackgroundRes(drawable: Drawable?, @ColorInt color: Int) {
    when (val background = drawable?.mutate()) {
        is GradientDrawable -> background.setColor(color)
        is ColorDrawable -> background.color = color
        null -> Unit
        else -> DrawableCompat.setTint(background, color)
    }
}
