/*
 * Holds one eagerly created, process-wide thread pool that runs submitted Runnables or withdraws
 * queued ones, and both calls ignore null tasks.
 */
package com.torbetro.henanyaoxie.utils.address;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
    private static ThreadPoolManager mInstance = new ThreadPoolManager();
    private ThreadPoolExecutor executor;
    private int corePoolSize;
    private int maximumPoolSize;
    private int keepAliveTime = 1;

    // 还有一个重要的参数，就是非核心线程闲置时的超时时长，超过这个时长，非核心线程就会被回收，也就是上面的keepAliveTime。
    // 而keepAliveTime的单位就是下面的时间单位
    private TimeUnit unit = TimeUnit.HOURS;

    private ThreadPoolManager() {
        // Core and maximum sizes are equal, so the pool has a fixed size: with 4 processors it
        // runs 4 * 2 + 1 = 9 threads.
        corePoolSize = Runtime.getRuntime().availableProcessors() * 2 + 1;
        maximumPoolSize = corePoolSize;
        // The queue has no capacity bound, so while the pool is running extra tasks wait in it
        // instead of reaching the abort handler.
        executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize,

                keepAliveTime, unit,

                // 该线程池中存放客户端提交过来的Runnable对象的容器
                new LinkedBlockingQueue<Runnable>(),

                // 线程池工厂，也就是创建线程的工厂。我们可以在这里面定义线程的名称等。
                Executors.defaultThreadFactory(),

                // error对策 丢给指定的handler去处理 handler我们使用的是默认的饱和策略，其实就是抛出异常 他会把异常抛出给开发者的
                new ThreadPoolExecutor.AbortPolicy());
    }

    /**
     * 饿汉式单例
     */
    public static ThreadPoolManager getInstance() {
        return mInstance;
    }

    /**
     * 执行任务
     */
    public void execute(Runnable r) {
        if (r != null) {
            executor.execute(r);
        }
    }

    /**
     * 移除任务
     */
    public void remove(Runnable r) {
        // Removal only works for a task still waiting in the queue, and a task that is already
        // running is not stopped.
        if (r != null) {
            // 就是将该任务从线程池中移除
            executor.remove(r);
        }
    }

}
