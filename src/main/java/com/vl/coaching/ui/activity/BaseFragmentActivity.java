/*
 * Keeps its own list of fragments as a stack shown in one container, separate from the
 * FragmentManager back stack. Pushing detaches the current top and adds the new fragment. Popping
 * removes the top and reattaches the one below it. Push and pop hooks let subclasses react to each
 * step. Pushing a class already in the list can instead pop back to the existing instance. Back
 * presses first ask the top fragment whether to proceed, then fall through to BaseActivity's
 * handling.
 */
package com.vl.coaching.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.vl.coaching.ui.OnActivityBackPressedListener;
import com.vl.coaching.util.FragmentsTransitionsManager;

import java.util.LinkedList;

public abstract class BaseFragmentActivity extends BaseActivity {

    /**
     * The last element is the visible fragment; the elements below it are detached but still held
     * here.
     */
    private LinkedList<Fragment> fragmentsStack = new LinkedList<>();

    @Override
    public void onBackPressed() {
        boolean allowed = true;
        if (!fragmentsStack.isEmpty()) {
            Fragment currentFragment = fragmentsStack.getLast();
            // If the top fragment returns false from onActivityBackPressed, the back press is
            // consumed.
            if (currentFragment != null && currentFragment instanceof OnActivityBackPressedListener) {
                OnActivityBackPressedListener listener = (OnActivityBackPressedListener) currentFragment;
                allowed = listener.onActivityBackPressed();
            }
        }

        if (allowed) {
            super.onBackPressed();
        }
    }

    //region Fragments
    public void pushFragmentToStack(Class<? extends Fragment> fragmentClass, Bundle arguments, String tag) {
        pushFragmentToStack(fragmentClass, arguments, tag, true);
    }

    public void pushFragmentToStack(Class<? extends Fragment> fragmentClass, Bundle bundle, String tag, boolean reuseExisting) {
        // Reusing fragment if it's from the same class
        for (Fragment fragment : fragmentsStack) {
            // Reuse pops everything above the first instance of that class. Example: with stack A,
            // B, C and class B, 3 - 1 - 1 = 1 pop leaves B on top, and the bundle and tag passed
            // here are ignored. Returning right after popping stops the loop from iterating a list
            // it just changed.
            if (reuseExisting && fragment.getClass().equals(fragmentClass)) {
                popFragments(fragmentsStack.size() - fragmentsStack.indexOf(fragment) - 1);
                return;
            }
        }

        Fragment fragment = Fragment.instantiate(this, fragmentClass.getCanonicalName());
        pushFragmentToStack(fragment, bundle, tag, reuseExisting);
    }

    protected void pushFragmentToStack(Fragment newFragment, Bundle bundle, String tag) {
        pushFragmentToStack(newFragment, bundle, tag, true);
    }

    protected void pushFragmentToStack(Fragment newFragment, Bundle bundle, String tag, boolean reuseExisting) {
        // A subclass returning -1 turns every push into a no-op.
        if (getFragmentContentViewId() != -1) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_NONE);

            // For the first open we should ignore transitions
            int fragmentsSize = getFragmentStackSize();
            // Animates only when a fragment is already shown.
            if (fragmentsSize > 0) {
                FragmentsTransitionsManager.getInstance().applyAnimation(ft, 0, 1);
            }

            Fragment currentFragment = fragmentsStack.peekLast();
            if (currentFragment != null) {
                ft.detach(currentFragment);
            }
            fragmentsStack.addLast(newFragment);
            newFragment.setArguments(bundle);
            ft.add(getFragmentContentViewId(), newFragment, tag);
            ft.commit();

            handleFragmentPushed(newFragment);
        }
    }

    public void popFragmentFromStack() {
        if (!fragmentsStack.isEmpty()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_NONE);
            FragmentsTransitionsManager.getInstance().applyAnimation(ft, 0, 2);

            // Removing the top and reattaching the new top happen in the same transaction, so one
            // commit swaps them.
            Fragment fragmentToRemove = fragmentsStack.pollLast();
            ft.remove(fragmentToRemove);
            if (!fragmentsStack.isEmpty()) {
                ft.attach(fragmentsStack.peekLast());
            }
            ft.commit();

            handleFragmentPopped(fragmentToRemove);
        }
    }

    public void popFragments(int numberOfFragments) {
        for (int i = 0; i < numberOfFragments; i++) {
            popFragmentFromStack();
        }
    }

    public void popFragments(Class<? extends Fragment> fragmentClassToStopPopOn) {
        // Pops at least one fragment, then stops once the new top has the given class name or the
        // stack runs empty. Example: with A, B, C and class B, only C is popped.
        while (!isFragmentStackEmpty()) {
            popFragmentFromStack();
            Fragment fragment = getCurrentFragment();
            if (fragment != null && fragment.getClass().getName().equals(fragmentClassToStopPopOn.getName())) {
                break;
            }
        }
    }

    protected void popAll() {
        popFragments(getFragmentStackSize());
    }

    public Fragment getCurrentFragment() {
        if (!fragmentsStack.isEmpty()) {
            return fragmentsStack.peekLast();
        } else {
            return null;
        }
    }

    public Fragment getLastFragment() {
        // Returns the fragment just below the top, or null when fewer than two are stacked.
        if (fragmentsStack.size() > 1) {
            return fragmentsStack.get(fragmentsStack.size() - 2);
        } else {
            return null;
        }
    }

    protected boolean isFragmentStackEmpty() {
        return fragmentsStack.isEmpty();
    }

    protected int getFragmentStackSize() {
        return fragmentsStack.size();
    }

    protected abstract int getFragmentContentViewId();

    protected void handleFragmentPushed(Fragment fragment) {
    }

    protected void handleFragmentPopped(Fragment fragment) {
    }
    //endregion
}
