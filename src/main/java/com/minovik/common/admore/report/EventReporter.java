/*
 * A singleton whose pending set and flushPosted flag are both guarded by the lock of pending.
 * reportEvent adds a body and posts a flush only when none is already posted. flush empties the
 * set under that lock and sends the copy outside it. Custom events skip the set, and each one gets
 * its own post and request.
 */
package com.minovik.common.admore.report;

import com.minovik.common.admore.AdmoreReportThread;
import com.minovik.common.admore.beans.CustomEvent;
import com.minovik.common.admore.beans.Event;
import com.minovik.common.admore.network.ApiManager;

import io.reactivex.Observable;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Sends the SDK's reports to the admore server on the report thread: the event bodies reported
 * until the report thread takes them go as one Event.EventList (bodies reported while a batch is
 * being sent wait for the next one); custom events go one by one. Callable from any thread.
 */
public class EventReporter {

    private static final EventReporter INSTANCE = new EventReporter();
    /**
     * Keeps insertion order for the batch; a body equal to one already pending is dropped.
     */
    private final Set<Event.EventBody> pending = new LinkedHashSet<>();
    private boolean flushPosted;

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public void reportEvent(Event.EventBody body) {
        synchronized (pending) {
            pending.add(body);
            // Only the first report since the last flush posts one, so a burst of reports costs
            // one post and one request.
            if (flushPosted) {
                return;
            }
            flushPosted = true;
        }
        // Posted after the lock is released, so the lock is not held during the post.
        AdmoreReportThread.post(this::flush);
    }

    public void reportCustomEvent(final CustomEvent event) {
        AdmoreReportThread.post(() -> send(ApiManager.getInstance().getApiService().postCustomEvent(event)));
    }

    /**
     * Alias of reportCustomEvent; the compiler picks this overload by the argument's static type.
     */
    public void reportEvent(CustomEvent event) {
        reportCustomEvent(event);
    }

    public void report(CustomEvent event) {
        reportCustomEvent(event);
    }

    private void flush() {
        Set<Event.EventBody> batch;
        synchronized (pending) {
            // Copied so the request is built outside the lock while new reports keep landing in
            // pending.
            batch = new LinkedHashSet<>(pending);
            pending.clear();
            // Cleared and reset in the same block as the copy, so a report that arrives afterwards
            // posts a new flush and no body falls between copy and clear.
            flushPosted = false;
        }
        send(ApiManager.getInstance().getApiService().postEvents(new Event.EventList(batch)));
    }

    /**
     * Runs the call on the current (report) thread; a failed report is only printed.
     */
    private static void send(Observable<String> call) {
        call.subscribe(answer -> {
        }, Throwable::printStackTrace);
    }
}
