/*
 * Stand-in for the vwork utilities' notification runnable: one delivery to one listener.
 */
package org.vwork.utils.notification;

public interface IVNotificationRunnable extends Runnable {
}
