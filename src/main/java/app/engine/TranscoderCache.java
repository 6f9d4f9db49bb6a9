package app.engine;

import j1.g_2;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import x0.i_2;
import x0.t_2;

/**
 * Caches the value stored by putLoadPath for each data, resource and transcode class triple.
 */
public class TranscoderCache {
    /**
     * Shared sentinel built once over Object.class. It stands in for a cached null, so it must
     * never be handed out as a real result.
     */
    @SuppressWarnings("rawtypes")
    private static final t_2<?, ?, ?> EMPTY_LOAD_PATH =
            new t_2(
                    Object.class,
                    Object.class,
                    Object.class,
                    Collections.singletonList(
                            new i_2(Object.class, Object.class, Object.class, Collections.emptyList(),
                                    new g_2<>(),
                                    null)
                    ),
                    null);
    private final h.a_2<r1.i_2, t_2<?, ?, ?>> cache = new h.a_2<>();
    private final AtomicReference<r1.i_2> keyRef = new AtomicReference<>();

    private r1.i_2 obtainKey(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass) {
        // getAndSet(null) takes the single pooled key, so two concurrent callers never get the
        // same instance. A caller that finds the slot empty builds its own key.
        r1.i_2 key = keyRef.getAndSet(null);
        if (key == null) {
            key = new r1.i_2();
        }
        key.a(dataClass, resourceClass, transcodeClass);
        return key;
    }

    public <Data, TResource, Transcode> t_2<Data, TResource, Transcode> getLoadPath(
            Class<Data> dataClass, Class<TResource> resourceClass, Class<Transcode> transcodeClass) {
        r1.i_2 key = obtainKey(dataClass, resourceClass, transcodeClass);

        //noinspection unchecked
        t_2<Data, TResource, Transcode> result;
        synchronized (cache) {
            result = (t_2<Data, TResource, Transcode>) cache.get(key);
        }
        // The key goes back to the pool only after the lookup is done. Stored entries hold their
        // own key objects, so the next caller may change this one.
        keyRef.set(key);
        return result;
    }

    public boolean isEmptyPath(t_2<?, ?, ?> loadPath) {
        return EMPTY_LOAD_PATH.equals(loadPath);
    }

    @SuppressWarnings("rawtypes")
    public void putLoadPath(
            Class<?> dataClass,
            Class<?> resourceClass,
            Class<?> transcodeClass,
            t_2<?, ?, ?> loadPath) {
        // A fresh key is stored, not the pooled one, because the pooled instance is handed out
        // again. A null path is stored as EMPTY_LOAD_PATH. getLoadPath then returns null only when
        // nothing is cached, and returns the sentinel for a cached null, which isEmptyPath
        // detects.
        synchronized (cache) {
            cache.put(
                    new r1.i_2(dataClass, resourceClass, transcodeClass),
                    loadPath == null ? EMPTY_LOAD_PATH : loadPath);
        }
    }
}
