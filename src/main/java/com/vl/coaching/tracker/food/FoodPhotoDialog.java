/*
 * Shows a custom alert dialog with camera, gallery and close buttons, and reports the choice
 * through DialogPhotoCallback, which it takes from the hosting activity. Each button dismisses the
 * dialog after any callback. The layout background takes the food tracker's main color when that
 * resource loads.
 */
package com.vl.coaching.tracker.food;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ellator.core.resources.TrackerResource;
import com.vl.coaching.App;
import com.vl.coaching.R;

public class FoodPhotoDialog extends DialogFragment implements View.OnClickListener {

    public interface DialogPhotoCallback {
        void onDialogPhotoSelected();
        void onDialogGallerySelected();
    }

    private DialogPhotoCallback callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The callback comes from the activity, not from the fragment that showed the dialog,
            // so the host activity must implement DialogPhotoCallback; FoodTrackerActivity does
            // this and forwards to the add-food fragment. Any other host gets a ClassCastException
            // with this message.
            callback = (DialogPhotoCallback) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling fragment must implement Callback interface");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = View.inflate(getContext(), R.layout.fragment_food_photo_dialog, null);
        view.findViewById(R.id.uploadPhoto).setOnClickListener(this);
        view.findViewById(R.id.close).setOnClickListener(this);
        view.findViewById(R.id.imageCamera).setOnClickListener(this);

        // The resource is looked up under "FoodTracker", and a null result keeps the layout's own
        // background.
        TrackerResource resource = App.get().resourceProvider().loadTrackerResource("FoodTracker");
        if (resource != null) {
            view.setBackgroundColor(resource.mainColor());
        }

        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // uploadPhoto leads to the gallery and imageCamera leads to the camera; close only
            // dismisses.
            case R.id.uploadPhoto:
                if (callback != null) {
                    callback.onDialogGallerySelected();
                }
                dismiss();
                break;
            case R.id.close:
                dismiss();
                break;
            case R.id.imageCamera:
                if (callback != null) {
                    callback.onDialogPhotoSelected();
                }
                dismiss();
                break;
        }
    }
}
