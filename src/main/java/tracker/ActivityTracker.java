package tracker;

import cn.dorvebex.subscribe.model.SubscribeSearchBean;

/**
 * Carries subscribe and unsubscribe taps from the subscribe lists (fragments) to the screen that keeps
 * the selection. The screen registers itself; the last one registered gets the events.
 */
public class ActivityTracker {

    public interface ActivityTrackerListener {
        void onItemClick(SubscribeSearchBean bean);

        void onItemAdd(SubscribeSearchBean bean);

        void onItemRemove(SubscribeSearchBean bean);
    }

    private static ActivityTrackerListener listener;

    public static void register(ActivityTrackerListener trackerListener) {
        listener = trackerListener;
    }

    public static void trackSubscribe(SubscribeSearchBean bean) {
        if (listener != null) {
            listener.onItemAdd(bean);
        }
    }

    public static void trackUnsubscribe(SubscribeSearchBean bean) {
        if (listener != null) {
            listener.onItemRemove(bean);
        }
    }
}
