package com.obtafen.platformapi.feedback;

import com.obtafen.platformapi.PlatformBuilder;
import com.obtafen.platformapi.PlatformService;
import com.obtafen.platformapi.bean.BaseResponse;
import com.obtafen.platformapi.bean.FeedbackFQAType;
import com.obtafen.platformapi.bean.SupportProduct;
import com.obtafen.platformapi.body.FeedbackCommitBodyV2;
import com.obtafen.platformapi.user.UserApiManager;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/** Products, feedback types and feedback commits on the platform; each call is an Observable already on io. */
public class FeedbackManager {
    private static final FeedbackManager INSTANCE = new FeedbackManager();

    public static FeedbackManager getInstance() {
        return INSTANCE;
    }

    private static PlatformService service() {
        return PlatformBuilder.getInstance().service();
    }

    public Observable<BaseResponse<List<SupportProduct>>> getSupportProductList() {
        return service().supportProducts().subscribeOn(Schedulers.io());
    }

    public Observable<BaseResponse<List<FeedbackFQAType>>> getFeedbackFQAType() {
        return service().feedbackTypes().subscribeOn(Schedulers.io());
    }

    /** 1000 when the logged-in user may send one more feedback, 1901 when he has sent too many. */
    public Observable<BaseResponse<Object>> getCheckUserCanCommitFeedbackObs() {
        return Observable.defer(() -> service().feedbackCheck(UserApiManager.token())).subscribeOn(Schedulers.io());
    }

    public Observable<BaseResponse<Object>> commitFeedbackV2(FeedbackCommitBodyV2 body) {
        return Observable.defer(() -> service().feedbackCommit(UserApiManager.token(), body)).subscribeOn(Schedulers.io());
    }

    /** The same, with the keys of the files uploaded for it. */
    public Observable<BaseResponse<Object>> commitFeedbackV2(FeedbackCommitBodyV2 body, List<String> files) {
        body.setFiles(files);
        return commitFeedbackV2(body);
    }
}
