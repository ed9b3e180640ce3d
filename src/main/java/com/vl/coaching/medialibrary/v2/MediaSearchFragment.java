/*
 * Builds a media list screen whose layout depends on the folder id, where a nonzero id shows one
 * folder under its title and zero searches the whole library. Both layouts share one
 * MediaViewModel. The fragment observes its items, loading flag and error, and feeds them to a
 * MediaAdapter, the progress bar and the base fragment's error handling. Each edit of the search
 * box calls search with the trimmed text. A tapped row is opened through MediaLibraryV2Fragment as
 * a Task.
 */
package com.vl.coaching.medialibrary.v2;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vl.coaching.R;
import com.vl.coaching.databinding.FragmentMediaCategorySearchBinding;
import com.vl.coaching.databinding.FragmentMediaSearchBinding;
import com.vl.coaching.medialibrary.MediaViewModel;
import com.vl.coaching.models.Task;
import com.vl.coaching.ui.fragment.BaseFragment;

/**
 * The items of a library folder (fragment_media_category_search), narrowed by the text typed, or a
 * search of the whole library (fragment_media_search; folder 0), which lists nothing until a text is typed.
 */
public class MediaSearchFragment extends BaseFragment {

    /**
     * Bundle keys written by create and read in onCreateView, so both must use the same constants.
     */
    private static final String ARG_FOLDER_ID = "folder id";
    private static final String ARG_TITLE = "title";

    private MediaViewModel viewModel;

    /**
     * Passes the folder and title as arguments rather than fields, so the fragment still has them
     * when Android recreates it.
     */
    public static MediaSearchFragment create(int folderId, String title) {
        MediaSearchFragment fragment = new MediaSearchFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_FOLDER_ID, folderId);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Bundle.getInt gives 0 for a missing key, so an absent folder id leads to the
        // library-wide search.
        int folderId = requireArguments().getInt(ARG_FOLDER_ID);
        viewModel = getViewModel(MediaViewModel.class);
        // Each branch sets binding and progress, so the rest of the method works on whichever
        // layout was inflated.
        ViewDataBinding binding;
        View progress;
        if (folderId != 0) {
            FragmentMediaCategorySearchBinding category = FragmentMediaCategorySearchBinding.inflate(inflater, container, false);
            category.setViewModel(viewModel);
            setToolbar(category.toolbar, requireArguments().getString(ARG_TITLE), true);
            progress = category.progressBarMedia;
            binding = category;
        } else {
            FragmentMediaSearchBinding search = FragmentMediaSearchBinding.inflate(inflater, container, false);
            search.setViewModel(viewModel);
            setToolbar(search.toolbar, "", true);
            progress = search.progressBarMedia;
            binding = search;
        }
        // Without a lifecycle owner, LiveData used in the layout's binding expressions would not
        // refresh the views.
        binding.setLifecycleOwner(getViewLifecycleOwner());
        View root = binding.getRoot();
        // The click callback casts each row to Task, so any row that can be tapped must be a Task
        // or a ClassCastException follows.
        MediaAdapter adapter = new MediaAdapter(row -> MediaLibraryV2Fragment.openItem(this, (Task) row));
        RecyclerView list = root.findViewById(com.wellness.aha.R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        // Tying the observers to the view lifecycle stops them when the view is destroyed and
        // avoids duplicates when it is recreated.
        viewModel.getItems().observe(getViewLifecycleOwner(), adapter::setRows);
        viewModel.isLoading().observe(getViewLifecycleOwner(), loading -> progress.setVisibility(loading ? View.VISIBLE : View.GONE));
        viewModel.getError().observe(getViewLifecycleOwner(), error -> {
            // A null error, e.g. a cleared value, is ignored. Otherwise onErrorResponse runs only
            // when there is no base activity or handleNetworkException returns false.
            if (error != null && (getBaseActivity() == null || !getBaseActivity().handleNetworkException(error))) {
                onErrorResponse(error);
            }
        });
        EditText searchText = root.findViewById(R.id.search_text);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                // The folder screen searches on every edit, and an empty text lists the whole
                // folder again. The library screen skips blank text, so clearing the box leaves
                // the last results shown.
                if (folderId != 0 || text.toString().trim().length() > 0) viewModel.search(folderId, text.toString().trim());
            }
        });
        // Loads the whole folder once, but not after a state restore or when the view model
        // already holds items.
        if (folderId != 0 && savedInstanceState == null && viewModel.getItems().getValue() == null) viewModel.search(folderId, "");
        return root;
    }
}
