package com.obtafen.platformapi.user;

import com.obtafen.platformapi.bean.UserInfo;

/** The logged-in user and token, kept across restarts, and the platform node chosen per country. */
public interface IUserManager {
    UserInfo getUser();

    String getUserAccount();

    boolean isLogin();

    UserToken getUserToken();

    void saveLogin(UserInfo user, UserToken token);

    void updateUser(UserInfo user);

    void notifyUserPhotoChanged(String photo);

    void cleanUserInfo();

    String getCountryNodeServerBaseWebUrl(String countryZipCode);

    void saveCountryNodeServerBaseUrl(String countryZipCode, String regionNodeJson);
}
