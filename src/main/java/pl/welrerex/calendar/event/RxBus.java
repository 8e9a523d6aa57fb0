/*
 * An app-wide event bus: each object passed to send is pushed to every observer subscribed through
 * get at that moment.
 */
package pl.welrerex.calendar.event;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import io.reactivex.Observable;

import javax.inject.Inject;

import pl.welrerex.calendar.di.scope.AppScope;

@AppScope
public class RxBus {
    private final Relay<Object> relay;

    @Inject
    RxBus() {
        // A publish relay replays nothing, so events sent before a subscription are never seen.
        // toSerialized allows send to be called from several threads.
        this.relay = PublishRelay.create().toSerialized();
    }

    public void send(Object o) {
        relay.accept(o);
    }

    public Observable<Object> get() {
        return relay;
    }
}
