/*
 * Lookups reuse one pooled key so that a hit needs no new allocation, while puts store a fresh key
 * of their own. Both paths lock on the map itself. A lookup can end in three ways. A null result
 * means the triple was never put. A result that isEmptyPath accepts means it was put with null.
 * Anything else is the stored path. For example, after putLoadPath(A, B, C, null), getLoadPath(A,
 * B, C) returns the sentinel and isEmptyPath is true for it. getLoadPath(A, B, D) returns plain
 * null.
 */
package app.engine;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import androidx.collection.ArrayMap;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;
import com.bumptech.glide.util.MultiClassKey;

/**
 * Caches the value stored by putLoadPath for each data, resource and transcode class triple.
 */
public class LoadPathCache {
    /**
     * Shared sentinel built once over Object.class. It stands in for a cached null, so it must
     * never be handed out as a real result.
     */
    @SuppressWarnings("rawtypes")
    private static final LoadPath<?, ?, ?> EMPTY_LOAD_PATH =
            new LoadPath(
                    Object.class,
                    Object.class,
                    Object.class,
                    Collections.singletonList(
                            new DecodePath(Object.class, Object.class, Object.class, Collections.emptyList(),
                                    new UnitTranscoder<>(),
                                    null)
                    ),
                    null);
    /**
     * ArrayMap is not thread-safe, so every read and write happens inside synchronized (cache).
     */
    private final ArrayMap<MultiClassKey, LoadPath<?, ?, ?>> cache = new ArrayMap<>();
    /**
     * Holds at most one spare key. It is empty before the first lookup and while a lookup holds
     * the key.
     */
    private final AtomicReference<MultiClassKey> keyRef = new AtomicReference<>();

    private MultiClassKey obtainKey(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass) {
        // getAndSet(null) takes the single pooled key, so two concurrent callers never get the
        // same instance. A caller that finds the slot empty builds its own key.
        MultiClassKey key = keyRef.getAndSet(null);
        if (key == null) {
            key = new MultiClassKey();
        }
        // set overwrites all three classes, so a reused key carries nothing over from its previous
        // lookup.
        key.set(dataClass, resourceClass, transcodeClass);
        return key;
    }

    public <Data, TResource, Transcode> LoadPath<Data, TResource, Transcode> getLoadPath(
            Class<Data> dataClass, Class<TResource> resourceClass, Class<Transcode> transcodeClass) {
        MultiClassKey key = obtainKey(dataClass, resourceClass, transcodeClass);

        //noinspection unchecked
        LoadPath<Data, TResource, Transcode> result;
        synchronized (cache) {
            // The unchecked cast relies on putLoadPath having stored a path for exactly this
            // triple. The sentinel goes through the same cast.
            result = (LoadPath<Data, TResource, Transcode>) cache.get(key);
        }
        // The key goes back to the pool only after the lookup is done. Stored entries hold their
        // own key objects, so the next caller may change this one.
        keyRef.set(key);
        return result;
    }

    public boolean isEmptyPath(LoadPath<?, ?, ?> loadPath) {
        // True for the sentinel that getLoadPath hands back for a triple stored with a null path.
        return EMPTY_LOAD_PATH.equals(loadPath);
    }

    @SuppressWarnings("rawtypes")
    public void putLoadPath(
            Class<?> dataClass,
            Class<?> resourceClass,
            Class<?> transcodeClass,
            LoadPath<?, ?, ?> loadPath) {
        // A fresh key is stored, not the pooled one, because the pooled instance is handed out
        // again. A null path is stored as EMPTY_LOAD_PATH. getLoadPath then returns null only when
        // nothing is cached, and returns the sentinel for a cached null, which isEmptyPath
        // detects.
        synchronized (cache) {
            cache.put(
                    new MultiClassKey(dataClass, resourceClass, transcodeClass),
                    loadPath == null ? EMPTY_LOAD_PATH : loadPath);
        }
    }
}
