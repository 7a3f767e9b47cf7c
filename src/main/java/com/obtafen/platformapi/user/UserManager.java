/*
 * Stores the logged-in user and token as Gson JSON under two keys of the "platform_user"
 * preferences, and each platform node under "node_" plus a country code. Nothing is kept in
 * memory: every getter parses the stored text again, so each returned UserInfo is a new object,
 * and changes to it reach storage only through updateUser or saveLogin.
 */
package com.obtafen.platformapi.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtafen.platformapi.PlatformBuilder;
import com.obtafen.platformapi.bean.RegionNodeBaseUrlBean;
import com.obtafen.platformapi.bean.UserInfo;
import com.obtafen.platformapi.tools.GsonHelper;

/** Keeps the user in the application's preferences, read at each call. */
public class UserManager implements IUserManager {
    private static final UserManager INSTANCE = new UserManager();
    private static final String USER = "user";
    private static final String TOKEN = "token";
    private static final String NODE = "node_";

    public static IUserManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        return PlatformBuilder.getInstance().getApplication().getSharedPreferences("platform_user", Context.MODE_PRIVATE);
    }

    public UserInfo getUser() {
        // jsonToBean returns null for an absent key, which is how a logged-out state shows here.
        return GsonHelper.jsonToBean(sp().getString(USER, null), UserInfo.class);
    }

    public String getUserAccount() {
        UserInfo user = getUser();
        return user == null ? null : user.getAccount();
    }

    public boolean isLogin() {
        // Both entries have to be present; a user without a token counts as logged out.
        return getUser() != null && getUserToken() != null;
    }

    public UserToken getUserToken() {
        return GsonHelper.jsonToBean(sp().getString(TOKEN, null), UserToken.class);
    }

    public void saveLogin(UserInfo user, UserToken token) {
        sp().edit().putString(USER, GsonHelper.toJsonString(user)).putString(TOKEN, GsonHelper.toJsonString(token)).apply();
    }

    public void updateUser(UserInfo user) {
        // A null user is ignored rather than clearing the entry; cleanUserInfo is what removes it.
        if (user != null) sp().edit().putString(USER, GsonHelper.toJsonString(user)).apply();
    }

    public void notifyUserPhotoChanged(String photo) {
        UserInfo user = getUser();
        if (user == null) return;
        user.setPhoto(photo);
        updateUser(user);
    }

    public void cleanUserInfo() {
        // Node entries are kept, so the chosen node survives a logout.
        sp().edit().remove(USER).remove(TOKEN).apply();
    }

    public String getCountryNodeServerBaseWebUrl(String countryZipCode) {
        RegionNodeBaseUrlBean node = GsonHelper.jsonToBean(sp().getString(NODE + countryZipCode, null), RegionNodeBaseUrlBean.class);
        return node == null ? null : node.getWeb();
    }

    public void saveCountryNodeServerBaseUrl(String countryZipCode, String regionNodeJson) {
        // The JSON is stored as given, under a key such as "node_44";
        // getCountryNodeServerBaseWebUrl parses it into RegionNodeBaseUrlBean when asked and
        // returns its web.
        sp().edit().putString(NODE + countryZipCode, regionNodeJson).apply();
    }
}
