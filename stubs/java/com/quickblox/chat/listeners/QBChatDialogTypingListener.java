// Replacement of the QuickBlox SDK listener of this name (the SDK is not served): typing notifications of a dialog.
package com.quickblox.chat.listeners;

public interface QBChatDialogTypingListener {
    void processUserIsTyping(String dialogId, Integer userId);
    void processUserStopTyping(String dialogId, Integer userId);
}
