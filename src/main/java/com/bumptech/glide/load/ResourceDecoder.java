/*
 * Contract for turning a source of type T into a Resource of type Z, with handles telling whether
 * this decoder accepts a given source under the given options.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;

public interface ResourceDecoder<T, Z>
{

    public abstract Resource<Z> decode(T obj, int i, int k, Options options)
        throws IOException;

    public abstract boolean handles(T obj, Options options)
        throws IOException;
}
