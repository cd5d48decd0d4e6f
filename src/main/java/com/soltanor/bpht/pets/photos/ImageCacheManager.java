package com.soltanor.bpht.pets.photos;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.soltanor.bpht.library.SoltanorLibraryApplication;

/**
 * Holds the app's Volley ImageLoader and the cache behind it. init is called once, from
 * SoltanorApplication.onCreate.
 */
public class ImageCacheManager {

    public enum CacheType {
        MEMORY
    }

    private static ImageCacheManager mInstance;

    private ImageLoader mImageLoader;

    public static synchronized ImageCacheManager getInstance() {
        if (mInstance == null) {
            mInstance = new ImageCacheManager();
        }
        return mInstance;
    }

    /**
     * cacheSize is in bytes. The unique name, compress format and quality describe how a cache
     * kept on disk would store its images; the memory cache keeps the decoded bitmaps and does not
     * use them.
     */
    public void init(Context context, String uniqueName, int cacheSize, Bitmap.CompressFormat compressFormat, int quality, CacheType type) {
        // MEMORY is the only cache type there is.
        mImageLoader = new ImageLoader(SoltanorLibraryApplication.getRequestQueue(), new BitmapLruImageCache(cacheSize));
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    /**
     * Memory cache of decoded bitmaps by url, bounded by their size in bytes.
     */
    private static class BitmapLruImageCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

        BitmapLruImageCache(int maxSizeBytes) {
            super(maxSizeBytes);
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getRowBytes() * value.getHeight();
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
}
