/*
 * Singleton subscription for sources that have no items. error and complete hand it to a
 * subscriber through onSubscribe and then send the terminal signal at once. As a fused queue it is
 * always empty and poll returns null.
 */
package reactive.subscriptions;

import io.reactivex.internal.fuseable.QueueSubscription;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import org.reactivestreams.Subscriber;

public enum EmptySubscription implements QueueSubscription<Object> {
    INSTANCE;
    @Override
    public void request(long n) {
        // validate only checks that n is positive; nothing is ever emitted, whatever n is.
        SubscriptionHelper.validate(n);
    }

    @Override
    public void cancel() {
        //do nothing
    }

    @Override
    public boolean offer(Object value) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public boolean offer(Object v1, Object v2) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    public static void error(Throwable e, Subscriber<?> subscriber) {
        // onSubscribe must come before any terminal signal, as Reactive Streams requires.
        subscriber.onSubscribe(INSTANCE);
        subscriber.onError(e);
    }

    public static void complete(Subscriber<?> subscriber) {
        subscriber.onSubscribe(INSTANCE);
        subscriber.onComplete();
    }

    @Override
    public int requestFusion(int mode) {
        // Grants only ASYNC. For example, ANY yields ASYNC, while SYNC alone yields NONE, so a
        // synchronous consumer falls back to normal requests.
        return mode & ASYNC;
    }

    @Override
    public Object poll() {
        return null;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public void clear() {
        // nothing to do
    }

    @Override
    public String toString() {
        return "EmptySubscription";
    }
}
