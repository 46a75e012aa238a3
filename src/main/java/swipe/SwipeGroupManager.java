/*
 * Keeps shared, synchronized collections keyed by item id: the last drag state reported for each
 * item, the SwipeRevealLayout currently bound to it, and the ids whose drag is locked. bindLayout
 * must run each time a recycled layout is bound to an id. It moves the layout to its new id,
 * installs a listener that records state changes, and restores the recorded position without
 * animation. The listener calls closeOthers only while mutexEnabled is true.
 */
package swipe;

import com.dramelor.sdk.adapter.swipe.SwipeRevealLayout;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 滑动互斥管理器。
 * 监听每个条目的滑动状态（SwipeRevealLayout.DragStateChangeListener 回调），并按条目 id 记录。
 *
 * 当互斥开启时，如果有多个条目处于展开状态，则其它条目配合收起；
 * 当互斥关闭时，则只记录不处理。
 *
 * 条目视图被回收复用后，使用 bindLayout() 绑定时会恢复之前记录的状态。
 */
public class SwipeGroupManager {

    public Map<String, Integer> positions = Collections.synchronizedMap(new HashMap<String, Integer>());
    public Map<String, SwipeRevealLayout> layouts = Collections.synchronizedMap(new HashMap<String, SwipeRevealLayout>());
    public Set<String> keepOpenIds = Collections.synchronizedSet(new HashSet<String>());

    public volatile boolean mutexEnabled = false;
    /**
     * Makes counting open items and resetting positions a single step when several listeners fire
     * at once.
     */
    public final Object lock = new Object();

    /**
     * 将一个新的视图绑定到条目上。
     * 互斥为 false 时，只记录状态不处理。
     * 互斥为 true 时，如果有条目展开，收起其它条目。
     */
    public void bindLayout(SwipeRevealLayout layout, final String id) {
        if (layout.shouldRequestLayout()) {
            layout.requestLayout();
        }

        // 移除旧的条目缓存
        layouts.values().remove(layout);
        // 添加新的条目缓存
        layouts.put(id, layout);

        layout.abort();

        layout.setDragStateChangeListener(new SwipeRevealLayout.DragStateChangeListener() {
            @Override
            public void onDragStateChanged(int previousState) {
                positions.put(id, previousState);
                if (mutexEnabled) {
                    closeOthers(id, layout);
                }
            }
        });

        // 恢复之前记录的状态
        if (!positions.containsKey(id)) {
            // An id seen for the first time is recorded as state 0 and shown closed.
            positions.put(id, 0);
            layout.close(false);
        } else {
            // States 0, 1 and 4 restore as closed. Any other state, including the 2 and 3 counted
            // open below, restores through open(false).
            int position = positions.get(id);
            if (position == 0
                    || position == 1
                    || position == 4) {
                layout.close(false);
            } else {
                layout.open(false);
            }
        }
        layout.setLockDrag(keepOpenIds.contains(id));
    }

    /**
     * 当展开的条目多于一个时，收起除指定条目外的所有条目
     */
    public final void closeOthers(String id, SwipeRevealLayout layout) {
        synchronized (lock) {
            // 统计展开的条目数
            int openCount = 0;
            for (int pos : positions.values()) {
                if (pos == 2
                        || pos == 3) {
                    openCount++;
                }
            }
            // With A and B both in state 2, openCount is 2, so every entry but id is set to 0 and
            // every other layout animates shut; a single open item closes nothing.
            if (openCount > 1) {
                for (Map.Entry<String, Integer> entry : positions.entrySet()) {
                    if (!entry.getKey().equals(id)) {
                        entry.setValue(0);
                    }
                }
                for (SwipeRevealLayout rl : layouts.values()) {
                    // Compared by reference, so only the exact layout passed in stays open.
                    if (rl == layout) continue;
                    rl.close(true);
                }
            }
        }
    }
}
