package clean.imageloader.utils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils
{
	public static interface CopyListener
	{

	    public abstract boolean onBytesCopied(int i, int j);
	}

	/**
	 * Copies in chunks of i bytes. Returns true only when the input ends, and false when the
	 * listener stops the copy.
	 */
	public static boolean copyStream(InputStream inputstream, OutputStream outputstream, CopyListener copylistener, int i)
	            throws IOException
	    {
	        // available() can be 0 for streams of unknown length, so an assumed total is used for
	        // progress instead.
	        int j = inputstream.available();
	        if (j <= 0)
	            j = 0x7d000;
	        byte abyte0[] = new byte[i];
	        // The listener is asked once with 0 bytes before any read, so it can cancel before the
	        // copy starts.
	        if (shouldStopLoading(copylistener, 0, j))
	            return false;
	        int k = 0;
	        int i1;
	        do
	        {
	            int l = inputstream.read(abyte0, 0, i);
	            if (l != -1)
	                k += l;
	            else
	            {
	                outputstream.flush();
	                return true;
	            }
	            outputstream.write(abyte0, 0, l);
	            i1 = k;
	        } while (!shouldStopLoading(copylistener, i1, j));
	        return false;
	    }
	public static void closeSilently(Closeable closeable)
    {
        if (closeable != null)
            try
            {
                closeable.close();
            }
            catch (Exception exception)
            {
            }
    }

	/**
	 * Read errors are ignored, and the stream is closed either way.
	 */
	public static void readAndCloseStream(InputStream inputstream)
	{
		byte abyte[] = new byte[0x8000];
		try
		{
			// drain the stream before closing it
			while (inputstream.read(abyte, 0, 0x8000) != -1)
			{
			}
		}
		catch(IOException ioexception)
		{
		} finally {
			closeSilently(inputstream);
		}
	}

    /**
     * A listener can stop a copy only before 75% of the total. For example, at 800 of 1000 bytes
     * (80%), a false from the listener is ignored and the copy continues.
     */
    private static boolean shouldStopLoading(CopyListener copylistener, int i, int j)
    {
        return copylistener != null && !copylistener.onBytesCopied(i, j) && i * 100 / j < 75;
    }
}
