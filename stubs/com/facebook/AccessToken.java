/*
 * Stand-in for the Facebook SDK (sign-in, Graph "me", share and app events are an outside
 * service that can't be had here): only the members the Gameboss SDK calls.
 * The token of the signed-in user; it also carries the user's id and email, which the
 * stand-in's Graph "me" request answers with.
 */
package com.facebook;

public class AccessToken {
    private static AccessToken currentAccessToken;
    private final String userId;
    private final String email;

    public AccessToken(String userId, String email) {
        this.userId = userId;
        this.email = email;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    String getEmail() {
        return email;
    }

    @Override
    public String toString() {
        return "AccessToken{userId=" + userId + "}";
    }
}
