/*
 * Pairs a read-write lock with a string-keyed ArrayMap of Serializable values; both are created
 * once and never reassigned.
 */
package fentedex.privacy.antivirus.privatebrowsing;

import java.io.Serializable;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class PrivateBrowsingCache {
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private final androidx.collection.ArrayMap<String, Serializable> cache = new androidx.collection.ArrayMap<>();


}
