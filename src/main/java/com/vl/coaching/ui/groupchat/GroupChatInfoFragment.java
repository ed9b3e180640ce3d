/*
 * Shows a group chat's member list, loaded page by page, next to a switch for group-chat push
 * notifications. onCreateView resets paging to page 1 and requests that page. The scroll listener
 * asks for the next page once the last row is visible, guarded by isLoading and isLoadMore. Each
 * response reaches onDataResponse, which appends rows to GroupInfoAdapter, updates the member
 * count, advances mPageIndex and clears isLoading. Toggling the switch cancels a pending settings
 * save, then sends the new value through the activity-scoped NotificationsViewModel.
 */
package com.vl.coaching.ui.groupchat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.datalayer.DataErrorCallback;
import com.vl.coaching.datalayer.DataLoadingCallback;
import com.vl.coaching.models.responses.MembersResponse;
import com.vl.coaching.models.responses.NotificationSettings;
import com.vl.coaching.provant.Util;
import com.vl.coaching.ui.activity.BaseTabNavigationActivity;
import com.vl.coaching.ui.fragment.BaseFragment;
import com.vl.coaching.ui.viewmodel.NotificationsViewModel;
import com.vl.coaching.util.Dialogs;
import com.vl.coaching.util.L;
import com.vl.coaching.util.Prefs;
import com.vl.coaching.util.Utils;

