/*
 * Builds the account requests on the platform service and hands each to PlatformRequest's
 * subscribe, whose callback gets the whole answer, or subscribeData, whose callback gets the
 * answer's data type. Passwords are hashed with MD5Util before they are sent. Requests made for a
 * user read the token from UserManager's preferences at the moment of the call; login is the step
 * that stores it there, and logout leaves the stored user in place until cleanUserInfo is called.
 */
package com.obtafen.platformapi.user;

import com.carozhu.rxhttp.callback.RequestCallback;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.obtafen.platformapi.PlatformBuilder;
import com.obtafen.platformapi.PlatformService;
import com.obtafen.platformapi.bean.BaseResponse;
import com.obtafen.platformapi.bean.RegionNodeBaseUrlBean;
import com.obtafen.platformapi.bean.UserInfo;
import com.obtafen.platformapi.body.PasswdResetBody;
import com.obtafen.platformapi.body.UpdateUserinfoBody;
import com.obtafen.platformapi.fileapi.FileManager;
import com.obtafen.platformapi.tools.GsonHelper;
import com.obtafen.platformapi.tools.MD5Util;
import com.obtafen.platformapi.tools.SystemUtil;

import io.reactivex.disposables.Disposable;

import static com.obtafen.platformapi.PlatformRequest.body;
import static com.obtafen.platformapi.PlatformRequest.subscribe;
import static com.obtafen.platformapi.PlatformRequest.subscribeData;

/** The account requests of the platform. */
public class UserApiManager {
    private static final UserApiManager INSTANCE = new UserApiManager();

    public static UserApiManager getInstance() {
        return INSTANCE;
    }

    private static PlatformService api() {
        return PlatformBuilder.getInstance().service();
    }

    /** The api_token of the logged-in user, for the requests that need it; null when logged out. */
    public static String token() {
        // Read from preferences on each call, so a token saved by login is used at once, and after
        // cleanUserInfo this returns null and requests go out with a null token.
        UserToken token = UserManager.getInstance().getUserToken();
        return token == null ? null : token.getApi_token();
    }

    public Disposable requestBaseUrlByCountry(RequestCallback<RegionNodeBaseUrlBean> callback) {
        // The country is SystemUtil's calling code, so "44" for a British SIM, or an ISO code when
        // the country is not in its table.
        String zip = SystemUtil.getCountryZipCode(PlatformBuilder.getInstance().getApplication());
        return subscribeData(api().region(zip), callback);
    }

    public Disposable requestRegisterEmailVerifyCode(String email, RequestCallback<BaseResponse<Object>> callback) {
        return subscribe(api().registerCode(body("email", email)), callback);
    }

    public Disposable verifyRegisterEmailCode(String account, String code, RequestCallback<BaseResponse<Object>> callback) {
        return subscribe(api().registerVerify(body("account", account, "code", code)), callback);
    }

    public Disposable register(String account, String password, String code, RequestCallback<BaseResponse<UserToken>> callback) {
        // Only the MD5 of the password is sent; login hashes the same way, and both have to keep
        // using md5Encode for the account to match.
        return subscribe(api().register(body("account", account, "password", MD5Util.md5Encode(password), "code", code)), callback);
    }

    /** On success keeps the token and the user, with the password's MD5 for the later change-password check. */
    public Disposable login(String account, String password, RequestCallback<UserInfo> callback) {
        final String md5 = MD5Util.md5Encode(password);
        // The raw answer's data is a JsonObject with "user" and "token" members; the map turns it
        // into an answer whose data is the UserInfo, keeping the code and msg.
        return subscribeData(api().login(body("account", account, "password", md5)).map(response -> {
            BaseResponse<UserInfo> result = new BaseResponse<>();
            result.setCode(response.getCode());
            result.setMsg(response.getMsg());
            JsonObject data = response.getData();
            // The login is saved only on success with data present; otherwise the result keeps the
            // code and msg with null data.
            if (response.getCode() == BaseResponse.SUCCESS && data != null) {
                UserInfo user = GsonHelper.changeGsonToBean(data.get("user"), UserInfo.class);
                // Replaces whatever passwd the user object carried with the MD5 just sent.
                user.setPasswd(md5);
                // User and token are written in one preferences edit, so isLogin becomes true only
                // once both are stored.
                UserManager.getInstance().saveLogin(user, GsonHelper.changeGsonToBean(data.get("token"), UserToken.class));
                result.setData(user);
            }
            return result;
        }), callback);
    }

    public Disposable loginSend(String email, RequestCallback<BaseResponse<Object>> callback) {
        return subscribe(api().loginSend(body("email", email)), callback);
    }

    public Disposable verifyCodeForChangeOrForgetpasswd(String email, String code, RequestCallback<BaseResponse<Object>> callback) {
        return subscribe(api().passwdVerify(body("account", email, "code", code)), callback);
    }

    public Disposable passwdReset(PasswdResetBody resetBody, RequestCallback<BaseResponse<Object>> callback) {
        return subscribe(api().passwdReset(resetBody), callback);
    }

    public Disposable updateUserInfo(UpdateUserinfoBody updateBody, RequestCallback<BaseResponse<Object>> callback) {
        return subscribe(api().updateUserInfo(token(), updateBody), callback);
    }

    public Disposable logout(RequestCallback<BaseResponse<Object>> callback) {
        // Sends the request only; the stored user and token remain until cleanUserInfo is called.
        return subscribe(api().logout(token()), callback);
    }

    /** A download address for the file uploaded last. */
    public Disposable generateFileDownloadSignUrl(RequestCallback<String> callback) {
        // Reads FileManager's key at call time, so the key is null until an upload through
        // uploadPreFileSignBean has succeeded.
        return subscribeData(api().downloadUrl(token(), FileManager.getInstance().getLastFileKey()), callback);
    }

    /** Whether this phone (uuid) has had the gift of the model's rating activity: data 1 yes, 0 no. */
    public Disposable haveGift(String model, String uuid, RequestCallback<BaseResponse<Integer>> callback) {
        return subscribe(api().haveGift(model, uuid), callback);
    }

    /** The model's rating activity (id, reward_grade; id 0 when there is none). */
    public Disposable getActivity(String model, RequestCallback<BaseResponse<LinkedTreeMap<String, Object>>> callback) {
        return subscribe(api().activity(model), callback);
    }
}
