package com.facebook;

/** Stand-in for Facebook's exception; not the real SDK. */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
