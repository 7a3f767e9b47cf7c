package com.obtafen.platformapi.firmware;

import com.carozhu.rxhttp.callback.RequestCallback;
import com.obtafen.platformapi.PlatformBuilder;
import com.obtafen.platformapi.bean.FirmwareVersionBean;

import io.reactivex.disposables.Disposable;

import static com.obtafen.platformapi.PlatformRequest.subscribeData;

/** The camera firmware on the platform: the newest version of a model and a download address for its file. */
public class FirmwareManager {
    private static final FirmwareManager INSTANCE = new FirmwareManager();

    public static FirmwareManager getInstance() {
        return INSTANCE;
    }

    public Disposable inquireFirmwareVersion(String name, RequestCallback<FirmwareVersionBean> callback) {
        return subscribeData(PlatformBuilder.getInstance().service().firmwareVersion(name), callback);
    }

    /** A signed address the file of this version can be fetched from (GET, with its MD5 as ETag). */
    public Disposable makePackGetPreSignUrl(String bucket, String type, String model, String versionCode, String key,
                                           RequestCallback<String> callback) {
        return subscribeData(PlatformBuilder.getInstance().service().firmwareUrl(bucket, type, model, versionCode, key), callback);
    }
}
