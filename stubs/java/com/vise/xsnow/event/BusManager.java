// Replacement for XSnow's BusManager (not served by any registry), written for this project from the app's calls:
// one bus that delivers each event on the main looper to the @Subscribe methods of the objects registered then.
package com.vise.xsnow.event;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashSet;
import java.util.Set;

public final class BusManager {
    private static final IBus BUS = new MainThreadBus();

    private BusManager() {
    }

    public static IBus getBus() {
        return BUS;
    }

    private static final class MainThreadBus implements IBus {
        private final Set<Object> subscribers = new LinkedHashSet<>();

        @Override
        public synchronized void register(Object object) {
            if (object != null) {
                subscribers.add(object);
            }
        }

        @Override
        public synchronized void unregister(Object object) {
            subscribers.remove(object);
        }

        private synchronized boolean isRegistered(Object object) {
            return subscribers.contains(object);
        }

        @Override
        public void post(final IEvent event) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Object[] targets;
                    synchronized (MainThreadBus.this) {
                        targets = subscribers.toArray();
                    }
                    for (Object target : targets) {
                        if (isRegistered(target)) {
                            deliver(target, event);
                        }
                    }
                }
            });
        }

        private static void deliver(Object target, IEvent event) {
            for (Method m : target.getClass().getDeclaredMethods()) {
                Class<?>[] p = m.getParameterTypes();
                if (m.isAnnotationPresent(Subscribe.class) && Modifier.isPublic(m.getModifiers())
                        && p.length == 1 && p[0].isInstance(event)) {
                    try {
                        m.setAccessible(true);
                        m.invoke(target, event);
                    } catch (InvocationTargetException e) {
                        Throwable c = e.getCause();
                        if (c instanceof RuntimeException) {
                            throw (RuntimeException) c;
                        }
                        if (c instanceof Error) {
                            throw (Error) c;
                        }
                        throw new RuntimeException(c);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }
}
