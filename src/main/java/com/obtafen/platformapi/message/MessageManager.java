/*
 * Fetches pages of messages and sets a message's read status; each request carries the logged-in
 * user's token, and its answer reaches the callback through PlatformRequest.subscribe.
 */
package com.obtafen.platformapi.message;

import com.carozhu.rxhttp.callback.RequestCallback;
import com.obtafen.platformapi.PlatformBuilder;
import com.obtafen.platformapi.bean.BaseResponse;
import com.obtafen.platformapi.bean.MessageData;
import com.obtafen.platformapi.user.UserManager;
import com.obtafen.platformapi.user.UserToken;

import java.util.List;

import io.reactivex.disposables.Disposable;

import static com.obtafen.platformapi.PlatformRequest.body;
import static com.obtafen.platformapi.PlatformRequest.subscribe;

/** The user's messages on the platform. */
public class MessageManager {
    private static final MessageManager INSTANCE = new MessageManager();

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    /** One page of rows messages older than time (0: the newest); throws when nobody is logged in. */
    public Disposable getMessageList(int rows, int time, int type, RequestCallback<BaseResponse<List<MessageData>>> callback) {
        return subscribe(PlatformBuilder.getInstance().service().messages(token(), rows, time, type), callback);
    }

    /** Sets the message's read status (1: read). */
    public Disposable flagMessageReaded(String id, int status, RequestCallback<BaseResponse<Object>> callback) {
        // The body carries the id and the status as text, so status 1 is sent as "1".
        return subscribe(PlatformBuilder.getInstance().service().readMessage(token(), body("id", id, "status", String.valueOf(status))), callback);
    }

    /**
     * Unlike UserApiManager.token, which returns null, this throws a RuntimeException when no user
     * or token is stored, so both calls above fail in the caller's thread before any request is
     * built.
     */
    private static String token() {
        UserToken token = UserManager.getInstance().getUserToken();
        if (!UserManager.getInstance().isLogin() || token == null) throw new RuntimeException("not logged in");
        return token.getApi_token();
    }
}
