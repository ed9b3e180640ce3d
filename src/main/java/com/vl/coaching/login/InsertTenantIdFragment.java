/*
 * Lets the user type a numeric tenant id and keeps the next button enabled only while the field
 * has text. On tap it checks connectivity and passes the parsed id to the host LoginActivity's
 * handleTenantId. The success callback stores the id, and the failure callback shows the error
 * label. Analytics events mark entry to the screen, the tap and the outcome.
 */
package com.vl.coaching.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vl.coaching.R;
import com.vl.coaching.app.analytic.loginAndRegistration.InsertTenantAnalytics;
import com.vl.coaching.provant.Util;
import com.vl.coaching.ui.fragment.BaseFragment;
import com.vl.coaching.util.Dialogs;
import com.vl.coaching.util.Utils;

public class InsertTenantIdFragment extends BaseFragment implements View.OnClickListener
{
    private Button nextBtn;
    private EditText tenantIdText;
    private View mView;

    private TextView errorLabel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // With no parent passed, the root's layout parameters from the XML are not applied by a
        // container. The window keeps the login background while this screen shows.
        mView = inflater.inflate(R.layout.generic_tenant_id_fragment, null);
        getActivity().getWindow().setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.bg_login));

        initViews();
        initListeners();

        InsertTenantAnalytics.INSTANCE.trackUserEntersTenantScreen();

        return mView;
    }


    private void initListeners()
    {
        nextBtn.setOnClickListener(this);
    }

    private void initViews()
    {
        tenantIdText = (EditText) mView.findViewById(R.id.tenantIdText);
        errorLabel = (TextView) mView.findViewById(R.id.error_label);
        nextBtn = (Button) mView.findViewById(R.id.next_button);

        tenantIdText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text disables the button, so requestCheckTenantId is only reached when the
                // field holds at least one character.
                nextBtn.setEnabled(s.toString().length() != 0);
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mView.setFocusableInTouchMode(true);
        mView.setClickable(true);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.next_button:
                Utils.hideKeyboard(getActivity());
                requestCheckTenantId();
                // Clears the message from an earlier failed attempt.
                errorLabel.setVisibility(View.GONE);
                InsertTenantAnalytics.INSTANCE.trackNextButtonTapped();
                break;
        }
    }

    private void requestCheckTenantId() {
        if(!Utils.hasInternetConnection()){
            Dialogs.alert(getContext(), getString(R.string.check_network));
            return;
        }

        // Integer.parseInt throws NumberFormatException for text that is not a base-10 int, such
        // as a value above 2147483647. The host must be a LoginActivity for the cast that follows.
        int tenantId = Integer.parseInt(tenantIdText.getText().toString());
        ((LoginActivity)getActivity()).handleTenantId(tenantId, tenant -> {
            // The id is stored only after the server has returned a tenant for it.
            Util.setTenantId(getContext(), tenantId);
            InsertTenantAnalytics.INSTANCE.trackTenantReceived(true);
        }, error -> {
            errorLabel.setVisibility(View.VISIBLE);
            InsertTenantAnalytics.INSTANCE.trackErrorMessagePresented();
        });
    }
}
