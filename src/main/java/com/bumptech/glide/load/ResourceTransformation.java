/*
 * Transformation of a Resource that is also a Key, so the transformation itself can take part in
 * cache keys.
 */
package com.bumptech.glide.load;

import android.content.Context;

import com.bumptech.glide.load.engine.Resource;

public interface ResourceTransformation<T> extends Key
{

    public abstract Resource<T> transform(Context context, Resource<T> resource, int i, int k);
}
