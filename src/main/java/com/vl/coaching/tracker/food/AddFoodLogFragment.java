/*
 * Drives the add-food screen, which combines a circular value picker from the base fragment, four
 * meal selectors of which at most one is on, and an optional photo. A photo arrives from TakePhoto
 * through onPhotoTaken and is previewed with Picasso; once the preview loads, it is uploaded
 * through the activity-scoped FoodTrackerViewModel, whose attachment data then fills
 * chatAttachment or shows the error state. Pressing the post icon builds a FoodLog from the picked
 * value, date, notes, meal type and encoded image, and hands it to the same view model. Tracker
 * events from the view model dismiss the progress dialog, may forward the log to chat, and call
 * addNewLog. A StringBuilder shared with TakePhoto collects diagnostic lines, which go to
 * Crashlytics whenever the image step fails.
 */
package com.vl.coaching.tracker.food;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;

import com.crashlytics.android.Crashlytics;
import com.ellator.core.resources.TrackerResource;
import com.ellator.core.ui.CustomCircleImage;
import com.ellator.core.utils.PicassoProvider;
import com.ellator.core.utils.graphics.Transformations;
import com.ellator.messenger2.model.ChatAttachment;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestCreator;
import com.vl.coaching.R;
import com.vl.coaching.datalayer.DataErrorCallback;
import com.vl.coaching.models.logs.BaseLog;
import com.vl.coaching.models.logs.FoodLog;
import com.vl.coaching.models.logs.Photo;
import com.vl.coaching.remote.resources.ResourcesKt;
import com.vl.coaching.tracker.AddLogSplashActivity;
import com.vl.coaching.tracker.CircularAddLogFragment;
import com.vl.coaching.tracker.FoodTrackerViewModel;
import com.vl.coaching.util.Cryptographer;
import com.vl.coaching.util.Dialogs;
import com.vl.coaching.util.Prefs;
import com.vl.coaching.util.Res;
import com.vl.coaching.util.TakePhoto;
import com.vl.coaching.util.TenantSettings;
import com.vl.coaching.util.Util;

import java.io.File;

