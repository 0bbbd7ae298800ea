/*
 * Holds bitmaps in one LRU cache shared by the whole process, sized in kilobytes to an eighth of
 * the heap limit. Each instance saves under its own key. The companion looks bitmaps up, clears
 * them and sizes entries, with saves and clears taking the write lock and lookups the read lock.
 */
package co.lorbemex.android

import android.graphics.Bitmap
import android.util.LruCache
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

class BitmapMemoryCache(val cacheKey: String) : BitmapSaver {
    override fun save(bmp: Bitmap): Boolean {
        cacheLock.write {
            bitmapCache.put(cacheKey, bmp)
        }
        return true
    }

    companion object {

        val maxMemoryKb = (Runtime.getRuntime().maxMemory() / 1024).toInt()
        // Use 1/8th of the available memory for this memory cache.
        val cacheSizeKb = maxMemoryKb / 8

        val bitmapCache = object : LruCache<String, Bitmap>(cacheSizeKb) {
            override fun sizeOf(key: String, bitmap: Bitmap): Int {
                // Counts each entry in whole kilobytes to match the cacheSizeKb budget, so a
                // bitmap under 1024 bytes counts as 0.
                return bitmap.byteCount / 1024
            }
        }

        val cacheLock = ReentrantReadWriteLock()

        fun clearCache() {
            cacheLock.write {
                bitmapCache.evictAll()
            }
        }

        fun getBitmap(cacheKey: String): Bitmap? {
            cacheLock.read {
                return bitmapCache.get(cacheKey)
            }
        }
    }
}
