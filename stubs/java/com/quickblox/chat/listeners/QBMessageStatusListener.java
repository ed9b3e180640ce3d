// Replacement of the QuickBlox SDK listener of this name (the SDK is not served): delivered and read marks of messages.
package com.quickblox.chat.listeners;

public interface QBMessageStatusListener {
    void processMessageDelivered(String messageId, String dialogId, Integer userId);
    void processMessageRead(String messageId, String dialogId, Integer userId);
}
