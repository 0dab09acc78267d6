/*
 * Runs tasks on a ScheduledExecutorService that each scheduler builds from a thread factory and
 * shares between direct scheduling and every worker it creates. Both direct tasks and worker tasks
 * are wrapped by RxJavaPlugins.onSchedule, then submitted at once when the delay is zero or less
 * and scheduled otherwise. The resulting future is stored on the wrapper, so disposing the wrapper
 * reaches the job. Each worker tracks its tasks in a CompositeDisposable, so disposing the worker
 * disposes them all, and a rejected submission disposes the worker.
 */
package rx.schedulers;

import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.internal.schedulers.RxThreadFactory;
import io.reactivex.internal.schedulers.SchedulerPoolFactory;
import io.reactivex.internal.schedulers.ScheduledDirectTask;
import io.reactivex.internal.schedulers.ScheduledRunnable;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public final class SingleScheduler extends Scheduler {
    /**
     * Holds the executor that createWorker and scheduleDirect read on each call.
     */
    public final AtomicReference<ScheduledExecutorService> executor = new AtomicReference<>();
    /**
     * Shut down as soon as it is created, so it accepts no tasks.
     */
    public static final ScheduledExecutorService SHUTDOWN_POOL;
    public static final RxThreadFactory SINGLE_THREAD_FACTORY;

    // 静态代码块，用于初始化线程池和线程工厂
    static {
        // 创建一个核心线程数为0的线程池
        SHUTDOWN_POOL = Executors.newScheduledThreadPool(0);
        // 关闭线程池
        SHUTDOWN_POOL.shutdown();

        // 获取单线程优先级，默认为5，范围在1到10之间
        int priority = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, Integer.getInteger("rx2.single-priority", 5).intValue()));
        // 创建一个线程工厂，用于创建单线程
        SINGLE_THREAD_FACTORY = new RxThreadFactory("RxSingleScheduler", priority, true);
    }

    public SingleScheduler() {
        // Uses the shared factory, whose priority comes from the rx2.single-priority property
        // clamped to the thread range: a value of 42 gives 10, and 0 gives 1.
        this(SINGLE_THREAD_FACTORY);
    }

    public SingleScheduler(ThreadFactory threadFactory) {
        // 设置线程池
        executor.lazySet(createScheduledExecutor(threadFactory));
    }

    public static ScheduledExecutorService createScheduledExecutor(ThreadFactory factory) {
        // Pool creation is delegated to SchedulerPoolFactory with the given factory.
        return SchedulerPoolFactory.create(factory);
    }

    @Override
    public Scheduler.Worker createWorker() {
        // 创建一个SingleWorker对象，用于执行任务
        return new SingleWorker(executor.get());
    }

    @Override
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        // 将run任务转换为ScheduledDirectTask对象
        ScheduledDirectTask task = new ScheduledDirectTask(RxJavaPlugins.onSchedule(run));
        // The future is stored on the task so that disposing the returned task reaches the queued
        // or running job.
        try {
            // 如果延迟为0，则直接提交任务，否则延迟执行任务
            task.setFuture(delay <= 0 ? executor.get().submit(task) : executor.get().schedule(task, delay, unit));
            return task;
        } catch (RejectedExecutionException e) {
            // 如果任务被拒绝执行，则交给插件处理错误并返回空的Disposable
            RxJavaPlugins.onError(e);
            return EmptyDisposable.INSTANCE;
        }
    }

    // SingleWorker类，用于执行任务
    public static final class SingleWorker extends Scheduler.Worker {
        // 线程池
        public final ScheduledExecutorService executor;
        // 任务集合
        public final CompositeDisposable tasks;
        // 标记是否已经取消
        public volatile boolean disposed;

        public SingleWorker(ScheduledExecutorService executor) {
            this.executor = executor;
            this.tasks = new CompositeDisposable();
        }

        @Override
        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            // A disposed worker accepts nothing and returns a no-op handle.
            if (disposed) {
                return EmptyDisposable.INSTANCE;
            }

            // 将run任务转换为ScheduledRunnable对象
            Runnable decoratedRun = RxJavaPlugins.onSchedule(run);
            // The task is added to tasks before submission, so disposing the worker also reaches a
            // task that is still being submitted.
            ScheduledRunnable task = new ScheduledRunnable(decoratedRun, tasks);
            tasks.add(task);

            // The casts select the Callable overloads of submit and schedule.
            try {
                // 如果延迟为0，则直接提交任务，否则延迟执行任务
                task.setFuture(delay <= 0 ? executor.submit((Callable) task) : executor.schedule((Callable) task, delay, unit));
            } catch (RejectedExecutionException e) {
                // 如果任务被拒绝执行，则取消Worker并交给插件处理错误
                dispose();
                // dispose() above has already disposed every task this worker tracked, including
                // the one just added.
                RxJavaPlugins.onError(e);
                return EmptyDisposable.INSTANCE;
            }

            return task;
        }

        @Override
        public void dispose() {
            // The flag check makes repeated calls skip disposing tasks again.
            if (!disposed) {
                disposed = true;
                tasks.dispose();
            }
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }
}
