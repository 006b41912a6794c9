/*
 * Stand-in for the vwork utilities' notification handler: runs each delivery that
 * VNotificationManager hands it (e.g. by posting it to a Handler).
 */
package org.vwork.utils.notification;

public interface IVNotificationHandler {
    void post(IVNotificationRunnable runnable);
}
