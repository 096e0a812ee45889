package app.cachekey;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/**
 * A {@link Key} that writes nothing into disk cache keys.
 */
public final class EmptySignature implements Key {
    /**
     * One shared instance is enough because the key writes nothing and has no state.
     */
    private static final EmptySignature INSTANCE = new EmptySignature();

    private EmptySignature() { }

    /**
     * Returns the single instance of {@link EmptySignature}.
     */
    public static EmptySignature getInstance() {
        return INSTANCE;
    }

    /**
     * Adds no bytes, so requests that differ only by this signature share one disk cache entry.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Do nothing.
    }

    @Override
    public String toString() {
        return "EmptySignature";
    }
}
