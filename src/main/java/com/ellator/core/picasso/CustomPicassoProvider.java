package com.ellator.core.picasso;

import com.ellator.core.CoreApp;
import com.squareup.picasso.Picasso;

/**
 * The shared Picasso client without auth headers, built on first use from the application.
 */
public final class CustomPicassoProvider {
    private static final CustomPicassoProvider INSTANCE = new CustomPicassoProvider();
    private Picasso picasso;

    private CustomPicassoProvider() {
    }

    public static CustomPicassoProvider getInstance() {
        return INSTANCE;
    }

    public synchronized Picasso get() {
        if (picasso == null) {
            picasso = new Picasso.Builder(CoreApp.get()).build();
        }
        return picasso;
    }
}
