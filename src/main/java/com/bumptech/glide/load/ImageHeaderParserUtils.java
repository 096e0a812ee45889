/*
 * Asks an ordered list of image header parsers for an image's orientation or type, and returns the
 * first answer that is not the unknown value (-1 or ImageType.UNKNOWN). The stream variants mark
 * the stream once and hand it to each parser in turn. They reset it after every attempt, whether
 * the parser answered, gave up or threw, so each parser reads from the same start and the caller
 * gets the stream back at that start. The buffer variant passes the same ByteBuffer to every
 * parser and does no rewinding of its own.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

public final class ImageHeaderParserUtils
{

    /**
     * Returns -1 for a null stream, an empty parser list, or when every parser answers -1; an
     * exception from a parser propagates only after the stream is reset.
     */
    public static int getOrientation(List<ImageHeaderParser> list, InputStream inputstream, ArrayPool arraypool)
        throws IOException
    {
        if (inputstream == null)
        {
            return -1;
        }
        InputStream markedStream = inputstream;
        // Every parser reads from the start of the stream, so the stream must support rewinding. A
        // stream without mark support is wrapped in RecyclableBufferedInputStream
        // with the array pool.
        if (!inputstream.markSupported())
        {
            markedStream = new RecyclableBufferedInputStream(inputstream, arraypool);
        }
        // 0x500000 is 5,242,880 bytes (5 MiB); under the InputStream contract, reset is only
        // guaranteed to work if no more than this many bytes were read after mark.
        markedStream.mark(0x500000);
        int j = list.size();
        int i = 0;
        do
        {
            if (i >= j)
            {
                break;
            }
            ImageHeaderParser imageheaderparser = (ImageHeaderParser)list.get(i);
            int k;
            try
            {
                k = imageheaderparser.getOrientation(markedStream, arraypool);
            }
            catch (Throwable throwable)
            {
                markedStream.reset();
                throw throwable;
            }
            if (k != -1)
            {
                // Resetting before returning leaves the stream at the marked start, so the caller
                // can read it again.
                markedStream.reset();
                return k;
            }
            markedStream.reset();
            i++;
        } while (true);
        return -1;
    }

    /**
     * The first parser whose type is not UNKNOWN wins; a null buffer, an empty list or no match
     * gives UNKNOWN.
     */
    public static ImageType getImageTypeFromBuffer(List<ImageHeaderParser> list, ByteBuffer bytebuffer)
        throws IOException
    {
        if (bytebuffer == null)
        {
            return ImageType.UNKNOWN;
        }
        int j = list.size();
        for (int i = 0; i < j; i++)
        {
            ImageType imagetype = ((ImageHeaderParser)list.get(i)).getType(bytebuffer);
            if (imagetype != ImageType.UNKNOWN)
            {
                return imagetype;
            }
        }

        return ImageType.UNKNOWN;
    }

    /**
     * Follows the same mark, try and reset sequence as getOrientation, with UNKNOWN in place of
     * -1.
     */
    public static ImageType getImageTypeFromStream(List<ImageHeaderParser> list, InputStream inputstream, ArrayPool arraypool)
        throws IOException
    {
        if (inputstream == null)
        {
            return ImageType.UNKNOWN;
        }
        InputStream markedStream = inputstream;
        if (!inputstream.markSupported())
        {
            markedStream = new RecyclableBufferedInputStream(inputstream, arraypool);
        }
        markedStream.mark(0x500000);
        int j = list.size();
        int i = 0;
        do
        {
            if (i >= j)
            {
                break;
            }
            ImageHeaderParser imageheaderparser = (ImageHeaderParser)list.get(i);
            ImageType imagetype;
            try
            {
                imagetype = imageheaderparser.getType(markedStream);
            }
            catch (Throwable throwable)
            {
                markedStream.reset();
                throw throwable;
            }
            if (imagetype != ImageType.UNKNOWN)
            {
                markedStream.reset();
                return imagetype;
            }
            markedStream.reset();
            i++;
        } while (true);
        return ImageType.UNKNOWN;
    }
}
