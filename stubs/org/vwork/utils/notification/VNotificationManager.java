/*
 * Stand-in for the vwork utilities' VNotificationManager: keeps listeners per key and owner;
 * notifyListener hands one IVNotificationRunnable per listener of the key to the handler.
 */
package org.vwork.utils.notification;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps registrations per key with their owner, so removeListeners drops an owner's registrations
 * by identity. notifyListener copies the key's list under the lock, then posts one runnable per
 * listener outside it; an unknown key does nothing.
 */
public class VNotificationManager {

    private final IVNotificationHandler handler;
    private final Map<String, List<Registration>> listeners = new LinkedHashMap<String, List<Registration>>();

    private VNotificationManager(IVNotificationHandler handler) {
        this.handler = handler;
    }

    public static VNotificationManager createManager(IVNotificationHandler handler) {
        return new VNotificationManager(handler);
    }

    public synchronized void addListener(Object owner, String key, IVNotificationListener listener) {
        List<Registration> list = listeners.get(key);
        if (list == null) {
            list = new ArrayList<Registration>();
            listeners.put(key, list);
        }
        list.add(new Registration(owner, listener));
    }

    public synchronized void removeListeners(Object owner) {
        for (List<Registration> list : listeners.values()) {
            for (Iterator<Registration> it = list.iterator(); it.hasNext(); ) {
                if (it.next().owner == owner) {
                    it.remove();
                }
            }
        }
    }

    public void notifyListener(final String key, final Object value) {
        List<Registration> targets;
        synchronized (this) {
            List<Registration> list = listeners.get(key);
            if (list == null) {
                return;
            }
            targets = new ArrayList<Registration>(list);
        }
        for (final Registration registration : targets) {
            handler.post(new IVNotificationRunnable() {
                @Override
                public void run() {
                    registration.listener.onNotify(key, value);
                }
            });
        }
    }

    private static class Registration {
        final Object owner;
        final IVNotificationListener listener;

        Registration(Object owner, IVNotificationListener listener) {
            this.owner = owner;
            this.listener = listener;
        }
    }
}
