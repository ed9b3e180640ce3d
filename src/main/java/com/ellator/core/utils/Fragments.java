package com.ellator.core.utils;

import androidx.annotation.AnimRes;
import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Fragment transactions in one call.
 */
public final class Fragments {
    private Fragments() {
    }

    /** Without a tag, the fragment is tagged with its class's simple name, which getByTag finds. */
    public static void replace(FragmentManager fragmentManager, @IdRes int containerId, Fragment fragment, String tag) {
        replace(fragmentManager, containerId, fragment, tag, false);
    }

    public static void replace(FragmentManager fragmentManager, @IdRes int containerId, Fragment fragment, String tag, boolean addToBackStack) {
        replace(fragmentManager, containerId, fragment, tag, 0, 0, 0, 0, addToBackStack);
    }

    public static void replace(FragmentManager fragmentManager, @IdRes int containerId, Fragment fragment, String tag,
                               @AnimRes int enter, @AnimRes int exit, @AnimRes int popEnter, @AnimRes int popExit, boolean addToBackStack) {
        if (tag == null) {
            tag = fragment.getClass().getSimpleName();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction()
                .setCustomAnimations(enter, exit, popEnter, popExit)
                .replace(containerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    /** The fragment of this class that replace tagged with its class's simple name (on the back stack too), or null. */
    @SuppressWarnings("unchecked")
    public static <T> T getByTag(FragmentManager fragmentManager, Class<T> fragmentClass) {
        return (T) fragmentManager.findFragmentByTag(fragmentClass.getSimpleName());
    }

    public static void popBackStack(FragmentManager fragmentManager) {
        fragmentManager.popBackStack();
    }

    /** Pops every screen put on the back stack, at once. */
    public static void popEntireBackStackImmediate(FragmentManager fragmentManager) {
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate(fragmentManager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public static void remove(FragmentManager fragmentManager, Fragment fragment) {
        fragmentManager.beginTransaction().remove(fragment).commit();
    }

    /** False for null. */
    public static boolean isFragmentAdded(Fragment fragment) {
        return fragment != null && fragment.isAdded();
    }

    /** Puts the fragment over the container's current one (which stays, under it). */
    public static void add(FragmentManager fragmentManager, @IdRes int containerId, Fragment fragment, String tag,
                           @AnimRes int enter, @AnimRes int exit, @AnimRes int popEnter, @AnimRes int popExit, boolean addToBackStack) {
        if (tag == null) {
            tag = fragment.getClass().getSimpleName();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction()
                .setCustomAnimations(enter, exit, popEnter, popExit)
                .add(containerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }
}
