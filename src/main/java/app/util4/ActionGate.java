/*
 * Singleton gate that tracks overlapping keyed actions and tells a single listener true when a run
 * starts and false when it ends. Entering a new key while already active bumps a counter. exit
 * only decrements that counter while it is above one. An enter during a started run marks the
 * state active, and the next exit just moves it to pending, so one more exit is needed before the
 * listener hears false.
 */
package app.util4;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ActionGate {
    public interface Listener {
        void onStateChanged(boolean hasBlocker);
    }

    static final ActionGate INSTANCE = new ActionGate();

    private ActionGate() {
    }

    public static ActionGate getInstance() {
        return INSTANCE;
    }

    private Listener listener;
    private String lastKey;
    private boolean started = false;

    private final int STATE_IDLE = 0;
    private final int STATE_ACTIVE = 1;
    private final int STATE_PENDING = 2;
    private int state;
    private AtomicBoolean active = new AtomicBoolean(false);
    private AtomicInteger counter = new AtomicInteger(0);

    private void notifyListener(boolean hasBlocker) {
        if (listener == null)
            return;
        listener.onStateChanged(hasBlocker);
    }

    public void enter(String key) {
        // For example, enter("a") then enter("b") sets the counter to 1 and the state to active.
        // The first exit only sets pending; the second resets the gate and notifies false.
        if (!key.equals(lastKey)) {
            if (active.get()) {
                counter.incrementAndGet();
            }
        }
        lastKey = key;
        active.set(true);
        if (!started) {
            state = STATE_IDLE;
            notifyListener(true);
        } else {
            state = STATE_ACTIVE;
        }
        started = true;
    }

    public void exit() {
        if (counter.get() > 1) {
            //If there are two or more actions at the same time, only reduce
            //the counter, and wait for the one causing state change to execute
            counter.decrementAndGet();
            return;
        }
        active.set(false);
        if (state == STATE_ACTIVE) {
            state = STATE_PENDING;
            return;
        }
        // Without a prior enter, or after the run has already ended, exit notifies nothing.
        if (started) {
            counter.set(0);
            started = false;
            notifyListener(false);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
