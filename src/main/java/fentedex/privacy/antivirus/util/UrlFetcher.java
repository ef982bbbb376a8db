/*
 * Downloads a URL with one GET request and returns the body decoded as UTF-8 text. It returns null
 * for any non-200 status or caught exception, and logs exceptions instead of throwing them. The
 * finally block closes the stream and disconnects on every path.
 */
package fentedex.privacy.antivirus.util;

import android.text.TextUtils;

import com.fentedex.common.log.AppLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.GZIPInputStream;

/**
 * Fetches URLs in a forgiving manner. Doesn't throw Exceptions.
 */
public class UrlFetcher {
    private static final String TAG = "a";

    public static String fetchUrl(String httpUrl) {
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            URL url = new URL(httpUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            // Connect may wait up to 10 s and each read up to 20 s, so one call can block its
            // thread for a long time.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setUseCaches(false);
            connection.setRequestProperty("Charset", "utf-8");
            connection.setRequestProperty("Accept-Encoding", "gzip");
            connection.setRequestProperty("Accept", "*/*");

            int statusCode = connection.getResponseCode();
            if (statusCode == HttpURLConnection.HTTP_OK) {
                String contentEncoding = connection.getHeaderField("Content-Encoding");
                // Only an exact "gzip" Content-Encoding is unwrapped; a missing header or any
                // other value reads the raw stream.
                boolean gzipped = TextUtils.equals(contentEncoding, "gzip");

                if (gzipped) {
                    in = new GZIPInputStream(connection.getInputStream());
                } else {
                    in = connection.getInputStream();
                }

                StringBuilder sb = new StringBuilder(2048);
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
                String line = reader.readLine();
                while (line != null) {
                    // readLine strips line endings, so each line is rejoined with "\n": a body
                    // "a\r\nb" comes back as "a\nb\n".
                    sb.append(line).append("\n");
                    line = reader.readLine();
                }
                // Returning here still runs the finally block.
                return sb.toString();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            AppLog.log(TAG, "" + e);
        } catch (Exception e) {
            AppLog.log(TAG, "" + e);
        } finally {
            closeQuietly(in);
            if (null != connection) {
                connection.disconnect();
            }
        }
        // Reached after a non-200 status or any caught exception.
        return null;
    }

    /**
     * Close failures are swallowed so cleanup cannot replace the method's result.
     */
    private static void closeQuietly(InputStream in) {
        try {
            if (null != in) {
                in.close();
            }
        } catch (IOException e) {
        }
    }

    private UrlFetcher() {
    }

}
