package in.co.cc.nsdk.modules.crosspromotion;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Memory cache of the campaign images for the Volley ImageLoader.
 */
public class CrossPromoLruBitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public CrossPromoLruBitmapCache() {
        super(50);
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
