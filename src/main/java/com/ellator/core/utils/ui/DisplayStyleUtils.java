package com.ellator.core.utils.ui;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Menu;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ellator.core.preferences.SharedPrefs;

/**
 * Toolbar set-up and the tenant's header colours.
 */
public final class DisplayStyleUtils {

    private DisplayStyleUtils() {
    }

    /**
     * The header text colour that the tenant's display resources stored (white when none).
     */
    @ColorInt
    public static int getDefaultHeaderTextColor() {
        return SharedPrefs.get().getInt("HEADER_DEFAULT_TEXT_COLOR", 0xffffffff);
    }

    /**
     * The screen background colour that the tenant's display resources stored (white when none).
     */
    @ColorInt
    public static int getDefaultScreenBackground() {
        return SharedPrefs.get().getInt("BACKGROUND_PRIMARY_COLOR", 0xffffffff);
    }

    /**
     * The header background colour that the tenant's display resources stored (black when none).
     */
    @ColorInt
    public static int getDefaultHeaderBackgroundColor() {
        return SharedPrefs.get().getInt("HEADER_DEFAULT_BACKGROUND_COLOR", 0xff000000);
    }

    /**
     * The chat screen's background colour that the tenant's display resources stored (white when none).
     */
    @ColorInt
    public static int getDefaultChatScreenBackground() {
        return SharedPrefs.get().getInt("DEFAULT_CHAT_BACKGROUND_COLOR", 0xffffffff);
    }

    /**
     * Makes the toolbar the activity's action bar, with the title (when given) and an up button
     * whose clicks reach the activity's onOptionsItemSelected as android.R.id.home.
     */
    public static void setToolbar(@NonNull Toolbar toolbar, String title, boolean showBackButton, Activity activity) {
        AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
        appCompatActivity.setSupportActionBar(toolbar);
        ActionBar actionBar = appCompatActivity.getSupportActionBar();
        if (title != null) {
            actionBar.setTitle(title);
        }
        actionBar.setDisplayHomeAsUpEnabled(showBackButton);
    }

    public static void setToolbar(@NonNull Toolbar toolbar, String title, boolean showBackButton, Fragment fragment) {
        setToolbar(toolbar, title, showBackButton, fragment.requireActivity());
    }

    public static void setToolbar(@NonNull Toolbar toolbar, String title, boolean showBackButton, Activity activity,
                                  @ColorInt int primaryTextColor, @ColorInt int iconsColor) {
        setToolbar(toolbar, title, showBackButton, activity);
        toolbar.setTitleTextColor(primaryTextColor);
        Drawable navigationIcon = toolbar.getNavigationIcon();
        if (navigationIcon != null) {
            navigationIcon.mutate().setColorFilter(iconsColor, PorterDuff.Mode.SRC_ATOP);
        }
        updateMenuItemsColors(toolbar, iconsColor);
    }

    /**
     * Also puts the items of menuResId (when not 0) in the toolbar, tinted with color when given.
     */
    public static void setToolbar(@NonNull Toolbar toolbar, String title, boolean showBackButton, AppCompatActivity activity,
                                  int menuResId, @Nullable Integer color) {
        setToolbar(toolbar, title, showBackButton, activity);
        if (menuResId != 0) {
            toolbar.inflateMenu(menuResId);
        }
        if (color != null) {
            updateMenuItemsColors(toolbar, color);
        }
    }

    public static void updateMenuItemsColors(@NonNull Toolbar toolbar) {
        updateMenuItemsColors(toolbar, getDefaultHeaderTextColor());
    }

    /**
     * Tints the menu item icons and the overflow icon; a null color takes the tint off.
     */
    public static void updateMenuItemsColors(@NonNull Toolbar toolbar, @Nullable Integer color) {
        Menu menu = toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            tint(menu.getItem(i).getIcon(), color);
        }
        tint(toolbar.getOverflowIcon(), color);
    }

    private static void tint(@Nullable Drawable icon, @Nullable Integer color) {
        if (icon == null) {
            return;
        }
        if (color == null) {
            icon.clearColorFilter();
        } else {
            icon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }
}
