/*
 * Emits one item to one subscriber, either on the first valid request or through synchronous
 * fusion via poll. The inherited integer holds the state: 0 means not yet emitted, 1 means emitted
 * or cleared, and 2 means cancelled.
 */
package reactive.subscriptions;

import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.internal.fuseable.QueueSubscription;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import org.reactivestreams.Subscriber;

public final class ScalarSubscription<T> extends AtomicInteger implements QueueSubscription<T> {


    private static final long serialVersionUID = -3830916580126663321L;
    /**
     * The target subscriber to emit values to.
     */
    public final Subscriber<? super T> subscriber;

    /**
     * The value provided by the operator.
     */
    public final T item;

    /**
     * Constructs the scalar subscription with the given value.
     *
     * @param downstream the target {@link Subscriber}
     * @param item       the value to emit
     */
    public ScalarSubscription(Subscriber<? super T> downstream, T item) {
        this.subscriber = downstream;
        this.item = item;
    }

    @Override
    public void request(long n) {
        if (!SubscriptionHelper.validate(n)) {
            return;
        }
        // Moving from 0 to 1 delivers the item at most once. For example, after request(1), a
        // later request(5) finds 1 and does nothing.
        if (compareAndSet(0, 1)) {
            Subscriber<? super T> target = subscriber;
            target.onNext(item);
            // A cancel during onNext sets the state to 2, which suppresses onComplete.
            if (get() != 2) {
                target.onComplete();
            }
        }
    }

    @Override
    public boolean offer(T value) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public boolean offer(T v1, T v2) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public void cancel() {
        // Overwrites any earlier state, including 1, so a cancel made inside onNext is still seen
        // by the check in request.
        lazySet(2);
    }

    @Override
    public void clear() {
        lazySet(1);
    }

    @Override
    public boolean isEmpty() {
        // The queue counts as empty once the state has left 0, whether through emission, clear or
        // cancel.
        return get() != 0;
    }

    @Override
    public T poll() {
        // Hands the item out once, then returns null on every later call.
        if (get() == 0) {
            lazySet(1);
            return item;
        }
        return null;
    }

    @Override
    public int requestFusion(int mode) {
        // Grants only SYNC. For example, ANY yields SYNC, while ASYNC yields NONE.
        return mode & SYNC;
    }
}
