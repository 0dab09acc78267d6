package reactive.subscriptions;

import java.util.concurrent.atomic.AtomicInteger;

import fusion.Subscription;

/**
 * Base for queue-fused subscriptions that extend AtomicInteger and hand out values through poll,
 * not offer.
 */
public abstract class AbstractQueueSubscription<T> extends AtomicInteger implements Subscription<T> {


    private static final long serialVersionUID = -6671519529404341862L;


    @Override
    public final boolean offer(T value) {
        // Offer is final here and always throws, so no subclass can accept pushed values.
        throw new UnsupportedOperationException("Should not be called!");
    }

}
