/*
 * Maps a source string to a UrlCheck result through one method.
 */
package com.ralrilin.security.ads.api;

import com.fentedex.scan.url.UrlCheck;

public interface AdSourceResolver {
    UrlCheck.Result resolveSource(String source);
}
