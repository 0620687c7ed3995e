package in.co.cc.nsdk.utils;

/**
 * The SDK's memory cache: at most maxSize entries, the least recently used dropped first.
 */
public class LruCache<K, V> extends android.util.LruCache<K, V> {

    public LruCache(int maxSize) {
        super(maxSize);
    }
}
