/*
 * Receives push callbacks from the ObtafenFirebaseMessageService base class. It passes each one,
 * with its arguments unchanged, to the matching show method on the MessageCenterManager singleton,
 * so the display logic lives there.
 */
package com.obtafen.drivingrecord.service;

import android.util.Log;

import com.obtafen.drivingrecord.MessageCenterManager;
import com.obtafen.platformapi.message.ObtafenFirebaseMessageService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessageService extends ObtafenFirebaseMessageService {
    private String TAG = MyFirebaseMessageService.class.getSimpleName();

    @Override
    public void FCMDefaultMessage(RemoteMessage remoteMessage) {
        // getInstance is called on every message rather than cached, so each callback uses
        // whatever instance it returns at that moment.
        MessageCenterManager.getInstance().showFCMDefaultMessage(remoteMessage);
    }

    @Override
    public void FeedbackNotification(String feedbackId, String content, int status, String typeName) {
        MessageCenterManager.getInstance().showFeedbackNotification(feedbackId , content, status, typeName);
    }

    @Override
    public void FreeRtyNotification(String status, String productName) {
        MessageCenterManager.getInstance().showFreeRtyNotification(status , productName);
    }

    @Override
    public void WarrantyReviewNotification(String status, String productName) {
        MessageCenterManager.getInstance().showWarrantyReviewNotification(status , productName);
    }

    @Override
    public void MessageWithUri(String title, String content, String uri) {
        MessageCenterManager.getInstance().showMessageWithUri(title , content, uri);
    }

    @Override
    public void SystemNotification(String content) {
        MessageCenterManager.getInstance().showSystemNotification(content);
    }

    @Override
    public void AccountOtherLogin() {
        // Other-login events are not forwarded to the manager; they only write an error-level log
        // entry tagged with this class name.
        Log.e(TAG, "AccountOtherLogin: " );
    }
}
