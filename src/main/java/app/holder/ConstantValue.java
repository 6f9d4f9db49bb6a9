/*
 * Wraps one non-null object as a Glide Resource. get always returns that same object, the size is
 * fixed at 1, and recycle releases nothing.
 */
package app.holder;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

/**
 * Resource that holds one constant value.
 */
public class ConstantValue<T> implements Resource<T> {
    protected final T value;

    public ConstantValue( T value) {
        // Throws when given null, so get never returns null.
        this.value = Preconditions.checkNotNull(value);
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public Class<T> getResourceClass() {
        return (Class<T>) value.getClass();
    }

    @Override
    public final T get() {
        return value;
    }

    @Override
    public void recycle() {
    }
}
