package com.melvitor.sdk.internal;

public class LDNotLoginException extends LDException {

    public LDNotLoginException(String message) {
        super(message);
    }
}
