/*
 * Base for QueueSubscription implementations that keep their state in the inherited AtomicInteger.
 * Both offer overloads are final and throw UnsupportedOperationException, so subclasses cannot
 * accept pushed items through the queue interface.
 */
package reactive.subscriptions;

import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.internal.fuseable.QueueSubscription;

public abstract class AbstractQueueSubscription<T> extends AtomicInteger implements QueueSubscription<T> {


    private static final long serialVersionUID = -6671519529404341862L;


    @Override
    public final boolean offer(T value) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public final boolean offer(T v1, T v2) {
        throw new UnsupportedOperationException("Should not be called!");
    }

}
