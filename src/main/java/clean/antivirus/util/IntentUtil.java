/*
 * Starts other apps through Intents: the market page for a package, a viewer for a local file
 * chosen by its extension's MIME type, and a share chooser for text. When an activity cannot be
 * started, the exception is caught and either shown as a toast or ignored.
 */
package clean.antivirus.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.phone.cleaner.browser.free.app.R;

import java.io.File;
import java.util.HashMap;

/**
 * 意图工具类（调用文件，打开应用市场，分享）
 * 
 */
public class IntentUtil {
    private static HashMap<String, String> mimeTypes;
    static {
        mimeTypes = new HashMap<String, String>();
        mimeTypes.put("apk", "application/vnd.android.package-archive");
        mimeTypes.put("3gp", "video/*");
        mimeTypes.put("avi", "video/*");
        mimeTypes.put("m4u", "video/*");
        mimeTypes.put("m4v", "video/*");
        mimeTypes.put("mp4", "video/*");
        mimeTypes.put("mpg4", "video/*");
        mimeTypes.put("mp3", "audio/*");
        mimeTypes.put("m3u", "audio/*");
        mimeTypes.put("m4a", "audio/*");
        mimeTypes.put("m4b", "audio/*");
        mimeTypes.put("m4p", "audio/*");
        mimeTypes.put("ogg", "audio/*");
        mimeTypes.put("wmv", "video/*");
        mimeTypes.put("wma", "audio/*");
        mimeTypes.put("wav", "audio/*");
        mimeTypes.put("mpga", "audio/*");
    }

    /**
     * 打开应用市场
     * @param context
     * @param pkg
     */
    public static void openMarket(Context context, String pkg) {
    	 try {
 			// The market: scheme needs an installed store app. Without one, startActivity throws
 			// ActivityNotFoundException and the no_market toast is shown.
 			Uri uri = Uri.parse("market://details?id=" + pkg);
 			Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
 			context.startActivity(goMarket);
 		} catch (Exception e) {
			Toast.makeText(context, R.string.no_market, Toast.LENGTH_SHORT).show();
 		}
     }
	/**
	 * 打开文件
	 */
	public static void openFile(Context context, String f) {
		String ext = FileNameUtil.getExtension(f);
		String mimeType = "*/*";
		if (mimeTypes.containsKey(ext)) {
			mimeType = mimeTypes.get(ext);
		}
		// Builds a file: URI straight from the path. Any exception from startActivity shows the
		// no_player toast.
		Uri path = Uri.fromFile(new File(f));
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(path, mimeType);
			context.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(context, R.string.no_player,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * share is the chooser title and content is the text sent. Exceptions are swallowed with no
	 * feedback to the user.
	 */
	public static void shareText(Context context, String share, String content) {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_TEXT, content);
			intent.setType("text/plain");
			context.startActivity(Intent.createChooser(intent, share));
		} catch (Exception e) {
		}
	}
}
