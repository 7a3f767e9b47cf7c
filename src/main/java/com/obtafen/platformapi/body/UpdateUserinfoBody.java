package com.obtafen.platformapi.body;

/** Changes to the user: a field left null stays as it is; passwords are MD5. */
public class UpdateUserinfoBody {
    private String nickname;
    private String oldpwd;
    private String password;

    public String getNickname() { return nickname; }

    public void setNickname(String nickname) { this.nickname = nickname; }

    public String getOldpwd() { return oldpwd; }

    public void setOldpwd(String oldpwd) { this.oldpwd = oldpwd; }

    public String getPassword() { return password; }

    public void setPassword(String password) { this.password = password; }
}
