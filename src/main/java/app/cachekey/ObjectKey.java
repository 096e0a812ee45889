/*
 * Wraps any non-null object as a Glide cache key: equality and hash code delegate to the wrapped
 * object, and the disk cache digest receives its toString() text in Key.CHARSET.
 */
package app.cachekey;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

public final class ObjectKey implements Key {
    private final Object key;

    public ObjectKey(Object object) {
        // Rejects null at construction, so equals, hashCode and the digest never meet a null key.
        Preconditions.checkNotNull(object);
        this.key = object;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(key.toString().getBytes(Key.CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey) o;
            return key.equals(other.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{" + "object=" + key + '}';
    }
}
