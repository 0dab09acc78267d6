/*
 * Runs work on the calling thread instead of a thread pool. Direct scheduling runs the task
 * inline, and sleeps first when a delay is given. Each worker is a trampoline: tasks go into a
 * priority queue ordered by due time and then by arrival number. Only the caller that raises the
 * wip counter from zero drains that queue, so a task scheduled from inside a running task is
 * queued rather than run recursively. Delayed worker tasks are wrapped in SleepingRunnable, which
 * blocks the draining thread until their due time.
 */
package rx.schedulers;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ImmediateScheduler extends Scheduler {
    /**
     * One shared instance; every worker it hands out keeps its own queue and counters.
     */
    public static final ImmediateScheduler INSTANCE = new ImmediateScheduler();

    public static ImmediateScheduler getInstance() {
        return INSTANCE;
    }

    @Override
    public Worker createWorker() {
        // A new worker on each call, so two workers never share a queue or a disposed flag.
        return new TrampolineWorker();
    }

    @Override
    public Disposable scheduleDirect(Runnable runnable) {
        // The task has finished on the caller's thread before this returns, so there is nothing
        // left to cancel, hence the empty disposable.
        runnable.run();
        return EmptyDisposable.INSTANCE;
    }

    @Override
    public Disposable scheduleDirect(Runnable runnable, long delay, TimeUnit timeUnit) {
        try {
            // Blocks the calling thread for the whole delay; TimeUnit.sleep does not sleep for a
            // zero or negative delay, so the task then runs at once.
            timeUnit.sleep(delay);
            runnable.run();
            return EmptyDisposable.INSTANCE;
        } catch (InterruptedException e) {
            // The interrupt flag is restored and the error reported, and the runnable is skipped.
            Thread.currentThread().interrupt();
            RxJavaPlugins.onError(e);
            return EmptyDisposable.INSTANCE;
        }
    }

    /**
     * Wraps a delayed worker task so that, when the trampoline reaches it, it waits until execTime
     * and runs the task only if its worker has not been disposed.
     */
    public static final class SleepingRunnable implements Runnable {
        public final Runnable delegate;
        public final long execTime;
        public final TrampolineWorker worker;

        public SleepingRunnable(Runnable runnable, TrampolineWorker trampolineWorker, long execTime) {
            this.delegate = runnable;
            this.worker = trampolineWorker;
            this.execTime = execTime;
        }

        @Override
        public void run() {
            if (!this.worker.disposed) {
                long now = this.worker.now(TimeUnit.MILLISECONDS);
                long target = this.execTime;
                if (target > now) {
                    // Example: execTime 1500 and now 1200 give a 300 ms sleep; if now is already
                    // at or past execTime, nothing sleeps.
                    long sleepTime = target - now;
                    if (sleepTime > 0) {
                        try {
                            Thread.sleep(sleepTime);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            RxJavaPlugins.onError(e);
                            return;
                        }
                    }
                }
                // Checked again because the worker may have been disposed during the sleep.
                if (!this.worker.disposed) {
                    this.delegate.run();
                }
            }
        }
    }

    /**
     * Queue entry pairing a task with its due time and its arrival number.
     */
    public static final class TimedRunnable implements Comparable<TimedRunnable> {
        public final int count;
        public final long execTime;
        public volatile boolean disposed;
        public final Runnable runnable;

        public TimedRunnable(Runnable runnable, Long execTime, int count) {
            this.runnable = runnable;
            this.execTime = execTime;
            this.count = count;
        }

        @Override
        public int compareTo(TimedRunnable timedRunnable) {
            // Ties on execTime fall back to count, which comes from an increasing counter, so
            // tasks due in the same millisecond run in scheduling order: count 3 runs before count
            // 4.
            int result = ObjectHelper.compare(this.execTime, timedRunnable.execTime);
            return result == 0 ? ObjectHelper.compare(this.count, timedRunnable.count) : result;
        }
    }

    public static final class TrampolineWorker extends Worker implements Disposable {
        public final AtomicInteger counter = new AtomicInteger();
        public volatile boolean disposed;
        public final PriorityBlockingQueue<TimedRunnable> queue = new PriorityBlockingQueue();
        /**
         * Counts enqueue calls not yet absorbed by the drain loop; zero means no call is draining
         * this worker's queue.
         */
        public final AtomicInteger wip = new AtomicInteger();

        public TrampolineWorker() {
        }

        @Override
        public void dispose() {
            this.disposed = true;
        }

        @Override
        public boolean isDisposed() {
            return this.disposed;
        }

        @Override
        public Disposable schedule(Runnable runnable) {
            // An immediate task is due at the current time, so it queues behind entries that are
            // due earlier.
            return enqueue(runnable, now(TimeUnit.MILLISECONDS));
        }

        @Override
        public Disposable schedule(Runnable runnable, long delay, TimeUnit timeUnit) {
            // Example: a 2 second delay at now 10000 gives execTime 12000, used both as the sort
            // key and as SleepingRunnable's wake-up time.
            long execTime = now(TimeUnit.MILLISECONDS) + timeUnit.toMillis(delay);
            return enqueue(new SleepingRunnable(runnable, this, execTime), execTime);
        }

        public Disposable enqueue(Runnable runnable, long execTime) {
            if (this.disposed) {
                return EmptyDisposable.INSTANCE;
            }
            TimedRunnable timedRunnable = new TimedRunnable(runnable, execTime, this.counter.incrementAndGet());
            this.queue.add(timedRunnable);
            // A nonzero previous wip means another call is already draining, possibly this same
            // thread from inside a running task; the entry is left for that drain, and the
            // returned disposable can withdraw it.
            if (this.wip.getAndIncrement() != 0) {
                return Disposables.fromRunnable(new QueueRemover(timedRunnable));
            }
            // 只有第一个进入的调用者负责依次执行队列中的任务
            int missed = 1;
            while (true) {
                TimedRunnable polled = this.queue.poll();
                if (polled == null) {
                    // When the queue looks empty, the calls seen so far are subtracted, and a
                    // nonzero result means more enqueues arrived, so the loop goes on. Example: a
                    // task schedules one more while running, so wip goes from 1 to 2; the nested
                    // entry is polled and run, then wip drops to 1 and, on the next empty poll, to
                    // 0, which ends the drain.
                    missed = this.wip.addAndGet(-missed);
                    if (missed == 0) {
                        // The task ran inside this call, so there is nothing left to cancel.
                        return EmptyDisposable.INSTANCE;
                    }
                } else if (!polled.disposed) {
                    polled.runnable.run();
                }
            }
        }

        public final class QueueRemover implements Runnable {
            public final TimedRunnable timed;

            public QueueRemover(TimedRunnable it) {
                this.timed = it;
            }

            @Override
            public void run() {
                // The flag is set before removal so that a drain which has already polled this
                // entry still skips it.
                this.timed.disposed = true;
                TrampolineWorker.this.queue.remove(this.timed);
            }
        }
    }
}
