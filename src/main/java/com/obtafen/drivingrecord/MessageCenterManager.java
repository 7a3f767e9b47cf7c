/*
 * Turns each kind of app message into a localized title and body, then hands it to
 * AppNotificationHelper.showNotification. Those notifications get the broadcast-based click and
 * dismiss handling. getInstance refreshes the stored context from the platform application on
 * every call. Push payloads arrive through the Umeng and FCM methods, where data fields can
 * replace the displayed fields.
 */
package com.obtafen.drivingrecord;

import android.content.Context;
import android.text.TextUtils;

import com.obtafen.commonutils.AppInfoUtil;
import com.obtafen.commonutils.LanguageHelper;
import com.obtafen.platformapi.PlatformBuilder;
import com.obtafen.platformapi.user.UserManager;
import com.google.firebase.messaging.RemoteMessage;
import com.umeng.message.entity.UMessage;

public class MessageCenterManager {

  /**
   * Read by every builder method for string resources and for posting; getInstance overwrites it
   * each time it is called.
   */
  private Context context = PlatformBuilder.Companion.getInstance().getApplication().getBaseContext();


  private static class MessageCenterManagerHolder {
    private static final MessageCenterManager INSTANCE = new MessageCenterManager();
  }

  public static MessageCenterManager getInstance() {
    MessageCenterManagerHolder.INSTANCE.context = PlatformBuilder.Companion.getInstance().getApplication().getBaseContext();
    return MessageCenterManagerHolder.INSTANCE;
  }


  /**
   * Status "1" gives "<you_applied> <productName> <approved_click_view>", and "2" uses the failure
   * text instead. Any other status leaves the message as "unknown".
   */
  public void showWarrantyReviewNotification(String status, String productName) {
    String title = context.getString(R.string.extended_warranty_review);
    String you_applied = context.getString(R.string.you_applied);
    String approved_click_view = context.getString(R.string.approved_click_view);
    String un_pass_review = context.getString(R.string.un_pass_review);
    String msg = "unknown";
    switch (status) {
      case ApplyStatus.passed:
        msg = you_applied + " " + productName + " " + approved_click_view;
        break;
      case ApplyStatus.un_passed:
        msg = you_applied + " " + productName + " " + un_pass_review;
        break;
    }

    AppNotificationHelper.getInstance().showNotification(context, title, msg);
  }

  /**
   * Same status mapping as the warranty review, under the free-trial title.
   */
  public void showFreeRtyNotification(String status, String productName) {
    String title = context.getString(R.string.msg_title_free_try);
    String you_applied = context.getString(R.string.you_applied);
    String approved_click_view = context.getString(R.string.approved_click_view);
    String un_pass_review = context.getString(R.string.un_pass_review);
    String msg = "unknown";
    switch (status) {
      case ApplyStatus.passed:
        msg = you_applied + " " + productName + " " + approved_click_view;
        break;
      case ApplyStatus.un_passed:
        msg = you_applied + " " + productName + " " + un_pass_review;
        break;
    }

    AppNotificationHelper.getInstance().showNotification(context, title, msg);
  }


  public void showMessageWithUri(String title, String content, String uri) {
    // The URI follows the content on a new line, so it also ends up in the broadcast message
    // extra.
    String msg = content + "\n" + uri;
    AppNotificationHelper.getInstance().showNotification(context, title, msg);
  }

  /**
   * The user info is cleared before any check, even when no notification is shown. The
   * notification appears only when isActive is false and no app process matches the package name.
   */
  public void showAccountOtherLoginDialog(String email, String country_code, String phone, long time, boolean isActive) {
    String title = LanguageHelper.getString(R.string.msg_txt_accout_login_remind);
    UserManager.getInstance().cleanUserInfo();

    StringBuilder contentBuilder = new StringBuilder();

    boolean hasTip = false;
    if (!TextUtils.isEmpty(country_code) && !TextUtils.isEmpty(phone)) {
      String accountTip = country_code + phone;
      // The phone text is used only when both the country code and the phone number are non-empty;
      // the two are joined with no separator.
      contentBuilder.append(LanguageHelper.getString(R.string.msg_txt_your_accout_is_already)).append(" ").append(accountTip).append(LanguageHelper.getString(R.string.login));
      hasTip = true;
    }

    if (time > 0) {
      // The time arrives in seconds and is converted to milliseconds in long arithmetic. For
      // example, 1000 seconds becomes 1000000 ms.
      String timeString = LanguageHelper.formatLocaleString(context, time * 1000,  "yyyy-MM-dd HH:mm");
      contentBuilder.append(" ").append(LanguageHelper.getString(R.string.msg_txt_login_time)).append(": ").append(timeString);
      hasTip = true;
    }
    // When neither the phone text nor the time was added, a generic "logged in on another phone"
    // sentence is used instead.
    if (!hasTip) {
      contentBuilder.append(LanguageHelper.getString(R.string.msg_txt_your_accout_is_already)).append(" ").append(LanguageHelper.getString(R.string.msg_txt_login_on_otherphone));
    }

    String content = contentBuilder.toString();

    if (!isActive) {
      if (!AppNotificationHelper.isAppAlive(context, AppInfoUtil.getPackageName(context))) {
        AppNotificationHelper.getInstance().showNotification(context, title, content);
      }
    }
  }

  public void showFeedbackNotification(String feedbackId, String content, int status, String typeName){
    String title = LanguageHelper.getString(R.string.msg_text_feedback) + " " + typeName + " " + LanguageHelper.getString(R.string.msg_text_question_reply) + ":";
    // Status 1 replaces the reply content with the "received, being handled" text.
    String msg = status == 1 ? LanguageHelper.getString(R.string.msg_text_received_handleing) : content;
    AppNotificationHelper.getInstance().showNotification(context, title, msg);
  }

  public void showSystemNotification(String content){
    String title = LanguageHelper.getString(R.string.msg_title_system_notification);
    AppNotificationHelper.getInstance().showNotification(context, title, content);
  }

  public void showUmengDefaultMessage(UMessage msg){
    String title;
    String content;
    // An extra "msg" entry replaces the message text, while the title always comes from the
    // message itself.
    if (msg.extra != null && msg.extra.containsKey("msg")) {
      title = msg.title;
      content = msg.extra.get("msg");
    } else {
      title = msg.title;
      content = msg.text;
    }
    AppNotificationHelper.getInstance().showNotification(context, title, content);
  }

  /**
   * Starts from empty strings, then takes the notification title and body. The data keys "msg" and
   * "feed_type_name" then override the body and the title.
   */
  public void showFCMDefaultMessage(RemoteMessage msg){
    String title = "";
    String content = "";
    if (msg.getNotification() != null) {
      title = msg.getNotification().getTitle();
      content = msg.getNotification().getBody();
    }

    if (msg.getData() != null) {
      if (msg.getData().containsKey("msg")) {
        content = msg.getData().get("msg");
      }
      if (msg.getData().containsKey("feed_type_name")) {
        title = msg.getData().get("feed_type_name");
      }
    }

    AppNotificationHelper.getInstance().showNotification(context, title, content);
  }
}
