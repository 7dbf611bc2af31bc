package com.facebook;

/**
 * Stand-in for Facebook's access token; not the real SDK. It also holds the signed-in account's
 * profile, which GraphRequest answers from.
 */
public class AccessToken {

    /**
     * Kept only in memory, unlike the SDK, which caches the current token across launches.
     */
    private static AccessToken current;

    private final String token;
    final String userId;
    final String name;
    final String email;
    final String gender;
    final String pictureUrl;

    public AccessToken(String token, String userId, String name, String email, String gender, String pictureUrl) {
        this.token = token;
        this.userId = userId;
        this.name = name;
        this.email = email;
        this.gender = gender;
        this.pictureUrl = pictureUrl;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String d() {
        return token;
    }

    public String k() {
        return userId;
    }
}
