/*
 * Shows the callable contacts in a list dialog and turns a row's call request into an outgoing
 * call. create() packs the contacts into the fragment arguments, onCreateDialog() unpacks them
 * into the list adapter with this dialog as its listener, and callUser() looks the chosen id up in
 * the same contacts to fill the call details before it closes the dialog and opens the call
 * screen.
 */
package com.vl.coaching.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellator.videocalling.CallInfo;
import com.ellator.videocalling.VideoCallActivity;
import com.vl.coaching.R;
import com.vl.coaching.models.contacts.Contact;
import com.vl.coaching.ui.adapter.ChatParticipantsAdapter;

import java.util.ArrayList;

/**
 * The coaches whom the user can call; a row's call button opens the call screen with that coach
 * (audio only, or with video).
 */
public class ChatParticipantsDialog extends DialogFragment implements ChatParticipantsAdapter.OnCallUserListener {
    /**
     * Key under which create() stores the contacts and onCreateDialog() reads them back.
     */
    private static final String ARG_CONTACTS = "contacts";

    public static ChatParticipantsDialog create(ArrayList<Contact> contacts) {
        ChatParticipantsDialog dialog = new ChatParticipantsDialog();
        Bundle args = new Bundle();
        // The contacts go in the fragment arguments rather than a field, so the list is still
        // there when the system re-creates the dialog.
        args.putParcelableArrayList(ARG_CONTACTS, contacts);
        dialog.setArguments(args);
        return dialog;
    }

    private ArrayList<Contact> contacts;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // callUser() reads this field, so it works only after onCreateDialog() has run, which is
        // also when the adapter that calls it is made.
        contacts = requireArguments().getParcelableArrayList(ARG_CONTACTS);
        View view = View.inflate(requireContext(), R.layout.dialog_chat_participants, null);
        RecyclerView list = view.findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(new ChatParticipantsAdapter(contacts, this));
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.chat_call)
                .setView(view)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * audioOnly: true for the phone button, false for the video one.
     */
    @Override
    public void callUser(int userId, boolean audioOnly) {
        // An outgoing call starting now. The name fields are filled from the contact whose id
        // matches, and this method leaves them unset when none does.
        CallInfo callInfo = new CallInfo();
        callInfo.setUserId(userId);
        callInfo.setAudioOnly(audioOnly);
        callInfo.setIncomingCall(false);
        callInfo.setStartTime(System.currentTimeMillis());
        // The loop does not stop at a match, so when ids are duplicated the last matching
        // contact's names win.
        for (Contact contact : contacts) {
            if (contact.getUserID() == userId) {
                callInfo.setUserName(contact.getUserName());
                callInfo.setUserFirstName(contact.getFirstName());
                callInfo.setUserLastName(contact.getLastName());
                callInfo.setOccupation(contact.getOccupation());
            }
        }
        // The host activity is taken while the dialog is still attached, then used to open the
        // call screen after dismiss().
        Activity activity = requireActivity();
        dismiss();
        VideoCallActivity.receiveCall(activity, callInfo);
    }
}
