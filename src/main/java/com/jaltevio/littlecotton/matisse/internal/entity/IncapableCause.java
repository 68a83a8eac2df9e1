package com.jaltevio.littlecotton.matisse.internal.entity;

/**
 * Why an item can't be selected. The picker shows the message as a toast.
 */
public class IncapableCause {

    private final String mMessage;

    public IncapableCause(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
