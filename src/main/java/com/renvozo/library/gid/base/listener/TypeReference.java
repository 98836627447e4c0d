package com.renvozo.library.gid.base.listener;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A listener holder made as an anonymous subclass, {@code new TypeReference<L>() {}}, so that the
 * listener interface L can be read from it: get() returns an L that calls every registered one in
 * order of registration.
 */
public abstract class TypeReference<T> implements ListenerHolder<T> {
    private final CopyOnWriteArrayList<T> listeners = new CopyOnWriteArrayList<>();
    private T all;

    @Override
    public void register(T listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public int size() {
        return listeners.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized T get() {
        if (all == null) {
            Class<?> type = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass())
                    .getActualTypeArguments()[0];
            all = (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args)
                                throws Throwable {
                            if (method.getDeclaringClass() == Object.class) {
                                return method.invoke(TypeReference.this, args);
                            }
                            for (T listener : listeners) {
                                method.invoke(listener, args);
                            }
                            return null;
                        }
                    });
        }
        return all;
    }
}
