/*
 * Routes each incoming push to one abstract handler, chosen by the number in the data's "type"
 * field; a subclass supplies what each handler does. Which data fields are passed depends on the
 * type: a type 7 push hands over id, msg, feedback_status as a number and feed_type_name. A
 * missing or non-numeric type becomes -1 and, like any unlisted number, falls through to
 * FCMDefaultMessage with the whole message.
 */
package com.obtafen.platformapi.message;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives the platform's pushes: the data's "type" is the message type of the message list (1 system,
 * 7 feedback reply, 14 activity, 15 warranty review, 16 free-trial review, 20 login elsewhere), the
 * other data keys are that type's payload fields; anything else is a plain message.
 */
public abstract class ObtafenFirebaseMessageService extends FirebaseMessagingService {

    public abstract void FCMDefaultMessage(RemoteMessage remoteMessage);

    public abstract void FeedbackNotification(String feedbackId, String content, int status, String typeName);

    public abstract void FreeRtyNotification(String status, String productName);

    public abstract void WarrantyReviewNotification(String status, String productName);

    public abstract void MessageWithUri(String title, String content, String uri);

    public abstract void SystemNotification(String content);

    public abstract void AccountOtherLogin();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        switch (number(data.get("type"))) {
            case 1:
                SystemNotification(data.get("content"));
                break;
            case 7:
                // feedback_status goes through number as well, so a missing or malformed value
                // arrives as -1.
                FeedbackNotification(data.get("id"), data.get("msg"), number(data.get("feedback_status")), data.get("feed_type_name"));
                break;
            case 14:
                MessageWithUri(data.get("title"), data.get("msg"), data.get("url"));
                break;
            case 15:
                WarrantyReviewNotification(data.get("status"), data.get("product_name"));
                break;
            case 16:
                FreeRtyNotification(data.get("status"), data.get("product_name"));
                break;
            case 20:
                AccountOtherLogin();
                break;
            default:
                FCMDefaultMessage(remoteMessage);
        }
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            // Integer.parseInt throws NumberFormatException on null as well as on malformed text,
            // so both cases end up here.
            return -1;
        }
    }
}
