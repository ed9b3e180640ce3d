/*
 * Shows one picture full screen. launch puts the picture's address and whether to send auth
 * headers into the intent, and onCreate reads both back to load the picture through the app's
 * Picasso client into the layout's image view, with an error drawable if loading fails.
 */
package com.ellator.core.components;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.ellator.core.CoreActivity;
import com.ellator.core.CoreApp;
import com.ellator.core.R;

/**
 * A picture shown full screen; Back closes it.
 */
public class ViewImageActivity extends CoreActivity {
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_AUTH = "auth";

    /**
     * Loads without auth headers.
     */
    public static void launch(Activity activity, String url) {
        launch(activity, url, false);
    }

    /**
     * withAuth loads the picture with the user's auth headers (pictures that the API serves).
     */
    public static void launch(Activity activity, String url, boolean withAuth) {
        activity.startActivity(new Intent(activity, ViewImageActivity.class)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_AUTH, withAuth));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);
        ImageView image = findViewById(R.id.image);
        // A missing auth extra reads as false, so an intent started without it loads the picture
        // without auth headers.
        CoreApp.get().getPicassoClient(null, getIntent().getBooleanExtra(EXTRA_AUTH, false))
                .load(getIntent().getStringExtra(EXTRA_URL))
                .error(R.drawable.error_adapter_image)
                .into(image);
    }
}
