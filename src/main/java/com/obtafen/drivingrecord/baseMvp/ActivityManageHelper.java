/*
 * Keeps the application's activities in creation order, filled by lifecycle callbacks once init
 * registers the shared instance with the Application. Each query first filters out activities that
 * are already finishing through open(), so lookups, the top activity and the finish calls act only
 * on screens still alive. An activity is appended when created and removed when destroyed, so the
 * list holds it only while it exists.
 */
package com.obtafen.drivingrecord.baseMvp;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Every activity of the app that is open, oldest first. */
public class ActivityManageHelper implements Application.ActivityLifecycleCallbacks {
    /**
     * Created eagerly with the class, so getInstance never returns null and every caller shares
     * one list.
     */
    private static final ActivityManageHelper INSTANCE = new ActivityManageHelper();
    /**
     * Appended in onActivityCreated and removed in onActivityDestroyed, so the last element is the
     * newest activity still alive.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManageHelper getInstance() {
        return INSTANCE;
    }

    /** Starts tracking the activities of this application. */
    public void init(Application application) {
        activities.clear();
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Builds a new list on each call, so callers that finish activities while looping do not
     * iterate the field that the destroy callbacks change.
     */
    private List<Activity> open() {
        List<Activity> open = new ArrayList<>();
        for (Activity activity : activities) if (!activity.isFinishing()) open.add(activity);
        return open;
    }

    public Activity getActivity(Class<?> type) {
        // Compares exact classes, so a subclass of type does not match; with several instances the
        // oldest open one is returned, and null when none is open.
        for (Activity activity : open()) if (activity.getClass() == type) return activity;
        return null;
    }

    public boolean haveActivity(Class<?> type) {
        return getActivity(type) != null;
    }

    /** The newest open activity. */
    public Activity getTopActivity() {
        List<Activity> open = open();
        // The last entry is the newest because creation appends; null when nothing is tracked or
        // every tracked activity is finishing.
        return open.isEmpty() ? null : open.get(open.size() - 1);
    }

    public void finshActivities(Class<?>... types) {
        // contains compares with equals, which for Class objects is exact identity, so subclasses
        // of the given types are left open.
        List<Class<?>> list = Arrays.asList(types);
        for (Activity activity : open()) if (list.contains(activity.getClass())) activity.finish();
    }

    public void finishAllExceptActivity(Class<?> type) {
        // If no open activity has this class, every open activity is finished.
        for (Activity activity : open()) if (activity.getClass() != type) activity.finish();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Recorded at creation, before the activity is visible, so getTopActivity can return it as
        // soon as its onCreate runs.
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removal only happens here, so a finished activity stays in the list until destroyed and
        // is hidden meanwhile by the isFinishing check.
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
