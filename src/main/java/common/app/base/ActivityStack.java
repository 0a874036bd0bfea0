/*
 * One shared list of activities, kept in creation order and guarded by the instance lock. add and
 * remove register and unregister screens, and finishAll ends them all.
 */
package common.app.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The live screens of the app, in the order they were created. */
public class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public synchronized void add(Activity activity) {
        activities.add(activity);
    }

    public synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    public synchronized void finishAll() {
        // Loops over a copy, so changes to the list while activities finish cannot disturb the
        // iteration; the list is then cleared.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
