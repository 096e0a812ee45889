package resource.wrap;

import android.content.Context;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

/**
 * A simple unit {@link Transformation Transformation} that returns the original
 * resource.
 *
 * @param <T> The type of {@link Resource} that will be returned and received from the
 *            {@link Transformation}.
 */
public final class UnitTransformation<T> implements Transformation<T> {

    /**
     * One shared instance serves every T; the cast in get holds because transform never touches
     * the value's type.
     */
    private static final Transformation<?> TRANSFORMATION = new UnitTransformation<Object>();

    @SuppressWarnings("unchecked")
    public static <T> UnitTransformation<T> get() {
        return (UnitTransformation<T>) TRANSFORMATION;
    }

    private UnitTransformation() {
    }

    @Override
    public Resource<T> transform(Context context, Resource<T> resource, int outWidth, int outHeight) {
        return resource;
    }

    /**
     * Adds nothing to the cache key, so output is keyed the same as the untransformed resource.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }
}
