package com.obtafen.platformapi.body;

/** A forgotten password replaced: the e-mailed code proves the account; password is MD5. */
public class PasswdResetBody {
    private String account;
    private String password;
    private String code;

    public String getAccount() { return account; }

    public void setAccount(String account) { this.account = account; }

    public String getPassword() { return password; }

    public void setPassword(String password) { this.password = password; }

    public String getCode() { return code; }

    public void setCode(String code) { this.code = code; }
}
