/*
 * Posts Android notifications for the app from one process-wide instance, and `init` must run
 * before anything else: it stores the context, creates two notification channels on Android O and
 * later, and makes a main-thread Handler. `setNotifycationIcon` and `setDefaultPendingIntent`
 * supply the icons and the tap action that the `sendNotification` overloads read.
 * `sendNotificationInboxStyle` buffers the five newest messages and restarts a one-second Timer on
 * each call; when it fires, the main thread merges the buffer into one notification.
 * `showNotification` takes a separate path: its tap and dismiss are sent as broadcasts to
 * `NotificationBroadcast`, which calls `messageClick` to reopen the app. The id list and the
 * remove methods cancel notifications that were already posted.
 */
package com.obtafen.drivingrecord;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.obtafen.commonutils.AppInfoUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class AppNotificationHelper {
	/**
	 * Both this and TYPE_MESSAGE equal 0. TYPE_MESSAGE is the notification id of the merged inbox
	 * notification, so each merged post replaces the previous one.
	 */
	public static final int TYPE_OTHER = 0;

	/**
	 * 聊天消息
	 */
	public static final int TYPE_MESSAGE = 0;

	public static final String NOTIFYMESSAGE_CHANNEL_ID = "MESSAGE_CHANNEL";
	/**
	 * This channel is created with IMPORTANCE_HIGH, while the message channel uses
	 * IMPORTANCE_DEFAULT.
	 */
	public static final String NOTIFYCALL_CHANNEL_ID = "NOTIFY_CHANNEL";


	/*
	 * Notification Channel name visible to users in Settings
	 */
	private static final String NOTIFYMESSAGE_CHANNEL_NAME = "Messages";
	private static final String NOTIFYCALL_CHANNEL_NAME = "Notifys";

	//通知栏消息点击、按钮点击action
	private PendingIntent defaultPendingIntent;

	/**
	 * mainIntent
	 */
	private Intent mainIntent;

	/**
	 * detailIntent
	 */
	private Intent detailIntent;

	/**
	 * Holds pending inbox messages, oldest first, capped at five by sendNotificationInboxStyle. It
	 * is only touched inside synchronized methods.
	 */
	private List<NotificationContent> mNotificationContentList = new ArrayList<NotificationContent>();
	/**
	 * Counts messages since the last clearNotification and is not capped. After seven sends the
	 * summary reads "7 new messages" even though only five lines are listed.
	 */
	public static int mCount = 0;

	private int smallIcon;
	private int largeIcon;
	private Context mContxt = null;
	private String mPackageName = null;
	/**
	 * The Timer thread posts mNotifyRunnable through this handler, so the merge and the notify
	 * call run on the main thread.
	 */
	private Handler mUiHandler;
	/**
	 * This holds the pending debounce task; each inbox call replaces it, together with mTimer.
	 */
	private TimerTask mTimerTask = null;
	private Timer mTimer = null;

	/**
	 * Captured when the singleton is created, renewed by init, and used only by the clear and remove
	 * methods. Every other method uses mContxt from init instead.
	 */
	private Context context = ContextHolder.getContext();

	public static class NotificationContent {
		public String title = null;
		public String content = null;
		public String subContent = null;
		public RemoteViews v = null;
		public NotificationCompat.Style style = null;
	}


	private static class NotificationHelperHolder {
		private static final AppNotificationHelper INSTANCE = new AppNotificationHelper();
	}

	public static AppNotificationHelper getInstance() {
		return NotificationHelperHolder.INSTANCE;
	}

	@SuppressWarnings("NewApi")
	public AppNotificationHelper init(Context context) {
		mContxt = context;
		this.context = context;
		mPackageName = context.getPackageName();
		createNotificationChannels();
		mUiHandler = new Handler(context.getMainLooper());
		return this;
	}


	public AppNotificationHelper setNotifycationIcon(int notifyIcon,  int notifyLargeIcon) {
		smallIcon = notifyIcon;
		largeIcon = notifyLargeIcon;
		return this;
	}

	/**
	 * The PendingIntent uses request code 0 and FLAG_IMMUTABLE, so the target activity cannot
	 * receive extras added later. Calling this again with another class yields a different
	 * PendingIntent, because the component differs.
	 */
	public AppNotificationHelper setDefaultPendingIntent(Class<?> cls) {
		Intent defaultIntent = new Intent(mContxt, cls);
		Bundle defaultBundle = new Bundle();
		defaultIntent.putExtras(defaultBundle);

		defaultPendingIntent = PendingIntent.getActivity(mContxt, 0, defaultIntent, PendingIntent.FLAG_IMMUTABLE);
		return this;
	}

	/**
	 * 设置启动的mainIntent
	 * @param cls
	 */
	public AppNotificationHelper setMainIntent(Class<?> cls) {
		mainIntent = new Intent(mContxt, cls);
		return this;
	}

	/**
	 * 设置启动的detailIntent(通过Bundle接收参数)
	 * @param cls
	 */
	public AppNotificationHelper setDetailIntent(Class<?> cls) {
		detailIntent = new Intent(mContxt, cls);
		return this;
	}

	/**
	 * Channels exist only from API 26, so older devices return early. Creating a channel whose id
	 * already exists does not reset settings the user has changed.
	 */
	private void createNotificationChannel(String channelId, String channelName, int importance) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return;
		}
		NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
		channel.enableLights(true);
		channel.enableVibration(true);
		channel.setLightColor(Color.GREEN);
		channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
		NotificationManager manager = (NotificationManager) mContxt.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.createNotificationChannel(channel);
	}

	/**
	 * Create all the notification channels
	 */
	private void createNotificationChannels(){
		createNotificationChannel(NOTIFYMESSAGE_CHANNEL_ID, NOTIFYMESSAGE_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
		createNotificationChannel(NOTIFYCALL_CHANNEL_ID, NOTIFYCALL_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
	}

	/**
	 * @param channelID
	 * @param notifyId
	 * @param pendingIntent 点击通知后的行为
	 */
	public void sendNotification(String channelID, int notifyId, PendingIntent pendingIntent, NotificationContent notifyContent){
		// Central builder used by the other overloads. Title and content are skipped only when
		// null, while subContent is also skipped when empty.
		NotificationCompat.Builder b = new NotificationCompat.Builder(mContxt, channelID);

		if(notifyContent.title != null){
			b.setContentTitle(notifyContent.title);
		}

		if(notifyContent.content != null){
			b.setContentText(notifyContent.content);
		}

		if(!TextUtils.isEmpty(notifyContent.subContent)) {
			b.setSubText(notifyContent.subContent);
		}

		b.setSmallIcon(smallIcon);
		b.setContentIntent(pendingIntent);
		// The large icon is decoded from resources on every post, using whatever largeIcon was set
		// by setNotifycationIcon.
		b.setLargeIcon(BitmapFactory.decodeResource(mContxt.getResources(), largeIcon));

		if(notifyContent.v != null){
			b.setCustomContentView(notifyContent.v);
		}

		// When no style is given, the text is wrapped in BigTextStyle so long content can expand.
		// The style is stored back into the caller's NotificationContent object.
		if(notifyContent.style == null && notifyContent.content != null){
			notifyContent.style = new NotificationCompat.BigTextStyle().bigText(notifyContent.content);
		}
		b.setStyle(notifyContent.style);

		b.setAutoCancel(true);
		// On Android O and later, the channel's importance replaces these defaults and this
		// priority; they apply only on older versions.
		b.setDefaults(Notification.DEFAULT_ALL);
		//Priority : MAX - FULL_SCREEN, HIGH - CALL, DEFAULT - MESSAGE, LOW - PROMO
		b.setPriority(NotificationCompat.PRIORITY_MAX);

		NotificationManager nm = (NotificationManager)mContxt.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(notifyId, b.build());
	}


	/**
	 * Drops buffered inbox messages, resets the counter, cancels the merged notification by its
	 * id, then cancels every notification this app has posted.
	 */
	public synchronized void clearNotification() {
		NotificationManager nm = (NotificationManager)mContxt.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationContentList.clear();
		nm.cancel(TYPE_MESSAGE);
		mCount = 0;
		mNotificationContentList.clear();
		nm.cancelAll();
	}

	/**
	 * Throws unless setDefaultPendingIntent was called first, so every overload that needs a
	 * default tap action depends on it.
	 */
	private PendingIntent getDefaultIntent() {
		if(defaultPendingIntent == null) {
			throw new RuntimeException("defaultPendingIntent can not null");
		}
		return defaultPendingIntent;
	}

	/**
	 * 外部调用通知栏
	 * @param title
	 * @param content
	 */
	public void sendNotification(String channelId, int notificationId, String title, String content) {
		NotificationContent notify = new NotificationContent();
		notify.title = title;
		notify.content = content;
		sendNotification(channelId, notificationId, getDefaultIntent(), notify);
	}

	/**
	 * 外部调用通知栏
	 * @param title
	 * @param content
	 */
	public void sendNotification(String title, String content) {
		NotificationContent notify = new NotificationContent();
		notify.title = title;
		notify.content = content;
		// Seeding with nanoTime gives each call a fresh random id, so each call adds a new
		// notification instead of replacing an earlier one.
		Random r = new Random(System.nanoTime());
		sendNotification(NOTIFYMESSAGE_CHANNEL_ID, r.nextInt(), getDefaultIntent(), notify);
	}

	/**
	 * 把待显示的消息合并成一条通知显示，多条时使用InboxStyle
	 */
	private synchronized void notifyMessagesInboxStyle() {
		// The buffer can be empty when clearNotification runs between scheduling and the timer
		// firing.
		if(mNotificationContentList.size() == 0) {
			return;
		}

		// add appends, so the last element is the newest message; its sender forms the title.
		NotificationContent newestNotify = mNotificationContentList.get(mNotificationContentList.size() - 1);

		String title = "New Message from " + newestNotify.title;

		// With several messages, each becomes one inbox line, oldest first. A single message goes
		// through the title/content overload and gets BigTextStyle instead.
		if(mNotificationContentList.size() > 1) {
			NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
			Iterator<NotificationContent> iter = mNotificationContentList.iterator();
			while (iter.hasNext()) {
				NotificationContent notification = iter.next();
				inboxStyle.addLine(notification.title + " : " + notification.content);
			}

			inboxStyle.setBigContentTitle(title);
			// mCount comes from the counter rather than the list size. For example, after six
			// sends there are five lines and the summary "6 new messages".
			inboxStyle.setSummaryText(mCount + " new messages");

			newestNotify.style = inboxStyle;

			sendNotification(NOTIFYMESSAGE_CHANNEL_ID, TYPE_MESSAGE, getDefaultIntent(), newestNotify);
		} else {
			sendNotification(NOTIFYMESSAGE_CHANNEL_ID, TYPE_MESSAGE, title, newestNotify.content);
		}
	}

	/**
	 * Debounced entry point. Three calls within one second cancel the first two timers, so one
	 * notification with three lines appears one second after the last call.
	 */
	public synchronized void sendNotificationInboxStyle(String title, String content) {
		NotificationContent notify = new NotificationContent();
		notify.title = title;
		notify.content = content;

		//如果超过通知栏显示最多条数，把最旧一条通知删除
		if(mNotificationContentList.size() >= 5) {
			mNotificationContentList.remove(0);
		}
		mNotificationContentList.add(notify);
		mCount++;

		// Cancelling the old Timer drops its pending merge and stops its thread; a new Timer
		// thread is then created for this call.
		if(mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread and only hands the work to the main-thread handler
				// created in init.
				mUiHandler.post(mNotifyRunnable);
			}
		};
		mTimer.schedule(mTimerTask, 1000);
	}

	private Runnable mNotifyRunnable = new Runnable() {
		@Override
		public void run() {
			notifyMessagesInboxStyle();
		}
	};


	/**
	 * 获得点击Notification的广播PendingIntent
	 * @param ctx
	 * @param string
	 * @return
	 */
	public PendingIntent getClickPendingIntent(Context ctx, String string) {
		// The request code is the current time in milliseconds, truncated to int. With
		// FLAG_CANCEL_CURRENT, an earlier PendingIntent with the same code and an equal Intent is
		// cancelled and replaced.
		Intent clickService = new Intent();
		clickService.setClass(ctx, NotificationBroadcast.class);
		clickService.putExtra(NotificationBroadcast.EXTRA_KEY_MSG, string);
		clickService.putExtra(NotificationBroadcast.EXTRA_KEY_ACTION, NotificationBroadcast.ACTION_CLICK);
		return PendingIntent.getBroadcast(ctx, (int) System.currentTimeMillis(), clickService, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * 获得dismiss Notification的广播PendingIntent
	 * @param ctx
	 * @param string
	 * @return
	 */
	public PendingIntent getDismissPendingIntent(Context ctx, String string) {
		Intent dismissIntent = new Intent();
		dismissIntent.setClass(ctx, NotificationBroadcast.class);
		dismissIntent.putExtra(NotificationBroadcast.EXTRA_KEY_MSG, string);
		dismissIntent.putExtra(NotificationBroadcast.EXTRA_KEY_ACTION,
				NotificationBroadcast.ACTION_DISMISS);
		// Click and dismiss Intents differ only in extras, which PendingIntent matching ignores.
		// The +1 keeps their request codes apart when both are made in the same millisecond, so
		// the dismiss one does not cancel the click one.
		return PendingIntent.getBroadcast(ctx, (int) (System.currentTimeMillis() + 1),
				dismissIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}


	/**
	 * @param context
	 * @param title
	 * @param content
	 */
	public void showNotification(Context context, String title, String content) {
    // Uses the platform Notification.Builder with a random id, so each call posts a separate
    // notification. It uses the passed context rather than the one from init, but still reads
    // smallIcon.
    Random r = new Random(System.nanoTime());
    int notificationId = r.nextInt();
    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    Notification.Builder builder = new Notification.Builder(context);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      builder.setChannelId(NOTIFYMESSAGE_CHANNEL_ID);
      // This re-registers the message channel id with this name and default importance before
      // posting on API 26 and later.
      NotificationChannel channel = new NotificationChannel(
      	NOTIFYMESSAGE_CHANNEL_ID,
				// The user-visible name of the channel.
				"Channel human readable title",
				NotificationManager.IMPORTANCE_DEFAULT);
			notificationManager.createNotificationChannel(channel);
    }

    // The sound is set on the builder, so it applies only below API 26; on newer versions the
    // channel decides the sound.
    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    builder.setContentTitle(title)
			.setContentText(content)
			.setSmallIcon(smallIcon)
			.setWhen(System.currentTimeMillis()).setAutoCancel(true)
			.setSound(soundUri).setAutoCancel(true);
    Notification notification = builder.build();
    // The content text goes into both broadcasts as their message extra.
    PendingIntent clickPendingIntent = getClickPendingIntent(context, content);
    PendingIntent dismissPendingIntent = getDismissPendingIntent(context, content);

    // Assigned after build(), directly on the Notification, so the dismiss and tap actions are the
    // broadcasts built above.
    notification.deleteIntent = dismissPendingIntent;
    notification.contentIntent = clickPendingIntent;
    notificationManager.notify(notificationId, notification);
  }

	/**
	 * Ids recorded by callers through addNotificationId; showNotification does not add its own ids
	 * here.
	 */
	private List<Integer> mIdList = new ArrayList<>();

	public void addNotificationId(int notificationId) {
    mIdList.add(notificationId);
  }

  /**
   * Removes only the first matching entry, and the break stops the loop before the index shift
   * matters. The comparison unboxes the Integer, so values are compared, not references.
   */
  public void removeNotificationId(int notificationId) {
    for (int i = 0; i < mIdList.size(); i++) {
      if (notificationId == mIdList.get(i)) {
          mIdList.remove(i);
      				break;
      }
    }
  }

  public void removeAllNotificationId() { mIdList.clear(); }

	/**
	 * Uses the `context` field rather than mContxt; exceptions are printed and swallowed.
	 */
	public void clearAllNotification() {
    try {
    	NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
						notificationManager.cancelAll();
    } catch (Exception e) {
    	e.printStackTrace();
		}
  }

	/**
	 * Cancels each recorded id but leaves mIdList unchanged, so the ids remain until removed or
	 * cleared.
	 */
	public void removeActiveNotification() {
    if (!mIdList.isEmpty()) {
      try {
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					for (int i = 0; i < mIdList.size(); i++) {
						notificationManager.cancel(mIdList.get(i));
					}
      } catch (Exception e) {
      	e.printStackTrace();
      }
    }
  }

	public void removeNotificationById(int notificationId) {
    try {
    	NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.cancel(notificationId);
    } catch (Exception e) {
    	e.printStackTrace();
		}
  }


	/**
	 * Requires setMainIntent and setDetailIntent to have been called. The LaunchAction bundle lets
	 * the opened activity know the tap came from a message.
	 */
	public void messageClick(Context context) {
    if (isAppAlive(context, AppInfoUtil.getPackageName(context))) {
      System.out.println("the app process is alive");
      // startActivities from a non-activity context needs NEW_TASK on the first Intent. The detail
      // activity is then stacked on top of the main one.
      mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      Bundle extras = new Bundle();
      extras.putString(NotificationBroadcast.LaunchAction,
          NotificationBroadcast.LaunchIntent_MessageListActivity_Action);
      detailIntent.putExtra(NotificationBroadcast.EXTRA_BUNDLE, extras);
      Intent[] intents = { mainIntent, detailIntent };
      context.startActivities(intents);
    } else {
    System.out.println("the app process is dead,从luancher activity打开");
    // When no process was found, the launcher Intent is used with the same bundle, so the app
    // starts from its entry activity.
    Intent intent = context.getPackageManager().getLaunchIntentForPackage(AppInfoUtil.getPackageName(context));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			Bundle extras = new Bundle();
			extras.putString(NotificationBroadcast.LaunchAction, NotificationBroadcast.LaunchIntent_MessageListActivity_Action);
			intent.putExtra(NotificationBroadcast.EXTRA_BUNDLE, extras);
			context.startActivity(intent);
    }
  }

  /**
   * Returns true when a running process's name equals the given package name, which is the name of
   * an app's default process.
   */
  public static boolean isAppAlive(Context context, String packageName)
  {
    ActivityManager activityManager = (ActivityManager)context
        .getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager
        .getRunningAppProcesses();
    for (int i = 0; i < processInfos.size(); i++)
    {

      if (processInfos.get(i).processName.equals(packageName))
      {
        System.out.println("NotificationLaunch"
            + String.format(
            "----->the %s is running, isAppAlive return true",
            packageName));

        return true;
      }
    }
    System.out.println("NotificationLaunch"
        + String.format(
        "----> the %s is not running, isAppAlive return false",
        packageName));

    return false;
  }
}
