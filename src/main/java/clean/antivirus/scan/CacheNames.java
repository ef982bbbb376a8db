/*
 * Holds a fixed set of file and folder names treated as cache data, and answers whether a given
 * name is one of them. The set is filled once in the static initializer and only read after that.
 */
package clean.antivirus.scan;

import java.util.HashSet;

public class CacheNames {
    /**
     * Static and shared by all callers; lookups go through isCacheName.
     */
    private static HashSet<String> cacheNames = new HashSet<String>();

    static {
        cacheNames.add("cache");
        cacheNames.add(".cached");
        cacheNames.add(".cached-journal");
        cacheNames.add("cache.info");
        cacheNames.add("weathercache");
        cacheNames.add("icache");
        cacheNames.add("img_cache");
        cacheNames.add("iconcache");
        cacheNames.add("vcache");
        cacheNames.add("video_cache");
        cacheNames.add("videocache");
        cacheNames.add("playercache");
        cacheNames.add("com.tencent.mobileqq.cache");
        cacheNames.add("diskcache");
        cacheNames.add("apollocache");
        cacheNames.add("avfscache");
        cacheNames.add("cache_config_store.tbbala");
        cacheNames.add("cache_config_store.coupon");
        cacheNames.add("cache_config_store.recommendgoods");
        cacheNames.add("cache_config_store.contacts");
        cacheNames.add("cache_config_store.mytaobao");
        cacheNames.add("cache_config_store.dressmatch");
        cacheNames.add("cache_config_store.fav");
        cacheNames.add("fts_bizcacheobj11");
        // A HashSet keeps one copy of each string, so repeated adds of the same name leave a
        // single entry.
        cacheNames.add("failmsgfilecache");
        cacheNames.add("failmsgfilecache");
        cacheNames.add("failmsgfilecache");
        cacheNames.add("webviewcache");
        cacheNames.add("http_cache.db");
        cacheNames.add("http_cache.db-journal");
        cacheNames.add(".db_cached");
        cacheNames.add(".db_rtcache");
    }

    /**
     * Exact, case-sensitive match on the bare name, so "Cache" or "app/cache" returns false; a
     * null name returns false because HashSet accepts a null lookup.
     */
    public static boolean isCacheName(String filename) {
        return cacheNames.contains(filename);
    }
}
