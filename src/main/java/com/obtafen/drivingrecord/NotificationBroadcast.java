/*
 * Handles the click and dismiss broadcasts built by AppNotificationHelper. Each broadcast removes
 * its notification id from the helper's list, and a click also reopens the app through
 * messageClick.
 */
package com.obtafen.drivingrecord;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationBroadcast extends BroadcastReceiver
{
  private static final String TAG = NotificationBroadcast.class.getName();
  public static final String EXTRA_KEY_IS_ACTIVE_MSG = "EXTRA_KEY_IS_ACTIVE_MSG";
  public static final String EXTRA_KEY_MSG = "MSG";
  public static final String EXTRA_KEY_ACTION = "ACTION";
  public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
  public static final int EXTRA_ACTION_NOT_EXIST = -1;
  public static final int ACTION_CLICK = 10;
  public static final int ACTION_DISMISS = 11;
  public static final String EXTRA_BUNDLE = "launchBundle";
  public static final String LaunchAction = "LaunchAction";
  public static final String LaunchIntent_MessageListActivity_Action = "MessageListActivity_Action";

  @Override
  public void onReceive(Context context, Intent intent) {
    Log.e(TAG,"NotificationBroadcast onReceive");
    int action = intent.getIntExtra(EXTRA_KEY_ACTION, EXTRA_ACTION_NOT_EXIST);
    // A missing id reads as -1, which removes nothing unless -1 was recorded.
    int notificationId = intent.getIntExtra(NOTIFICATION_ID, EXTRA_ACTION_NOT_EXIST);
    AppNotificationHelper.getInstance().removeNotificationId(notificationId);
    // A dismiss broadcast, or one without an action, stops after the id removal above.
    if(action == ACTION_CLICK) {
      AppNotificationHelper.getInstance().messageClick(context);
    }
  }
}
