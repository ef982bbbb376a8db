package com.ralrilin.security.ads.api;

import com.fentedex.ads.config.AdSourceConfig;

public interface AdSourceResolver {
    /**
     * Maps a source name string to its AdSourceConfig.Source entry.
     */
    AdSourceConfig.Source resolveSource(String source);
}
