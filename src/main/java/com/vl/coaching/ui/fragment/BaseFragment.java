package com.vl.coaching.ui.fragment;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.ellator.core.CoreFragment;
import com.vl.coaching.datalayer.DataErrorCallback;
import com.vl.coaching.ui.activity.BaseActivity;

/**
 * The app's fragments: hosted by a BaseActivity, which also answers their failed requests.
 */
public abstract class BaseFragment extends CoreFragment implements DataErrorCallback {

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    @Override
    public void onErrorResponse(Exception error) {
        if (getBaseActivity() != null) getBaseActivity().onErrorResponse(error);
    }

    @Nullable
    protected String pageNameForAnalytics() {
        return null;
    }

    /** The identifier of the screen's texts and colours from the server (RemoteResourceProvider), if any. */
    @Nullable
    protected String remoteResIdentifier() {
        return null;
    }

    /** The host activity's view model of this class (shared with the activity and its other fragments). */
    protected <T extends ViewModel> T getViewModel(Class<T> viewModelClass) {
        return ViewModelProviders.of(requireActivity()).get(viewModelClass);
    }
}
