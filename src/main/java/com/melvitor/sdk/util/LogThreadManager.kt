/*
 * Runs submitted tasks on a single background thread named ld-sdk-thread, held in a companion
 * singleton. Tasks wait in a 500-slot work queue. Once that queue is full, the rejection handler
 * moves further tasks into a separate overflow queue capped at 200 entries, dropping the oldest.
 */
package com.melvitor.sdk.util

import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class LogThreadManager private constructor() {
    companion object {
        // 核心线程池数量,代表能够同时执行的任务数量
        private const val SIZE_CORE_POOL = 1

        // 最大线程数
        private const val SIZE_MAX_POOL = SIZE_CORE_POOL

        // 存活时间，没有任务之后等待的时间
        private const val TIME_KEEP_ALIVE = 5000

        // 线程池所使用的缓冲队列大小
        private const val SIZE_WORK_QUEUE = 500

        // 线程池缓存队列大小
        private const val SIZE_CACHE_QUEUE = 200

        /**
         * Created when the companion initializes, so getInstance builds a new manager only if this
         * field is null.
         */
        private var sThreadPoolManager: LogThreadManager? = LogThreadManager()

        fun getInstance(): LogThreadManager {
            return sThreadPoolManager ?: LogThreadManager().also {
                sThreadPoolManager = it
            }
        }
    }

    /**
     * 任务缓存队列
     * 线程池的 workQueue 满的时候,新加入的任务会直接走 RejectedExecutionHandler
     * 此时如果重写 RejectedExecutionHandler 且不做任何措施的话,任务就会被丢弃
     * 所以在这里创建一个缓冲队列,把线程池的 workQueue 装不下的任务先加入本队列
     */
    private val mTaskQueue: Queue<Runnable> = LinkedList()

    /**
     * 被拒绝任务的处理程序
     */
    private val mHandler = RejectedExecutionHandler { r, _ ->
        if (mTaskQueue.size >= SIZE_CACHE_QUEUE) {
            // At the 200 cap the oldest entry is removed before the offer below, so the size stays
            // 200; for example, the 201st rejected task evicts the first.
            mTaskQueue.poll()

        }
        // Reached when the thread is busy and all 500 work-queue slots are taken.
        mTaskQueue.offer(r)
    }

    /**
     * 线程池管理器
     */
    private val mThreadPool = ThreadPoolExecutor(
        SIZE_CORE_POOL,
        SIZE_MAX_POOL,
        TIME_KEEP_ALIVE.toLong(),
        TimeUnit.MILLISECONDS,
        ArrayBlockingQueue(SIZE_WORK_QUEUE),
        ThreadFactory { r ->
            Thread(r, "ld-sdk-thread")
        },
        mHandler
    )

    fun addExecuteTask(task: Runnable?) {
        if (task != null) {
            // With one thread and a FIFO work queue, accepted tasks run one at a time in
            // submission order; null tasks are skipped.
            mThreadPool.execute(task)
        }
    }

}
