/*
 * Writes a bitmap as a quality-100 JPEG into a cache file when an Observable subscribes, then
 * emits that File and completes. Exceptions from creating or writing the file are passed to
 * onError.
 */
package com.dorvetec.tigomoney.viewmodel

import android.content.Context
import android.graphics.Bitmap
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

internal class BitmapCacheWriter(private val context: Context,
                                 private val bitmap: Bitmap) : ObservableOnSubscribe<File> {

    @Throws(Exception::class)
    override fun subscribe(e: ObservableEmitter<File>) {
        var outputStream: OutputStream? = null
        try {
            // The name is fixed, so each write replaces the last cached image, and UriCopier
            // writes to this same file.
            val cache = File(context.cacheDir, "reading.jpeg")
            outputStream = FileOutputStream(cache)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            e.onNext(cache)
        } catch (ex: Exception) {
            e.onError(ex)
        } finally {
            // The stream is flushed and closed here.
            outputStream?.use { it.flush() }
        }
        e.onComplete()
    }
}
