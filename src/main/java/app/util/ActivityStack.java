/*
 * A single list of open activities for the whole process, kept in the order they were added.
 * Callers add and remove each activity themselves, and exitApp finishes all that remain.
 */
package app.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The content SDK's open screens, newest last. */
public class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Closes every screen still open. */
    public void exitApp() {
        // Loops over a copy because finishing an activity may lead it to call removeActivity while
        // the loop runs.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
