/*
 * Fetches and submits the user's warranties with the token from UserApiManager.token, passing
 * answers to callbacks through PlatformRequest.subscribe.
 */
package com.obtafen.platformapi.warranty;

import com.carozhu.rxhttp.callback.RequestCallback;
import com.obtafen.commonutils.DVUsermanager;
import com.obtafen.platformapi.PlatformBuilder;
import com.obtafen.platformapi.bean.BaseResponse;
import com.obtafen.platformapi.bean.WarrantyBean;
import com.obtafen.platformapi.user.UserApiManager;

import java.util.List;

import io.reactivex.disposables.Disposable;

import static com.obtafen.platformapi.PlatformRequest.body;
import static com.obtafen.platformapi.PlatformRequest.subscribe;

/** The user's warranties on the platform. */
public class WarrantyManager {
    private static final WarrantyManager INSTANCE = new WarrantyManager();

    public static WarrantyManager getInstance() {
        return INSTANCE;
    }

    /** Also keeps the list in DVUsermanager's cache. */
    public Disposable getWarranty(RequestCallback<BaseResponse<List<WarrantyBean>>> callback) {
        return subscribe(PlatformBuilder.getInstance().service().warranties(UserApiManager.token())
                .doOnNext(response -> {
                    // Only a success code updates the cache, and it does so before the answer
                    // moves on to the callback, so a failed fetch leaves the last cached list in
                    // place.
                    if (response.getCode() == BaseResponse.SUCCESS) DVUsermanager.getInstance().setCacheUserWarranty(response.getData());
                }), callback);
    }

    /** Applies for the warranty of a bought product; type tells how it was bought. */
    public Disposable commitWarranty(String order, String productName, String address, String email, String phone, int type,
                                     RequestCallback<BaseResponse<Object>> callback) {
        // Every field goes as text in one body; type is sent as its decimal string, so 2 becomes
        // "2".
        return subscribe(PlatformBuilder.getInstance().service().commitWarranty(UserApiManager.token(),
                body("order", order, "product_name", productName, "address", address, "email", email, "phone", phone,
                        "type", String.valueOf(type))), callback);
    }
}
