// Replacement of the QuickBlox SDK chat error (the SDK is not served).
package com.quickblox.chat.exception;

public class QBChatException extends Exception {
    public QBChatException(String message) {
        super(message);
    }
}
