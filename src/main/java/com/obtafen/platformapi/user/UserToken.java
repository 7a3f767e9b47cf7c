package com.obtafen.platformapi.user;

/** What the platform hands out at login: the user's id and the token later requests carry. */
public class UserToken {
    private String uid;
    private String api_token;

    public String getUid() { return uid; }

    public void setUid(String uid) { this.uid = uid; }

    public String getApi_token() { return api_token; }

    public void setApi_token(String api_token) { this.api_token = api_token; }
}
