/*
 * Static URL helpers for the browser. They normalize a URL's scheme and query, classify internal
 * pages, derive a download file name from a Content-Disposition header or the URL path, and step a
 * WebView's history back to a given URL. The methods share no state; isInternalUrl builds on
 * getUrlScheme, which returns null instead of throwing.
 */
package fentedex.privacy.antivirus.privatebrowsing;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebUtils {
    public static final String TAG = "q";

    /**
     * Splits a URL into its scheme (or user-info) prefix and the remainder.
     */
    static final Pattern URL_SCHEME_PATTERN = Pattern.compile("(?i)((?:http|https|file):\\/\\/|(?:inline|data|about|javascript):|(?:.*:.*@))(.*)");

    private static final Pattern HTTP_HOST_PATTERN = Pattern.compile("^https?://(.*?)/.*?$");

    //禁止实例化
    private WebUtils() {}

    /**
     * Lowercases a mixed-case scheme and repairs "http:" / "https:" URLs that lack one or both slashes.
     */
    static String normalizeScheme(String url) {
        // With no colon, schemeEnd is -1 and the loop does not run.
        int schemeEnd = url.indexOf(':');
        boolean schemalUpper = true;

        for (int i = 0; i < schemeEnd; i++) {
            char ch = url.charAt(i);

            if (!Character.isLetter(ch)) {
                break;
            }

            // Stays true only while every letter seen so far is lowercase.
            schemalUpper &= Character.isLowerCase(ch);

            if (i == schemeEnd - 1 && !schemalUpper) {
                url = url.substring(0, schemeEnd).toLowerCase() + url.substring(schemeEnd);
            }
        }

        if (url.startsWith("http://") || url.startsWith("https://")) {

        } else if (url.startsWith("http:") || url.startsWith("https:")) {
            if (url.startsWith("http:/") || url.startsWith("https:/")) {
                url = url.replaceFirst("/", "//");
            } else {
                url = url.replaceFirst(":", "://");
            }
        }



        return url;
    }

    /**
     * Rebuilds the query by splitting on '&' and re-adding each pair through appendQueryParameter,
     * which encodes names and values. A pair without '=' gets an empty value, so "?a&b=1" becomes
     * "?a=&b=1", and a value keeps everything after its first '='.
     */
    public static String normalizeQuery(String url) {
        Uri uri = Uri.parse(url);

        if (uri == null) {
            return url;
        }

        String query = uri.getQuery();

        if (query == null) {
            return url;
        }

        Uri.Builder builder = uri.buildUpon();
        // Clears the parsed query so the appended pairs replace it instead of following it.
        builder.query("");
        String[] params = query.split("&");

        for (String param : params) {
            int pos = param.indexOf("=");

            if (pos == -1) {
                builder.appendQueryParameter(param, "");
            } else {
                builder.appendQueryParameter(param.substring(0, pos), param.substring(pos + 1, param.length()));
            }
        }

        Uri newUri = builder.build();
        return newUri.toString();
    }

    public static boolean isBlankPage(String url) {
        return "about:blank".equals(url);
    }

    /**
     * True for pages the browser shows itself rather than loads from the network: about:, file:,
     * data:, javascript: and content: urls.
     */
    public static boolean isInternalUrl(String url) {
        String scheme = getUrlScheme(url);
        if (scheme == null) {
            return false;
        }
        // Locale.US keeps lowercasing independent of the device locale, where some languages map
        // 'I' differently.
        scheme = scheme.toLowerCase(java.util.Locale.US);
        return "about".equals(scheme) || "file".equals(scheme) || "data".equals(scheme)
                || "javascript".equals(scheme) || "content".equals(scheme);
    }

    public static String getFileNameFromContentDisposition(String contentDisposition) {
        if (TextUtils.isEmpty(contentDisposition)) {
            return null;
        }
        // Matches only the extended filename* form with an empty language part. "attachment;
        // filename*=UTF-8''na%20me.txt" gives charset "UTF-8" and value "na%20me.txt", which
        // decodes to "na me.txt"; a plain filename="x" or a language tag between the quotes
        // returns null.
        String regex = "attachment.*;\\s*filename\\*\\s*=\\s*(.*)'\\s*'(.*)\\s*$";

        Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(contentDisposition);

        if (m.matches()) {
            String encode = m.group(1);
            String encodedfilename = m.group(2);
            byte[] bfilename = URLUtil.decode(encodedfilename.getBytes());

            try {
                // An unknown charset leaves encodedfilename as the still-percent-encoded text,
                // which is what gets returned.
                encodedfilename = new String(bfilename, encode);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            return encodedfilename;
        }

        return null;
    }

    public static String guessFileNameFromUrl(String url) {
        String filename = null;

        if (url != null) {
            String decodedUrl = Uri.decode(url);

            if (decodedUrl != null) {
                int queryIndex = decodedUrl.indexOf('?');

                // The query is cut only when '?' is not the first character.
                if (queryIndex > 0) {
                    decodedUrl = decodedUrl.substring(0, queryIndex);
                }

                // A path ending in '/' names a directory, so no file name is taken. A URL with no
                // slash at all gives index 0 and also yields null.
                if (!decodedUrl.endsWith("/")) {
                    int index = decodedUrl.lastIndexOf('/') + 1;

                    if (index > 0) {
                        filename = decodedUrl.substring(index);
                    }
                }
            }
        }

        if (filename != null) {
            int index = filename.lastIndexOf('.');
            String ext = filename.substring(index + 1);
            // keep the name only if its extension maps to a known MIME type
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String mimetype = mime.getMimeTypeFromExtension(ext);
            if (mimetype == null) {
                return null;
            }
        }

        return filename;
    }

    /**
     * Walks back from the current entry, decrementing steps until an entry's URL equals url
     * exactly. For example, current index 4 and a match at index 2 give steps -2. A match on the
     * current entry gives 0, which still returns true.
     */
    public static boolean goBackToUrl(WebView webView, String url) {
        WebBackForwardList history = webView.copyBackForwardList();
        int currentIndex = history.getCurrentIndex();
        int steps = 0;
        boolean found = false;

        for (int i = currentIndex; i >= 0; i--) {
            WebHistoryItem item = history.getItemAtIndex(i);

            if (item.getUrl().equals(url)) {
                found = true;
                break;
            }

            steps--;
        }

        if (found) {
            webView.goBackOrForward(steps);
            return true;
        } else {
            return false;
        }
    }


    /**
     * Also returns null when parsing throws, and for a URL without a scheme, since Uri.getScheme
     * gives null for relative references.
     */
    public static String getUrlScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return Uri.parse(url).getScheme();
        } catch (Exception e) {
            return null;
        }
    }

}