public class GroupChatInfoFragment extends BaseFragment implements DataLoadingCallback<MembersResponse>,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Next page to request, counted from 1. It is incremented after every handled response, so it
	 * names the page not yet loaded.
	 */
	private int mPageIndex = 1;
	/**
	 * Set while a scroll-triggered request is in flight so further scrolls don't start another.
	 * The response or the error callback clears it.
	 */
	private boolean isLoading;
	/**
	 * Turned off once the server reports no further pages or sends an empty page. Paging then
	 * stays off until onCreateView resets it.
	 */
	private boolean isLoadMore = true;

	private RecyclerView recyclerView;
	private Toolbar toolbar;
	private TextView textCountMembers;
	private SwitchCompat switchNotification;
	private LinearLayoutManager layoutManager;
	private GroupInfoAdapter adapter;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		View view =  inflater.inflate(R.layout.fragment_group_chat_info, container, false);
		initViews(view);
		((BaseTabNavigationActivity)getActivity()).setBottomNavigationBarVisibility(false);
		this.setHasOptionsMenu(true);
		// The fields outlive the view when the fragment sits on the back stack, but initViews
		// builds a new empty adapter. Resetting to page 1 makes the new adapter receive the
		// coaches again.
		isLoadMore = true;
		mPageIndex = 1;
		getOrUpdateMembersList();
		return view;
	}

	@Override
	public void onResume() {
		((BaseTabNavigationActivity)getActivity()).setBottomNavigationBarVisibility(false);
		super.onResume();
	}

	@Override
	protected String remoteResIdentifier() {
		return "GroupChat";
	}
	@Override
	protected String pageNameForAnalytics() {
		return "Group info";
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Hides the first item of the menu the activity already inflated, so the menu must not be
		// empty when this runs.
		menu.getItem(0).setVisible(false);
		getActivity().setTitle(R.string.group_chat_info);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Leaving through the home button pops this fragment and shows the bottom bar
				// again, undoing the hide done in onCreateView and onResume.
				getActivity().getSupportFragmentManager().popBackStack();
				((BaseTabNavigationActivity)getActivity()).setBottomNavigationBarVisibility(true);
				return true;
			default:
				break;
		}
		// Returning false lets the activity or other fragments handle items other than home.
		return false;
	}

	@Override
	public void onStart() {
		super.onStart();
		setToolbar(toolbar, getString(R.string.group_chat_info), true);
		restoreActionBar();
	}

	@Override
	public void onStop() {
		restoreActionBar();
		super.onStop();
	}

	private void initViews(View view) {
		toolbar = view.findViewById(com.wellness.aha.R.id.toolbar);
		textCountMembers = view.findViewById(R.id.countMembers);
		switchNotification = view.findViewById(R.id.notification);
		// The switch starts from the stored "push_group" flag, defaulting to on. It is set before
		// the listener is attached, so this initial value does not trigger a save.
		switchNotification.setChecked(Prefs.getBoolean("push_group", true));
		switchNotification.setOnCheckedChangeListener(this);
		recyclerView = view.findViewById(R.id.recycler_view_group_member);
		layoutManager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(layoutManager);
		adapter = new GroupInfoAdapter();
		recyclerView.setAdapter(adapter);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				// Only downward scrolls are checked, since only they can bring the last row into
				// view.
				if (dy > 0)
					onMemberListScrolled();
			}
		});
	}

	private void onMemberListScrolled() {
		// Example: with 20 rows loaded, a last visible position of 19 equals 20 - 1, so the next
		// page is requested.
		if (!isLoading && isLoadMore &&
				layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
			// When offline, only an alert is shown and isLoading stays false, so the next downward
			// scroll tries again.
			if (!Utils.hasInternetConnection()) {
				Dialogs.alert(getContext(), getString(R.string.please_check_connection));
			} else {
				L.d("load history");
				isLoading = true;
				getOrUpdateMembersList();
			}
		}
	}

	private void restoreActionBar() {
		AppCompatActivity activity = (AppCompatActivity) getActivity();
		ActionBar actionBar = activity.getSupportActionBar();
		if (actionBar != null) {
			actionBar.show();
		}
	}

	private void getOrUpdateMembersList() {
		// `this` receives the page through onDataResponse. The error callback clears isLoading so
		// the user can retry by scrolling.
		App.getDataLoaderManager().getGroupMembers(false, mPageIndex,
				this, new DataErrorCallback() {
					@Override
					public void onErrorResponse(Exception exception) {
						isLoading = false;
						Util.showAlert(getActivity(), getResources().getString(R.string.alert_label),
								getResources().getString(R.string.unable_to_get_response), false, true);
					}
				});
	}

	private void saveNotificationSettings(boolean isChecked) {
		// The stored settings are read in full and only the group-chat flag is changed, so the
		// other notification flags are sent back unchanged.
		NotificationSettings settings = Prefs.getNotificationSettings();
		settings.setGroupChatMessages(isChecked);
		// The ViewModel is scoped to the activity, so the same instance is shared with other
		// fragments of that activity.
		NotificationsViewModel model = ViewModelProviders.of(getActivity()).get(NotificationsViewModel.class);
		model.saveNotificationSettings(getActivity(), settings);
	}

	@Override
	public void onDataResponse(@Nullable MembersResponse data) {
		// A null response leaves the list, mPageIndex and isLoading untouched.
		if (data == null) {
			return;
		}
		// Shows the server's total member count, not the number of rows loaded so far.
		textCountMembers.setText(""+data.getTotalMembersCount());
		// Coaches are added only with page 1, so they come before all members and are not repeated
		// on later pages.
		if (mPageIndex == 1) {
			adapter.setCoaches(data.getCoaches());
		}
		adapter.setMembers(data.getMembers());
		adapter.notifyDataSetChanged();
		// Example: with 3 total pages, the responses for pages 1 to 3 keep paging on and
		// mPageIndex becomes 4. The response for page 4 fails 3 >= 4 and turns paging off. A page
		// whose coach and member lists are both non-null and empty stops paging earlier.
		if (data.getTotalMemberPages() >= mPageIndex) {
		    isLoadMore = true;
		    if (data.getCoaches() != null && data.getCoaches().size() == 0 &&
				    data.getMembers() != null && data.getMembers().size() == 0) {
		        isLoadMore = false;
            }
        } else {
            isLoadMore = false;
        }
		mPageIndex++;
		isLoading = false;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Any save request still pending under this tag is cancelled first, so after quick toggles
		// only the latest value is sent.
		App.getDataLoaderManager().cancelLoading("TAG_SAVE_NOTIFICATION_SETTING_REQUEST");
		saveNotificationSettings(isChecked);
	}
}
