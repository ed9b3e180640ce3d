package com.ellator.messenger2.exception;

/**
 * A chat failure: its type tells the step that failed (1 no chat data, 2 login, 3 joining the room,
 * 4 sending, 5 connection lost, 10 an error the chat reported), the cause says why.
 */
public class ChatException extends Exception {
    private final int exceptionType;

    public ChatException(int exceptionType, Exception cause) {
        super(cause);
        this.exceptionType = exceptionType;
    }

    public int getExceptionType() {
        return exceptionType;
    }
}
