/*
 * Shows the library's banner and folders from MediaFoldersViewModel, asking it to load each time
 * the view is created. A folder tap or the search menu item replaces this screen with
 * MediaSearchFragment in the container R.id.fragment. The static open and openItem are package
 * helpers, so other screens of the library can open screens and items the same way.
 */
package com.vl.coaching.medialibrary.v2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ellator.core.utils.Fragments;
import com.vl.coaching.R;
import com.vl.coaching.databinding.FragmentMediaFoldersBinding;
import com.vl.coaching.medialibrary.MediaFolder;
import com.vl.coaching.medialibrary.MediaFoldersViewModel;
import com.vl.coaching.models.Task;
import com.vl.coaching.ui.BottomNavigationBarController;
import com.vl.coaching.ui.activity.ViewWebContentActivity;
import com.vl.coaching.ui.fragment.BaseFragment;
import com.vl.coaching.util.ActivitiesKt;
import com.vl.coaching.util.Tasks;

/**
 * The home's media library tab: the featured item's banner and the library's folders; a folder opens
 * its items, the search item searches the whole library. Items open as library content (not reported).
 */
public class MediaLibraryV2Fragment extends BaseFragment {

    private FragmentMediaFoldersBinding binding;
    private MediaFoldersViewModel viewModel;
    private MediaAdapter adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentMediaFoldersBinding.inflate(inflater, container, false);
        binding.setLifecycleOwner(getViewLifecycleOwner());
        // The view model is also bound to the layout, which can read its loading and empty states
        // directly.
        viewModel = getViewModel(MediaFoldersViewModel.class);
        binding.setViewModel(viewModel);
        setHasOptionsMenu(true);
        setToolbar(binding.toolbar, getString(R.string.media_library_title), false);
        adapter = new MediaAdapter(row -> {
            // This adapter is given only folders, so every row it hands back is a MediaFolder.
            MediaFolder folder = (MediaFolder) row;
            open(this, MediaSearchFragment.create(folder.FolderID, folder.Title));
        });
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyclerView.setAdapter(adapter);
        viewModel.getLibrary().observe(getViewLifecycleOwner(), library -> {
            // A null library or folder list clears the list.
            adapter.setRows(library == null ? null : library.Folders);
            Task banner = library == null ? null : library.Banner;
            binding.banner.setVisibility(banner == null ? View.GONE : View.VISIBLE);
            if (banner != null) Task.loadBanner(binding.banner, banner.BannerUrl);
            // With no banner, the click listener is cleared so the hidden banner does nothing.
            binding.setClickListener(banner == null ? null : v -> openItem(this, banner));
        });
        viewModel.getError().observe(getViewLifecycleOwner(), this::onError);
        viewModel.loadFolders();
        return binding.getRoot();
    }

    /** A tab's screen: the bottom tab bar shows (the screens opened over the tabs hide it). */
    @Override
    public void onResume() {
        super.onResume();
        ((BottomNavigationBarController) requireActivity()).setBottomNavigationBarVisibility(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        menu.add(Menu.NONE, R.id.media_search, Menu.NONE, R.string.media_search_title).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() != R.id.media_search) return super.onOptionsItemSelected(item);
        // Folder id 0 searches the whole library, so no folder title is passed.
        open(this, MediaSearchFragment.create(0, null));
        return true;
    }

    /** A 401 ends the session (BaseActivity); any other failure shows the empty library. */
    void onError(Exception error) {
        // A null error is ignored; when there is no base activity, the error counts as unhandled
        // and shows the empty state.
        if (error != null && (getBaseActivity() == null || !getBaseActivity().handleNetworkException(error))) {
            viewModel.isEmpty().setValue(true);
        }
    }

    static void open(Fragment from, Fragment screen) {
        // Replaces the current screen in R.id.fragment of the caller's parent fragment manager.
        Fragments.replace(from.getParentFragmentManager(), R.id.fragment, screen, null, 0, 0, 0, R.anim.slide_out_right, true);
    }

    /** A video plays in the player; any other item opens in the web content viewer, as library content. */
    static void openItem(Fragment from, Task item) {
        if (item.PlanPhaseTaskLUT == Tasks.Type.WATCH_VIDEO) {
            ActivitiesKt.openExoPlayer(from.requireActivity(), item.ExternalLinkUrl);
        } else {
            ViewWebContentActivity.launch(from, item, true);
        }
    }
}
