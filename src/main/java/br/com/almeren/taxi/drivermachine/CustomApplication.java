package br.com.almeren.taxi.drivermachine;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's process: counts the screens in front, so that the app knows whether it is in the
 * foreground, and keeps the open screens, so that leaving the app closes them all.
 */
public class CustomApplication extends Application {

    /**
     * Changed only by activityResumed and activityPaused, which screens call themselves. The
     * lifecycle callbacks below never touch it.
     */
    private static int activitiesVisiveis;
    private static final List<Activity> abertas = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Added on create and removed on destroy, so the list holds exactly the screens
                // not yet destroyed.
                abertas.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                abertas.remove(activity);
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
        });
    }

    public static void activityResumed() {
        activitiesVisiveis++;
    }

    public static void activityPaused() {
        // Never goes below zero, so an unpaired pause leaves it at 0.
        if (activitiesVisiveis > 0) {
            activitiesVisiveis--;
        }
    }

    public static boolean isActivityVisible() {
        return activitiesVisiveis > 0;
    }

    /** Closes every open screen of the app. */
    public static void finalizarActivities() {
        // Loops over a copy, so abertas may change during the loop without a
        // ConcurrentModificationException.
        for (Activity a : new ArrayList<>(abertas)) {
            a.finish();
        }
    }
}
