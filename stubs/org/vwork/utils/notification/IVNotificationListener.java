/*
 * Stand-in for the vwork utilities' notification listener: receives the key and value notified.
 */
package org.vwork.utils.notification;

public interface IVNotificationListener {
    void onNotify(String name, Object obj);
}
