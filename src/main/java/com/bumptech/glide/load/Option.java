/*
 * Defines a named, typed option that serves as a map key in Options: its identity comes only from
 * the key string, while a default value and a cache-key updater travel with it. updateDigest hands
 * the updater the key's bytes, together with a value and a MessageDigest, so the updater decides
 * how an option value feeds a disk cache key. The key bytes are encoded lazily and then kept.
 * Options made by ofKey or ofKeyWithDefault share an updater that writes nothing to the digest.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

public final class Option<T>
{
    public static interface CacheKeyUpdater<T>
    {

        public abstract void update(byte keyBytes[], T value, MessageDigest messagedigest);
    }


    private static final CacheKeyUpdater<Object> EMPTY_UPDATER = new CacheKeyUpdater<Object>() {

        @Override
        public void update(byte keyBytes[], Object value, MessageDigest messagedigest)
        {
        }

    };
    private final T defaultValue;
    /**
     * Filled on first use by getKeyBytes; volatile so that other threads see the stored array, and
     * a concurrent first call only repeats the same encoding.
     */
    private volatile byte keyBytes[];
    private final String key;
    private final CacheKeyUpdater<T> updater;

    /**
     * Rejects an empty key and a null updater; a null default value is allowed.
     */
    private Option(String s, T obj, CacheKeyUpdater<T> cacheKeyUpdater)
    {
        Preconditions.checkNotEmpty(s);
        key = s;
        defaultValue = obj;
        Preconditions.checkNotNull(cacheKeyUpdater);
        updater = cacheKeyUpdater;
    }

    private static <T> CacheKeyUpdater<T> emptyUpdater()
    {
        // The unchecked cast cannot fail at use, because the shared updater ignores all its
        // arguments.
        return (CacheKeyUpdater<T>) EMPTY_UPDATER;
    }

    private byte[] getKeyBytes()
    {
        if (keyBytes == null)
        {
            keyBytes = key.getBytes(Key.CHARSET);
        }
        return keyBytes;
    }

    public static <T> Option<T> of(String s, T obj, CacheKeyUpdater<T> cacheKeyUpdater)
    {
        return new Option<>(s, obj, cacheKeyUpdater);
    }

    public static <T> Option<T> ofKey(String s)
    {
        return new Option<>(s, null, Option.<T>emptyUpdater());
    }

    public static <T> Option<T> ofKeyWithDefault(String s, T obj)
    {
        return new Option<>(s, obj, Option.<T>emptyUpdater());
    }

    /**
     * Two options with the same key are equal even if their defaults or updaters differ, which
     * matches hashCode using only the key.
     */
    public boolean equals(Object obj)
    {
        if (obj instanceof Option)
        {
            Option<?> option = (Option<?>)obj;
            return key.equals(option.key);
        }
        return false;
    }

    public T getDefaultValue()
    {
        return defaultValue;
    }

    public int hashCode()
    {
        return key.hashCode();
    }

    public void updateDigest(T obj, MessageDigest messagedigest)
    {
        updater.update(getKeyBytes(), obj, messagedigest);
    }

    public String toString()
    {
        return (new StringBuilder()).append("Option{key='").append(key).append('\'').append('}').toString();
    }


}
