package com.facebook;

/** Stand-in for Facebook's Graph request method; not the real SDK. */
public enum HttpMethod {
    GET, POST, DELETE
}
