package com.vl.coaching.ui.fragment;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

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

    /** The fragment's own view model of that class (made once, kept while the fragment lives). */
    public <T extends ViewModel> T getViewModel(Class<T> modelClass) {
        return new ViewModelProvider(this).get(modelClass);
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
}
