/*
 * Creates one scheduled pool with two core threads on first request. The method is synchronized so
 * concurrent first calls cannot make two pools, and every later call returns the same one.
 */
package nearby.ddzuqin.com.nearby_course.app.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * One shared pool for delayed and repeated background work.
 */
public class ThreadManager {

    private static ScheduledExecutorService scheduledThreadPool;

    public static synchronized ScheduledExecutorService getScheduledThreadPool() {
        if (scheduledThreadPool == null) {
            scheduledThreadPool = Executors.newScheduledThreadPool(2);
        }
        return scheduledThreadPool;
    }
}
