package com.vl.coaching.remote.resources

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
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

/** Tints the image's picture with a tenant colour. */
fun applySrcResource(imageView: ImageView?, @ColorInt color: Int) {
    val drawable = imageView?.drawable?.mutate() ?: return
    DrawableCompat.setTint(drawable, color)
    imageView.setImageDrawable(drawable)
}

/**
 * Gives each image a picture that shows its own drawable (the same index of unselected) when
 * unselected and that drawable in the tenant colour when selected.
 */
fun applyColorToSelectors(imageViews: Array<out ImageView?>, @DrawableRes unselected: IntArray, @ColorInt color: Int) {
    imageViews.forEachIndexed { index, imageView ->
        if (imageView == null) return@forEachIndexed
        val context = imageView.context
        val plain = ContextCompat.getDrawable(context, unselected[index]) ?: return@forEachIndexed
        val tinted = ContextCompat.getDrawable(context, unselected[index])!!.mutate()
        DrawableCompat.setTint(tinted, color)
        val states = StateListDrawable()
        states.addState(intArrayOf(android.R.attr.state_selected), tinted)
        states.addState(intArrayOf(), plain)
        imageView.setImageDrawable(states)
    }
}
