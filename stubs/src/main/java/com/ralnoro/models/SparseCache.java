// Stand-in for the platform's sparse cache model: values by long key, loaded in blocks on a miss.
package com.ralnoro.models;

import java.util.HashMap;
import java.util.Map;

public class SparseCache {

    /** Reads the values of a range of keys from their source. */
    public interface Loader {
        /** @return the values of keys start..end; fewer when the source ends before end. */
        Object[] load(long start, long end) throws CacheException;
    }

    private final Map<Long, Object> m_values = new HashMap<Long, Object>();
    private final Loader m_loader;
    private int m_blockSize;

    /** @param blockSize the smallest number of keys read from the loader on a miss */
    public SparseCache(Loader loader, int blockSize) {
        m_loader = loader;
        m_blockSize = Math.max(1, blockSize);
    }

    public void setBlockSize(int blockSize) {
        m_blockSize = Math.max(1, blockSize);
    }

    public boolean cacheContainsKey(long key) {
        return m_values.containsKey(key);
    }

    public void clear() {
        m_values.clear();
    }

    /**
     * Returns an Object[] with the values of keys start..end, loading the keys not held yet;
     * with remove, the keys are dropped from the cache afterwards.
     */
    public Object getFromCache(long start, long end, boolean remove) throws CacheException {
        for (long key = start; key <= end; key++) {
            if (!m_values.containsKey(key)) {
                long last = Math.max(end, key + m_blockSize - 1);
                Object[] loaded = m_loader.load(key, last);
                if (loaded.length == 0) {
                    throw new CacheException("no value for key " + key);
                }
                for (int i = 0; i < loaded.length; i++) {
                    m_values.put(key + i, loaded[i]);
                }
                key += loaded.length - 1;
            }
        }
        Object[] values = new Object[(int) (end - start + 1)];
        for (int i = 0; i < values.length; i++) {
            values[i] = remove ? m_values.remove(start + i) : m_values.get(start + i);
        }
        return values;
    }
}
