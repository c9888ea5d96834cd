package com.iflytek.sdk.thread;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the host's thread pool: execute runs a task on a new thread of the given priority;
 * executeSerial runs the tasks of one queue name one after another.
 */
public class AsyncExecutor {
    private static final Map<String, ExecutorService> serialQueues = new HashMap<>();

    public static void execute(Runnable task, Priority priority) {
        Thread thread = new Thread(task, "async-" + priority);
        thread.setPriority(priority.threadPriority);
        thread.start();
    }

    public static void execute(Runnable task) {
        execute(task, Priority.NORMAL);
    }

    public static void executeSerial(Runnable task, String queueName) {
        ExecutorService queue;
        synchronized (serialQueues) {
            queue = serialQueues.get(queueName);
            if (queue == null) {
                queue = Executors.newSingleThreadExecutor(r -> {
                    Thread t = new Thread(r, queueName);
                    t.setDaemon(true);
                    return t;
                });
                serialQueues.put(queueName, queue);
            }
        }
        queue.execute(task);
    }
}
