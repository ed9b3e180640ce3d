// Replacement of the QuickBlox SDK listener of this name (the SDK is not served): messages of a dialog and errors in sending them.
package com.quickblox.chat.listeners;

import com.quickblox.chat.exception.QBChatException;
import com.quickblox.chat.model.QBChatMessage;

public interface QBChatDialogMessageListener {
    void processMessage(String dialogId, QBChatMessage message, Integer senderId);
    void processError(String dialogId, QBChatException exception, QBChatMessage message, Integer senderId);
}
