/*
 * Backs the food-tracker screen. It saves food logs through the app data loader, sends food
 * entries and optional photos to the chat, and uploads attachment files. Results reach the UI
 * through two LiveData streams: save outcomes arrive as tracker events, and an upload arrives as a
 * ChatAttachment or as null on failure. Only one upload subscription is held at a time, and it is
 * disposed when a new upload starts or the view model is cleared.
 */
package com.vl.coaching.tracker;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.crashlytics.android.Crashlytics;
import com.ellator.core.utils.RxUtils;
import com.ellator.messenger2.model.ChatAttachment;
import com.ellator.messenger2.model.Message;
import com.vl.coaching.App;
import com.vl.coaching.messenger.MessengerManager;
import com.vl.coaching.models.logs.FoodLog;
import com.vl.coaching.util.TakePhoto;

import io.reactivex.disposables.Disposable;

import java.io.File;

public class FoodTrackerViewModel extends AndroidViewModel {
    /**
     * Subscription of the current upload, kept so it can be cancelled.
     */
    Disposable attachmentDisposal;

    public FoodTrackerViewModel(Application application) {
        super(application);
    }

    private MutableLiveData<TrackerViewModel.Event> trackerEventsData = new MutableLiveData<>();

    public MutableLiveData<TrackerViewModel.Event> getTrackerEventsData() {
        return trackerEventsData;
    }

    public MutableLiveData<ChatAttachment> getUploadAttachData() {
        return uploadAttachData;
    }

    private MutableLiveData<ChatAttachment> uploadAttachData = new MutableLiveData<>();

    public void addLog(FoodLog log) {
        // Posts event 2 from the response callback and event 3 from the error callback.
        App.getDataLoaderManager().addFoodLog(log,
                response -> postTrackerEvent(2),
                error -> postTrackerEvent(3));

    }

    protected void postTrackerEvent(int event) {
        // LiveData.setValue must run on the main thread, so callers must invoke this there.
        trackerEventsData.setValue(new TrackerViewModel.Event(event));
    }

    public void sendMessageToChat(int type, String title, String description, String rating, ChatAttachment photo) {
        // The food text message is sent before the optional photo attachment.
        MessengerManager.get().sendTrackerMessage(Message.bodyfromFood(type, title, description, rating), "Food");
        if (photo != null) {
            MessengerManager.get().sendAttachmentMessage(photo);
        }
    }

    public void uploadAttachmnt(File file, String type) {
        // The earlier upload is disposed first, so its late result can't overwrite the new one.
        disposeUploadAttachments();
        attachmentDisposal = RxUtils.observe(MessengerManager.get().uploadAttachment(file, type)).subscribe(attachment -> uploadAttachData.setValue(attachment), throwable -> {
            throwable.printStackTrace();
            // Null tells observers the upload failed; the error is then recorded in Crashlytics
            // and in the TakePhoto report.
            uploadAttachData.setValue(null);
            Crashlytics.log("upload attachment error");
            Crashlytics.logException(throwable);
            TakePhoto.getInstance().getReport().append("FoodTrackerViewModel: Attachments request failed! - ").append(throwable.getMessage());
        });
    }

    private void disposeUploadAttachments() {
        if (attachmentDisposal != null && !attachmentDisposal.isDisposed()) {
            attachmentDisposal.dispose();
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposing here stops an upload result from being delivered after the view model is
        // cleared.
        disposeUploadAttachments();
    }
}
