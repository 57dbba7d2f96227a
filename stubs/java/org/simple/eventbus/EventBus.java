// Stand-in for AndroidEventBus (org.simple.eventbus), written for this app: getDefault, register,
// unregister and post(event, tag). A post reaches every registered object's @Subscriber method
// (private or inherited) whose tag equals and whose single parameter takes the event (a primitive
// parameter takes its boxed value; a null event reaches every reference parameter). Delivery is
// on the main thread: at once when posted from it, else through the main Looper. Subscribers are
// held weakly, as the library does, and an exception thrown by one is logged, not passed on.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EventBus {

    private static final String TAG = "EventBus";
    private static EventBus sDefault;

    private final List<Subscription> mSubscriptions = new ArrayList<>();
    private Handler mMainHandler;

    public static synchronized EventBus getDefault() {
        if (sDefault == null) {
            sDefault = new EventBus();
        }
        return sDefault;
    }

    public void register(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        synchronized (mSubscriptions) {
            for (Subscription s : mSubscriptions) {
                if (s.subscriber.get() == subscriber) {
                    return;
                }
            }
            Set<String> seen = new HashSet<>();
            for (Class<?> c = subscriber.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    Subscriber annotation = m.getAnnotation(Subscriber.class);
                    if (annotation == null || m.getParameterTypes().length != 1) {
                        continue;
                    }
                    // An override annotated again in a subclass is taken once, from the subclass.
                    String signature = m.getName() + "(" + m.getParameterTypes()[0].getName() + ")";
                    if (!Modifier.isPrivate(m.getModifiers()) && !seen.add(signature)) {
                        continue;
                    }
                    m.setAccessible(true);
                    mSubscriptions.add(new Subscription(subscriber, m, annotation.tag()));
                }
            }
        }
    }

    public void unregister(Object subscriber) {
        synchronized (mSubscriptions) {
            for (int i = mSubscriptions.size() - 1; i >= 0; i--) {
                Object o = mSubscriptions.get(i).subscriber.get();
                if (o == null || o == subscriber) {
                    mSubscriptions.remove(i);
                }
            }
        }
    }

    public void post(final Object event, final String tag) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event, tag);
            return;
        }
        synchronized (this) {
            if (mMainHandler == null) {
                mMainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(event, tag);
            }
        });
    }

    private void deliver(Object event, String tag) {
        List<Subscription> targets = new ArrayList<>();
        synchronized (mSubscriptions) {
            for (Subscription s : mSubscriptions) {
                if (s.tag.equals(tag) && s.accepts(event)) {
                    targets.add(s);
                }
            }
        }
        for (Subscription s : targets) {
            Object subscriber = s.subscriber.get();
            // A subscriber unregistered by an earlier delivery of this post is skipped.
            if (subscriber == null || !isRegistered(s)) {
                continue;
            }
            try {
                s.method.invoke(subscriber, event);
            } catch (InvocationTargetException e) {
                Log.e(TAG, "subscriber " + s.method + " failed for tag " + tag, e.getCause());
            } catch (IllegalAccessException e) {
                Log.e(TAG, "cannot call " + s.method, e);
            }
        }
    }

    private boolean isRegistered(Subscription s) {
        synchronized (mSubscriptions) {
            return mSubscriptions.contains(s);
        }
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")
                || name.startsWith("androidx.");
    }

    private static Class<?> boxed(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == boolean.class) return Boolean.class;
        if (type == long.class) return Long.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        return Void.class;
    }

    private static final class Subscription {
        final WeakReference<Object> subscriber;
        final Method method;
        final String tag;
        final Class<?> paramType;

        Subscription(Object subscriber, Method method, String tag) {
            this.subscriber = new WeakReference<>(subscriber);
            this.method = method;
            this.tag = tag;
            this.paramType = method.getParameterTypes()[0];
        }

        boolean accepts(Object event) {
            if (event == null) {
                return !paramType.isPrimitive();
            }
            return boxed(paramType).isInstance(event);
        }
    }
}
