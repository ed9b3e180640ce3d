// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart is not served by the registry): only the members
// that the app calls. Easing curves for a chart's appearing animation.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {
    public interface EasingFunction extends TimeInterpolator {
    }

    public static final EasingFunction EaseInQuad = t -> t * t;
}
