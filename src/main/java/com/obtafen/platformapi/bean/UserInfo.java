/*
 * Holds the user as Gson reads it from the login answer's "user" member and as UserManager writes
 * it to and reads it from preferences, so the field names are the JSON keys.
 */
package com.obtafen.platformapi.bean;

/** The logged-in user; passwd holds the MD5 of the password, register_time is in seconds. */
public class UserInfo {
    private String account;
    private String nickname;
    private String photo;
    /**
     * UserApiManager.login overwrites this with the MD5 it just sent, after Gson has read the
     * rest, and then stores the user.
     */
    private String passwd;
    private int loginType;
    private long register_time;

    public String getAccount() { return account; }

    public void setAccount(String account) { this.account = account; }

    public String getNickname() { return nickname; }

    public void setNickname(String nickname) { this.nickname = nickname; }

    public String getPhoto() { return photo; }

    public void setPhoto(String photo) { this.photo = photo; }

    public String getPasswd() { return passwd; }

    public void setPasswd(String passwd) { this.passwd = passwd; }

    public int getLoginType() { return loginType; }

    public void setLoginType(int loginType) { this.loginType = loginType; }

    public long getRegister_time() { return register_time; }

    public void setRegister_time(long register_time) { this.register_time = register_time; }
}
