/*
 * Acts as a bitmap saver whose save ignores the bitmap. It deletes the entry under cacheKey from
 * the shared in-memory bitmap cache and always returns true.
 */
package co.lorbemex.android;

import android.graphics.Bitmap;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import kotlin.jvm.internal.Intrinsics;

/**
 * A bitmap saver that removes the cached bitmap for its key.
 */
public final class CacheEntryRemover implements BitmapSaver {

    public final String cacheKey;

    public CacheEntryRemover(String cacheKey) {
        Intrinsics.checkNotNullParameter(cacheKey, "cacheKey");
        this.cacheKey = cacheKey;
    }

    @Override
    public boolean save(Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        Intrinsics.checkNotNullParameter(cacheKey, "cacheKey");
        ReentrantReadWriteLock lock = BitmapMemoryCache.Companion.getCacheLock();
        ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
        // Release held read locks before taking the write lock, then restore them
        int readHoldCount = lock.getWriteHoldCount() == 0 ? lock.getReadHoldCount() : 0;
        for (int i = 0; i < readHoldCount; i++) {
            readLock.unlock();
        }
        ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
        // ReentrantReadWriteLock cannot upgrade a read lock to the write lock, so a thread still
        // holding read locks would block here on itself.
        writeLock.lock();
        try {
            BitmapMemoryCache.Companion.getBitmapCache().remove(cacheKey);
        } finally {
            // Read holds are taken back while the write lock is still held, since downgrading is
            // allowed, and only then is the write lock released.
            for (int i = 0; i < readHoldCount; i++) {
                readLock.lock();
            }
            writeLock.unlock();
        }
        return true;
    }
}
