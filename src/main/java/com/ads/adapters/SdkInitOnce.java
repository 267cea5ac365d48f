package com.ads.adapters;

import java.util.ArrayList;
import java.util.List;

/**
 * One network SDK's start, shared by the adapters that need it: whether it is done, and who waits
 * for it. A failed start drops the waiters and lets the next request start it again.
 */
class SdkInitOnce {
    /**
     * Once true it never goes back to false.
     */
    private boolean done = false;
    private boolean started = false;
    private final List<AdapterBase.InitListener> waiting = new ArrayList<>();

    boolean isDone() {
        return done;
    }

    /**
     * The listener hears onInitSucceed once the SDK is up, at once if it already is. Returns true
     * when the caller must start the SDK now.
     */
    boolean await(AdapterBase.InitListener listener) {
        synchronized (this) {
            // Until done, every caller is queued. Only the first one since the last start or
            // failure gets true.
            if (!done) {
                waiting.add(listener);
                boolean start = !started;
                started = true;
                return start;
            }
        }
        // Called outside the lock, so the listener may call back in.
        listener.onInitSucceed();
        return false;
    }

    void succeed() {
        List<AdapterBase.InitListener> ready;
        synchronized (this) {
            done = true;
            started = false;
            // Copy and clear under the lock, then call outside it. A listener that calls await
            // from its callback sees done and is answered at once.
            ready = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (AdapterBase.InitListener listener : ready) {
            listener.onInitSucceed();
        }
    }

    /**
     * Waiters of a failed start never hear back; the next await starts the SDK again.
     */
    synchronized void fail() {
        started = false;
        waiting.clear();
    }
}
