package com.ellator.core.utils;

import com.ellator.core.picasso.CustomPicassoProvider;
import com.squareup.picasso.Picasso;

/**
 * Short form of the shared Picasso client.
 */
public final class PicassoProvider {
    private PicassoProvider() {
    }

    public static Picasso get() {
        return CustomPicassoProvider.getInstance().get();
    }
}
