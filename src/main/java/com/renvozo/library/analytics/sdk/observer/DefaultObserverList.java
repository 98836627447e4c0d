/*
 * Keeps a set of observers and exposes them as a single proxy of type T. A call on the proxy is
 * replayed on each registered observer in order. The proxy is built on first request from the
 * generic argument of the concrete subclass, so the list must be made as an anonymous subclass
 * with a concrete T.
 */
package com.renvozo.library.analytics.sdk.observer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Observer list whose notifier is a proxy of T. */
public abstract class DefaultObserverList<T> implements ObserverList<T> {
    /**
     * Copy-on-write, so the proxy can iterate while another thread adds an observer.
     */
    private final List<T> observers = new CopyOnWriteArrayList<>();
    private T notifier;

    @Override
    public void add(T observer) {
        // A null or an already-present observer is ignored, so each observer is called once per
        // dispatch.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public int size() {
        return observers.size();
    }

    @Override
    public int getCount() {
        return size();
    }

    @Override
    public T get() {
        return notifier();
    }

    /** T is read from the anonymous subclass, e.g. new DefaultObserverList&lt;X&gt;() {}. */
    @SuppressWarnings("unchecked")
    @Override
    public synchronized T notifier() {
        // The proxy is made once under the lock and reused on later calls.
        if (notifier == null) {
            Type t = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            // A parameterized T such as Foo<Bar> is reduced to its raw type Foo, because the proxy
            // needs a class.
            Class<?> type = (Class<?>) (t instanceof ParameterizedType ? ((ParameterizedType) t).getRawType() : t);
            notifier = (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if (method.getDeclaringClass() == Object.class) {
                        // Object methods such as equals, hashCode and toString run on the handler
                        // itself, not on any observer.
                        return method.invoke(this, args);
                    }
                    // Observers added before the loop starts are called in the order they were
                    // added.
                    for (T observer : observers) {
                        method.invoke(observer, args);
                    }
                    return null;
                }
            });
        }
        return notifier;
    }
}
