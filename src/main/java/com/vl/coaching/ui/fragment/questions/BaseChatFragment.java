/*
 * Base for chat screens that detects the soft keyboard through a global layout listener on the
 * activity's root view. When the keyboard opens while the input is focused and active and the list
 * is at the bottom, the list is scrolled to its end. Subclasses call
 * registerForSoftKeyboardVisibilityChange and assign recyclerView and inputMessage; onDestroyView
 * removes the listener.
 */
package com.vl.coaching.ui.fragment.questions;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.vl.coaching.ui.fragment.BaseFragment;
import com.vl.coaching.util.Utils;

public class BaseChatFragment extends BaseFragment implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * The last known keyboard state, so only transitions reach onSoftKeyboardVisibilityChanged.
     */
    private boolean softKeyboardVisibililty;
    protected RecyclerView recyclerView;
    public EditText inputMessage;
    private View activityRootView;
    /**
     * Starts true; subclasses are expected to update it as the user scrolls.
     */
    protected boolean isScrolledToBottom = true;

    protected void registerForSoftKeyboardVisibilityChange() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            View content = activity.findViewById(android.R.id.content);
            if (content != null) {
                // The first child of android.R.id.content is the root of the activity's own
                // layout.
                View activityRoot = ((ViewGroup) content).getChildAt(0);

                activityRootView = activityRoot;

                if (activityRootView != null) {
                    activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
                }
            }
        }
    }

    private void onSoftKeyboardVisibilityChanged(boolean opened) {
        if (opened) {
            if (this.inputMessage != null && this.inputMessage.isFocused()
                && Utils.isInputActive(this.inputMessage) && isScrolledToBottom) {
                // The 100 ms delay lets the keyboard resize settle before the smooth scroll.
                this.recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (BaseChatFragment.this.recyclerView != null && BaseChatFragment.this.recyclerView.getAdapter() != null) {
                            BaseChatFragment.this.recyclerView.smoothScrollToPosition(BaseChatFragment.this.recyclerView.getAdapter().getItemCount());
                        }
                    }
                }, 100L);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (activityRootView != null) {
            activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        activityRootView.getWindowVisibleDisplayFrame(r);

        // The root view's height minus the visible frame's height is the covered area; more than
        // 100 dp counts as an open keyboard. For example, 2000 px minus 1200 px is 800 px, well
        // over 300 px at density 3.
        int heightDiff = activityRootView.getRootView().getHeight() - r.height();
        boolean isOpen = heightDiff > Utils.convertDpToPx(100);

        if (isOpen == softKeyboardVisibililty) {
            return;
        } else {
            this.softKeyboardVisibililty = isOpen;
        }

        onSoftKeyboardVisibilityChanged(softKeyboardVisibililty);
    }

    protected void setToolbar(Toolbar toolbar, String title) {
        super.setToolbar(toolbar, title, false);
    } // set toolbar
}
