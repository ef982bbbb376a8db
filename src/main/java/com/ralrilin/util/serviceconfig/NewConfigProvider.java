/*
 * Uses a ContentProvider as the channel between processes. The static put methods pack module,
 * type, key and value into ContentValues and call update(), which runs in the provider's process
 * and passes them to ConfigWriter's setters. ConfigStore.putValue then calls notifyChanged, whose
 * URI carries the change as query parameters to observers added by registerObserver. insert()
 * serves as a read: it takes a default in value and returns the stored value as text in a URI,
 * while delete, query and getType do nothing.
 */
package com.ralrilin.util.serviceconfig;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.ralrilin.global.AppContext;
import com.ralrilin.process.ProcessChecker;

/**
 * Shares config values between processes. Writes go through update(), reads
 * through insert(), and changes are broadcast as query parameters on the
 * content URI.
 */
public class NewConfigProvider extends ContentProvider {

	private static boolean initialized = false;
	private static Object lock = new Object();

	private static final String baseUri = "content://"
			+ AppContext.getContext().getPackageName() + ".provider.config.new";

	public static Uri contentUri = Uri.parse(baseUri);

	private static ContentProviderClient providerClient = null;

	// Holds a provider client on API levels 9-10 and 16-18.
	private static void ensureClient() {
		// initialized is set before acquiring, so the level check and acquire run once per process
		// even if acquiring throws.
		synchronized (lock) {
			if (initialized)
				return;
			initialized = true;
			if ((Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT <= 18)
					|| (Build.VERSION.SDK_INT >= 9 && Build.VERSION.SDK_INT <= 10)) {
				providerClient = getResolver().acquireContentProviderClient(
						contentUri);
			}
		}
	}

	private static ContentResolver getResolver() {
		return AppContext.getContext().getContentResolver();
	}

	public static void putBoolean(String module, String key, boolean value) {
		ContentValues values = new ContentValues();
		values.put("module", module);
		values.put("type", 1);
		values.put("key", key);
		values.put("value", value);
		// ensureClient runs before each send; after the first call it only takes the lock and
		// returns.
		ensureClient();
		send(values);
	}

	public static void putLong(String module, String key, long value) {
		ContentValues values = new ContentValues();
		values.put("module", module);
		values.put("type", 3);
		values.put("key", key);
		values.put("value", value);
		ensureClient();
		send(values);
	}

	public static void putInt(String module, String key, int value) {
		ContentValues values = new ContentValues();
		values.put("module", module);
		values.put("type", 2);
		values.put("key", key);
		values.put("value", value);
		ensureClient();
		send(values);
	}

	public static void putFloat(String module, String key, float value) {
		ContentValues values = new ContentValues();
		values.put("module", module);
		values.put("type", 5);
		values.put("key", key);
		values.put("value", value);
		ensureClient();
		send(values);
	}

	public static void putString(String module, String key, String value) {
		ContentValues values = new ContentValues();
		values.put("module", module);
		values.put("type", 4);
		values.put("key", key);
		values.put("value", value);
		ensureClient();
		send(values);
	}

	private static void send(ContentValues values) {
		try {
			// Only IllegalStateException is caught and printed; other exceptions from the resolver
			// reach the caller.
			getResolver().update(contentUri, values, null, null);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	public static void registerObserver(final ConfigObserver observer) {

		// The handler ties onChange to the main thread, so ConfigObserver callbacks run there.
		ContentObserver contentObserver = new ContentObserver(new Handler(
				Looper.getMainLooper())) {
			@Override
			public void onChange(boolean selfChange, Uri uri) {

				if (uri == null)
					return;
				try {
					String key = uri.getQueryParameter("key");
					// A missing or non-numeric type makes parseInt throw, and the catch drops that
					// notification without calling the observer.
					int type = Integer.parseInt(uri.getQueryParameter("type"));
					String value = uri.getQueryParameter("value");
					observer.onChanged(uri.getQueryParameter("module"), key, value, type);
				} catch (Exception e) {
				}
			}
		};

		ContentResolver resolver = getResolver();
		resolver.registerContentObserver(contentUri, true, contentObserver);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// getAsInteger("type") is unboxed to int. For example, module m, key k, type 2, default 5
		// and a stored 7 give contentUri?value=7; a null result becomes the text null.
		Object result = ConfigStore.getInstance().getValue(
				values.getAsString("module"), values.getAsString("key"),
				values.get("value"), values.getAsInteger("type"));
		Uri newUri = contentUri.buildUpon().appendQueryParameter("value",
				String.valueOf(result)).build();
		return newUri;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// Because this runs in the provider's process, each setter below takes its
		// ConfigStore.putValue branch. An unknown type writes nothing, yet 1 is returned as for
		// any other call.
		ProcessChecker.checkProviderProcess();

		int type = values.getAsInteger("type");

		if (type == 1) {
			ConfigWriter.getInstance().setBoolean(
					values.getAsString("module"), values.getAsString("key"),
					values.getAsBoolean("value"));
		} else if (type == 4) {
			ConfigWriter.getInstance().setString(values.getAsString("module"),
					values.getAsString("key"), values.getAsString("value"));
		} else if (type == 2) {
			ConfigWriter.getInstance().setInt(values.getAsString("module"),
					values.getAsString("key"), values.getAsInteger("value"));
		} else if (type == 3) {
			ConfigWriter.getInstance().setLong(values.getAsString("module"),
					values.getAsString("key"), values.getAsLong("value"));
		} else if (type == 5) {
			ConfigWriter.getInstance().setFloat(values.getAsString("module"),
					values.getAsString("key"), values.getAsFloat("value"));
		}

		return 1;
	}

	public static void notifyChanged(String module, String key, Object value, int type) {
		// For example, module net, key timeout, value 30 and type 2 give
		// contentUri?module=net&key=timeout&value=30&type=2; observers read these four parameters
		// back.
		Uri uri = contentUri.buildUpon().appendQueryParameter("module", module).appendQueryParameter("key", key)
				.appendQueryParameter("value", String.valueOf(value))
				.appendQueryParameter("type", String.valueOf(type)).build();
		getResolver().notifyChange(uri, null);
	}

}
