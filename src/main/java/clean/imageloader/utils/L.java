package clean.imageloader.utils;

import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;

public final class L
{

	/**
	 * Debug output stays off until setEnabled(true). Info, warning and error messages always go
	 * out while logging is true.
	 */
	private static volatile boolean enabled = false;
	private static volatile boolean logging = true;

	public static void setEnabled(boolean flag)
	{
		enabled = flag;
	}

	public static void logDebug(String s, Object... aobj)
	{
		if (enabled)
			log(3, null, s, aobj);
	}
	public static void logInfo(String s, Object... aobj)
	{
		log(4, null, s, aobj);
	}
	public static void logWarning(String s, Object... aobj)
	{
		log(5, null, s, aobj);
	}

    public static void logThrowable(Throwable throwable)
    {
        log(6, throwable, null, new Object[0]);
    }

    public static void logError(String s, Object... aobj)
    {
        log(6, null, s, aobj);
    }

    /**
     * Formats s only when arguments are given, so percent signs in plain messages are left as they
     * are. With a throwable, its message replaces a null s and the stack trace is appended.
     */
    private static void log(int i, Throwable throwable, String s, Object... aobj)
    {
        if(!logging) return ;
        if(aobj.length > 0)
            s = String.format(s, aobj);
        if(throwable != null)
        {
            if(s == null)
                s = throwable.getMessage();
            s = String.format("%1$s\n%2$s", new Object[] {
                s, Log.getStackTraceString(throwable)
            });
        }
        Log.println(i, ImageLoader.TAG, s);
    }

}