public class AddFoodLogFragment extends CircularAddLogFragment<BaseLog> implements View.OnClickListener,
        TakePhoto.OnPhotoTakenListener, FoodPhotoDialog.DialogPhotoCallback {

    // Food log can have 2 value types: Calories or Carbs.
    @FoodInfo.NutritionType
    private int nutritionType = TenantSettings.getNutritionValueType();

    /**
     * Holds one of the FoodInfo.MealType strings while a meal view is selected, and null
     * otherwise; onClick keeps it in step with the selection, and it is set on the log only when
     * non-null.
     */
    private String mealType = null;

    // An image attached to the food log.
    @Nullable
    private File imageFile = null;

    // The uploaded chat attachment for the food image
    @Nullable
    private ChatAttachment chatAttachment = null;

    // The fields represent one of the four meal types items Breakfast, Lunch, Dinner, Snacks.
    private View breakfast, lunch, dinner, snack;


    /**
     * Serves as both the photo button and the preview; its size, padding and background are
     * rewritten by setSizeImageCamera and createImageRequest.
     */
    private ImageView camera;
    /**
     * Shown by handleImageFailed and hidden when a preview loads or an upload succeeds; tapping it
     * reopens the photo dialog, just as the camera view does.
     */
    private TextView uploadErrorLabel;
    /**
     * Created once per view in onViewCreated and reused for every tap and for setDefaultValues.
     */
    private DialogFragment dialogCamera;
    private ProgressBar progressCamera;
    /**
     * The same builder TakePhoto hands out, so lines added here and inside TakePhoto end up in one
     * Crashlytics report; it is cleared on view creation and after each failure report.
     */
    private StringBuilder report;

    /**
     * Prefixes each entry with the class tag and ends it with a newline, so the report reads one
     * event per line.
     */
    private void addToReport(String report) {
        this.report.append("AddFoodLogFragment: ").append(report).append('\n');
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clearing the shared report here drops lines left over from an earlier use of TakePhoto
        // before this screen adds its own.
        report = TakePhoto.getInstance().getReport();
        report.setLength(0);
        // Registers this fragment as the photo listener; onStop passes null to the same method.
        TakePhoto.getInstance().setPhotoTakenListenerIfNeeded(this);
        setPlusMinusButton();
        return inflater.inflate(R.layout.fragment_add_food_log, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressCamera = view.findViewById(R.id.camera_progress);
        breakfast = view.findViewById(R.id.breakfast);
        lunch = view.findViewById(R.id.lunch);
        dinner = view.findViewById(R.id.dinner);
        snack = view.findViewById(R.id.snack);
        uploadErrorLabel = view.findViewById(R.id.upload_image_error);

        breakfast.setOnClickListener(this);
        breakfast.setSelected(false);
        lunch.setOnClickListener(this);
        dinner.setOnClickListener(this);
        snack.setOnClickListener(this);
        camera = view.findViewById(R.id.camera);
        camera.setOnClickListener(this);
        uploadErrorLabel.setOnClickListener(this);
        // The dialog reaches this screen through the activity rather than directly, because
        // FoodPhotoDialog casts its activity to DialogPhotoCallback and FoodTrackerActivity
        // forwards to the current AddFoodLogFragment.
        dialogCamera = new FoodPhotoDialog();
        initialValues();
        // Runs last because its observers touch progressCamera, uploadErrorLabel and camera, which
        // are bound above.
        observeData();
    }

    /**
     * Observes with the view lifecycle owner, so the observers stop when the view is destroyed and
     * are added again on each new view.
     */
    private void observeData() {
        FoodTrackerViewModel model = getViewModel();
        model.getTrackerEventsData().observe(getViewLifecycleOwner(), trackerEvent -> {
            if (trackerEvent == null) {
                return;
            }

            //noinspection Duplicates
            switch (trackerEvent.getEvent()) {
                // Adding the log failed
                case 3:
                    // The dialog is dropped and the post icon re-enabled so the user can post the
                    // same entries again.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    enablePostLogIcon(true);

                    Dialogs.alert(getContext(), getString(R.string.unable_to_get_response));

                    break;

                // The log was added
                case 2:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Forwarding to chat needs both the stored chat flag and the tenant setting;
                    // sendMessageToChat reads the current value, meal type, notes and
                    // chatAttachment, so it runs before addNewLog.
                    if(Prefs.getBoolean("IS_CHAT_ENABLED",false) && TenantSettings.isSendFoodToChat()){
                        sendMessageToChat();
                    }

                    addNewLog(null);
            }

        });

        // A non-null attachment is kept for the chat message; null means the upload failed and
        // switches the camera view to the error state. In both cases the spinner hides and the
        // post icon is enabled.
        model.getUploadAttachData().observe(getViewLifecycleOwner(), attachment -> {
            progressCamera.setVisibility(View.GONE);
            if (attachment != null) {
                this.chatAttachment = attachment;
                uploadErrorLabel.setVisibility(View.GONE);
            } else {
                handleImageFailed();
                Crashlytics.log("send attachment error");
            }

            enablePostLogIcon(true);
        });

    }

    /**
     * Sends the collected report to Crashlytics and clears it, forgets any uploaded attachment,
     * sets the camera view to 60 dp, and shows either the kept photo inside a red-ringed circle or
     * the default camera icon, plus the error label. imageFile is left as it is, so a photo whose
     * upload failed still counts in changesMade and is still encoded on post.
     */
    private void handleImageFailed() {
        Crashlytics.logException(new Exception(report.toString()));
        report.setLength(0);
        chatAttachment = null;
        setSizeImageCamera(60);
        if (imageFile != null) {
            createImageRequest(PicassoProvider.get().load(imageFile), true).into(camera);
        } else {
            camera.setImageResource(R.drawable.ic_food_camera);
        }
        uploadErrorLabel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.camera:
            case R.id.upload_image_error:
                // Showing a fragment that is already added would fail, so taps while the dialog is
                // up are ignored.
                if (!dialogCamera.isAdded()) {
                    dialogCamera.show(getParentFragmentManager(), "dialog_fragment");
                }

                break;
            case R.id.breakfast:
                // Each meal view toggles, and selecting one clears the other three, so at most one
                // meal is selected. Deselecting does not set mealType here; the check after the
                // switch nulls it. Example: tapping Lunch twice first sets mealType to Lunch, then
                // leaves nothing selected and mealType null.
                view.setSelected(!view.isSelected());
                if (view.isSelected()) {
                    mealType = FoodInfo.MealType.Breakfast;
                    lunch.setSelected(false);
                    dinner.setSelected(false);
                    snack.setSelected(false);
                }
                break;
            case R.id.lunch:
                view.setSelected(!view.isSelected());
                if (view.isSelected()) {
                    mealType = FoodInfo.MealType.Lunch;
                    breakfast.setSelected(false);
                    dinner.setSelected(false);
                    snack.setSelected(false);
                }
                break;
            case R.id.dinner:
                view.setSelected(!view.isSelected());
                if (view.isSelected()) {
                    mealType = FoodInfo.MealType.Dinner;
                    lunch.setSelected(false);
                    breakfast.setSelected(false);
                    snack.setSelected(false);
                }
                break;
            case R.id.snack:
                view.setSelected(!view.isSelected());
                if (view.isSelected()) {
                    mealType = FoodInfo.MealType.Snack;
                    lunch.setSelected(false);
                    dinner.setSelected(false);
                    breakfast.setSelected(false);
                }
                break;
        }

        if (!(breakfast.isSelected() || lunch.isSelected() || dinner.isSelected() || snack.isSelected())) {
            mealType = null;
        }

    }


    /**
     * Bounds the photo to a square the width of the screen, center-cropped and never enlarged; on
     * a 1080 px wide display that is 1080 x 1080. TakePhoto gets it for both camera and gallery.
     */
    private Request resizeRequest() {
        int size = Res.getDisplayMetrics().widthPixels;
        return new Request.Builder(42).resize(size, size).centerCrop().onlyScaleDown().build();
    }


    @Override
    protected int getMaxValue() {
        // The upper limit is 1300 for calories and 195 for carbs, and 1300 for any other type;
        // with getCircularIncrement, calories run from 0 to 1300 in steps of 10, and carbs run
        // from 0 to 195 in steps of 1.
        if (nutritionType == FoodInfo.NutritionType.Calories) {
            return 1300;
        }

        if (nutritionType == FoodInfo.NutritionType.Carbs) {
            return 195;
        }

        return 1300;
    }

    @Override
    protected int getMinValue() {
        return 0;
    }

    @Override
    protected int getDefaultValue() {
        return 0;
    }

    @Override
    public int getCircularIncrement() {
        if (nutritionType == FoodInfo.NutritionType.Calories) {
            return 10;
        }
        return 1;
    }

    @Override
    protected String getUnitsName() {
        // Returns an empty string while the fragment is detached, because getString needs a
        // context; this label is also sent with the chat message.
        if (getActivity() == null) {
            return "";
        }
        if (nutritionType == FoodInfo.NutritionType.Calories) {
            return getString(R.string.calories);
        }

        if (nutritionType == FoodInfo.NutritionType.Carbs) {
            return getString(R.string.carbs);
        }

        return getString(R.string.calories);
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.add_food_fragment_title);
    }

    @Override
    protected Class<? extends AddLogSplashActivity> getSplash() {
        return AddFoodLogSplashActivity.class;
    }

    @Override
    protected int getTrackerType() {
        // The same value that AddFoodLogSplashActivity and FoodTrackerActivity return.
        return 1;
    }

    @Override
    protected String pageNameForAnalytics() {
        return "Add food";
    }

    @Override
    protected String preferenceKeyForOnboarding() {
        return "FOOD_ADD_ONBOARDING_POPUP_SHOWN";
    }

    @Override
    protected void onApplyResource(TrackerResource resource) {
        // Tints the camera icon and the four meal icons with the tracker's main color; a null
        // resource leaves the defaults.
        super.onApplyResource(resource);

        if (resource == null) {
            return;
        }

        ResourcesKt.applySrcResource(camera, resource.mainColor());

        ImageView[] selectors = new ImageView[] {
                getView().findViewById(R.id.food_breakfast),
                getView().findViewById(R.id.food_lunch),
                getView().findViewById(R.id.food_dinner),
                getView().findViewById(R.id.food_snack)
        };

        // Paired by index with selectors (breakfast, lunch, dinner, snack), so both arrays must
        // keep the same order.
        int[] unselected = new int[] {
                R.drawable.ic_food_breakfast_unselected,
                R.drawable.ic_food_lunch_unselected,
                R.drawable.ic_food_dinner_unselected,
                R.drawable.ic_food_snack_unselected
        };
        ResourcesKt.applyColorToSelectors(selectors, unselected, resource.mainColor());


    }


    @Override
    public void onAddLogIconPressed() {
        // Disables the post icon so a second press cannot send the log twice while this one is
        // pending.
        enablePostLogIcon(false);
        FoodLog foodLog = new FoodLog();

        // Send image if attached
        if (imageFile != null) {
            // The full image file is encoded into the log and typed with the MIME type that
            // TakePhoto reports.
            String encodedImage = Cryptographer.encodeImageToString(imageFile);
            Photo photo = new Photo();
            photo.setData(encodedImage);
            photo.setType(TakePhoto.getInstance().getPhotoMimeType());
            foodLog.setPhoto(photo);
        }

        // The tracked value goes to exactly one of calories or carbs, chosen by nutritionType.
        if (nutritionType == FoodInfo.NutritionType.Calories) {
            foodLog.setCalories(getTrackedValue());
        }

        if (nutritionType == FoodInfo.NutritionType.Carbs) {
            foodLog.setCarbs(getTrackedValue());
        }

        if (!TextUtils.isEmpty(getLogDate())) {
            foodLog.setDate(getLogDate());
        }

        if (!TextUtils.isEmpty(notesField.getText())) {
            foodLog.setNotes(notesField.getText().toString());
        }

        if (mealType != null) {
            foodLog.setMealType(mealType);
        }

        // This dialog is dismissed by the tracker event observer or by onErrorResponse.
        progressDialog = Dialogs.progressDialog(getActivity(),
                Res.getString(R.string.please_wait_), getTrackerPickerTheme());
        progressDialog.show();
        getViewModel().addLog(foodLog);
    }

    private String getFileSizeInMB(long fileSize) {
        // Divides bytes by 1,048,576 and prints the raw double; for example, 3,145,728 bytes gives
        // "3.0".
        return "" + (double) fileSize / (1024 * 1024);
    }

    /**
     * A null photo is noted in the report and shows the failure state; imageFile is still
     * replaced with it.
     */
    @Override
    public void onPhotoTaken(final File photo) {
        if (photo != null) {
            addToReport("NAME: " + photo.getName());
            addToReport("SIZE: " + getFileSizeInMB(photo.length()) + " MB");
            addToReport("Time: " + System.currentTimeMillis());
        } else {
            addToReport("FOOD_LOG_IMAGE_FILE: no photo taken (null)");
        }

        // The failure path for the Picasso load, which hides the spinner and shows the error
        // state.
        DataErrorCallback errorCallback = error -> {
            error.printStackTrace();
            progressCamera.setVisibility(View.GONE);
            handleImageFailed();
        };

        imageFile = photo;
        setSizeImageCamera(60);
        if (photo == null) {
            handleImageFailed();
            return;
        }
        progressCamera.setVisibility(View.VISIBLE);
        // Drops Picasso's cached copy for this file, so a new photo written to the same path is
        // shown instead of the old bitmap.
        PicassoProvider.get().invalidate(photo);
        createImageRequest(PicassoProvider.get().load(photo), false).into(camera, new Callback() {
            @Override
            public void onSuccess() {
                addToReport("PICASSO: SUCCESS");
                uploadErrorLabel.setVisibility(View.GONE);
                // The upload starts only after the preview has loaded; its result comes back
                // through getUploadAttachData in observeData.
                getViewModel().uploadAttachmnt(photo, "photo");
            }

            @Override
            public void onError(Exception e) {
                addToReport("PICASSO: FAIL");
                errorCallback.onErrorResponse(e);
                Crashlytics.log("Picasso onError");
                Crashlytics.logException(e);
            }
        });
    }

    /**
     * In the error state (isAddLogBackground true), the request crops to a circle, and the view
     * gets a white circular background with a red ring and 15 px padding. Otherwise the request
     * rounds the corners, and the view's background and padding are cleared. The camera view is
     * changed as a side effect before the request is used.
     */
    private RequestCreator createImageRequest(RequestCreator requestCreator, boolean isAddLogBackground) {
        RequestCreator creator = requestCreator
                .resize(camera.getHeight(), camera.getWidth())
                .centerCrop()
                .onlyScaleDown();
        int padding = 0;
        if (isAddLogBackground) {
            padding = 15;
            creator.transform(Transformations.intoCircle());
            camera.setBackground(new CustomCircleImage(
                    Color.WHITE,
                    10,
                    ContextCompat.getColor(requireContext(), R.color.red_new),
                    getResources().getDimensionPixelSize(R.dimen.default_rounded_corner_size)
            ));
        } else {
            camera.setBackground(null);
            creator.transform(Transformations.roundCorners(Res.get()));
        }

        camera.setPadding(padding, padding, padding, padding);
        return creator;
    }

    private FoodTrackerViewModel getViewModel() {
        // Scoped to the activity, so every call returns the same FoodTrackerViewModel that other
        // fragments of this activity also get.
        return ViewModelProviders.of(getActivity()).get(FoodTrackerViewModel.class);
    }

    private void setSizeImageCamera(int size) {
        if (camera != null) {
            float scale = getResources().getDisplayMetrics().density;
            // Converts dp to whole pixels with rounding; 60 dp at density 2.75 gives (int) 165.5 =
            // 165 px, set as both height and width.
            int pixels = (int) (size * scale + 0.5f);
            camera.getLayoutParams().height = pixels;
            camera.getLayoutParams().width = pixels;
        }
    }

    @Override
    public void onPhotoError() {
        addToReport("FOOD_LOG_IMAGE_FILE: onPhotoError called");
        handleImageFailed();
    }

    @Override
    public void onStop() {
        // Clears the photo listener that was set in onCreateView.
        TakePhoto.getInstance().setPhotoTakenListenerIfNeeded(null);
        super.onStop();
    }

    @Override
    public void onDialogPhotoSelected() {
        // Reached through FoodTrackerActivity when the dialog's camera option is chosen; the
        // result comes back through onActivityResult.
        addToReport("SOURCE: camera");
        TakePhoto.getInstance().showCamera(this, resizeRequest(), R.string.permission_camera_access_explanation);
    }

    @Override
    public void onDialogGallerySelected() {
        // The gallery counterpart of onDialogPhotoSelected, with the same size limit and the same
        // return path.
        addToReport("SOURCE: gallery");
        TakePhoto.getInstance().showGallery(this, resizeRequest(), R.string.permission_gallery_write_external_storage_explanation);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that TakePhoto accepts for a photo request are passed on, with this
        // fragment as the listener.
        if (TakePhoto.getInstance().isPhotoRequestOk(requestCode, resultCode)) {
            TakePhoto.getInstance().onActivityResult(getActivity(), requestCode, resultCode, data, this);
        }
    }

    @Override
    protected void setDefaultValues() {
        super.setDefaultValues();
        // Opens the photo dialog right after the base defaults are applied.
        dialogCamera.show(getFragmentManager(), "dialog_fragment");
    }

    @Override
    public void onErrorResponse(Exception error) {
        // Does the same cleanup as the failed tracker event, but shows the alert through
        // Util.showAlert.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        enablePostLogIcon(true);
        error.printStackTrace();
        Util.showAlert(getActivity(), "", getString(R.string.unable_to_get_response), false, true);
    }

    private void sendMessageToChat() {
        getViewModel().sendMessageToChat(getTrackedValue(), getUnitsName(), mealType, notesField.getText().toString(),  chatAttachment);

    }

    private boolean isMealSelected(){
        return breakfast.isSelected() || lunch.isSelected() || dinner.isSelected() || snack.isSelected();
    }

    @Override
    public boolean changesMade() {
        // Changed if image was attached
        if (imageFile != null) {
            return true;
        }

        // Changed if the tracked value differs from the default
        if (getTrackedValue() != getDefaultValue()) {
            return true;
        }
        // Changed if a meal type is selected
        if (isMealSelected()) {
            return true;
        }
        return super.changesMade();
    }


}
