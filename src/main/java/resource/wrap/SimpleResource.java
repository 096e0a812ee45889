/*
 * Wraps one non-null object as a Glide Resource whose class is the object's runtime class, whose
 * size is always 1 and whose recycle releases nothing.
 */
package resource.wrap;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

public class SimpleResource<T> implements Resource<T> {
    protected final T value;

    public SimpleResource(T data) {
        Preconditions.checkNotNull(data);
        this.value = data;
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
    public final int getSize() {
        return 1;
    }

    @Override
    public void recycle() {
        // Do nothing.
    }
}
