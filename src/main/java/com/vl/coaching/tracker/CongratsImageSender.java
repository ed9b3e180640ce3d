package com.vl.coaching.tracker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ellator.core.utils.RxUtils;
import com.vl.coaching.App;
import com.vl.coaching.messenger.MessengerManager;
import com.vl.coaching.util.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Sends a congratulation to the coach chat as a picture: the view (not on screen) is laid out at
 * the given size, drawn into a JPEG file, uploaded to the chat and sent as an attachment message.
 */
public class CongratsImageSender {

    private final View view;
    private final int height;
    private final int width;

    public CongratsImageSender(View view, int height, int width) {
        this.view = view;
        this.height = height;
        this.width = width;
    }

    public void start() {
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(App.get().getCacheDir(), "congratulation.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            L.e(e);
            return;
        }
        RxUtils.observe(MessengerManager.get().uploadAttachment(file, "photo"))
                .subscribe(attachment -> MessengerManager.get().sendAttachmentMessage(attachment), L::e);
    }
}
