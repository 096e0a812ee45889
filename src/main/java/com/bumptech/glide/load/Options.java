/*
 * Holds option values keyed by Option and serves as a cache Key, so two Options with equal
 * contents compare equal, hash equal and feed the same entries to a digest. A read of an option
 * that was never set falls back to that option's default value.
 */
package com.bumptech.glide.load;

import java.security.MessageDigest;

public final class Options
    implements Key
{

    private final j.a<Option<?>, Object> values = new m1.b<>();

    public Options()
    {
    }

    private static <T> void updateOption(Option<T> option, Object obj, MessageDigest messagedigest)
    {
        option.updateDigest((T) obj, messagedigest);
    }

    public <T> T get(Option<T> option)
    {
        // Uses containsKey rather than a null check, so an explicitly stored null is returned
        // instead of the default.
        if (values.containsKey(option))
        {
            return (T) values.get(option);
        } else
        {
            return option.getDefaultValue();
        }
    }

    public void putAll(Options options)
    {
        values.j(options.values);
    }

    /**
     * Returns this so that calls can be chained.
     */
    public <T> Options set(Option<T> option, T obj)
    {
        values.put(option, obj);
        return this;
    }

    public boolean equals(Object obj)
    {
        if (obj instanceof Options)
        {
            Options options = (Options)obj;
            return values.equals(options.values);
        } else
        {
            return false;
        }
    }

    public int hashCode()
    {
        return values.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messagedigest)
    {
        // Each stored entry goes to updateOption, which casts the value to the option's type and
        // lets that option's updater write it into the digest.
        for (int k = 0; k < values.size(); k++)
        {
            updateOption(values.i(k), values.m(k), messagedigest);
        }

    }

    public String toString()
    {
        return (new StringBuilder()).append("Options{values=").append(values).append('}').toString();
    }
}
