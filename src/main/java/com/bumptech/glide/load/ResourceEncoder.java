/*
 * Encoder for a Resource whose getEncodeStrategy chooses, from the Options, how it is written.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.engine.Resource;

public interface ResourceEncoder<T> extends Encoder<Resource<T>>
{

    public abstract EncodeStrategy getEncodeStrategy(Options options);
}
