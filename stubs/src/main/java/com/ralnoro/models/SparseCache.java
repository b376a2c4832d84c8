// Stand-in for the platform's sparse cache: entries by long key, missing ranges fetched from a loader.
package com.ralnoro.models;

import java.util.HashMap;
import java.util.Map;

public class SparseCache {

    /** Fetches the entries of a range that the cache does not hold. */
    public interface Loader {
        /** @return the values for keys <code>start</code> to <code>end</code> (inclusive) */
        Object[] load(long start, long end) throws CacheException;
    }

    private final Loader loader;
    private final Map<Long, Object> entries = new HashMap<Long, Object>();

    public SparseCache(Loader loader) {
        this.loader = loader;
    }

    public boolean cacheContainsKey(long key) {
        return entries.containsKey(key);
    }

    /**
     * @return an Object[] of the values for <code>start</code> to <code>end</code> (inclusive); the
     * keys not held are loaded (one call for the span between the first and last missing key) and
     * kept; with <code>remove</code> the range is dropped from the cache after reading.
     */
    public Object getFromCache(long start, long end, boolean remove) throws CacheException {
        if (end < start)
            return new Object[0];
        long firstMissing = -1, lastMissing = -1;
        for (long k = start; k <= end; k++) {
            if (!entries.containsKey(k)) {
                if (firstMissing < 0)
                    firstMissing = k;
                lastMissing = k;
            }
        }
        if (firstMissing >= 0) {
            Object[] loaded = loader.load(firstMissing, lastMissing);
            if (loaded == null || loaded.length != lastMissing - firstMissing + 1)
                throw new CacheException("loader returned a wrong number of entries");
            for (int i = 0; i < loaded.length; i++) {
                long k = firstMissing + i;
                if (!entries.containsKey(k))
                    entries.put(k, loaded[i]);
            }
        }
        Object[] result = new Object[(int) (end - start + 1)];
        for (long k = start; k <= end; k++) {
            result[(int) (k - start)] = remove ? entries.remove(k) : entries.get(k);
        }
        return result;
    }

    public void clear() {
        entries.clear();
    }
}
