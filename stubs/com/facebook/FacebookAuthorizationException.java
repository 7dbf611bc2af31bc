package com.facebook;

/** Stand-in for Facebook's login error; not the real SDK. */
public class FacebookAuthorizationException extends FacebookException {

    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
