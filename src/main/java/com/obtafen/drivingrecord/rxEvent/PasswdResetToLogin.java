/*
 * Event carrying two public strings, account and pasaswd, set by its constructor.
 */
package com.obtafen.drivingrecord.rxEvent;

public class PasswdResetToLogin {

    public String account;
    public String pasaswd;

    public PasswdResetToLogin(String account, String pasaswd) {
        this.account = account;
        this.pasaswd = pasaswd;

    }
}
