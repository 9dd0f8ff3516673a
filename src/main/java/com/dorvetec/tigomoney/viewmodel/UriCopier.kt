/*
 * Copies the content behind a URI into a cache file when an Observable subscribes, then emits that
 * File and completes. Failures while opening or copying go to onError. It writes the same
 * reading.jpeg as BitmapCacheWriter, so each replaces what the other wrote.
 */
package com.dorvetec.tigomoney.viewmodel

import android.content.Context
import android.net.Uri
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

internal class UriCopier(private val context: Context,
                         private val uri: Uri) : ObservableOnSubscribe<File> {

    override fun subscribe(e: ObservableEmitter<File>) {
        var outputStream: OutputStream? = null
        var inputStream: InputStream? = null
        val buffer = ByteArray(1024)
        var length: Int
        try {
            val cache = File(context.cacheDir, "reading.jpeg")
            // openInputStream may return null, and the assertion on read then throws, which is
            // reported through onError.
            inputStream = context.contentResolver.openInputStream(uri)
            outputStream = FileOutputStream(cache)
            // Copies 1024 bytes at a time until read returns -1: a 2500-byte source is written as
            // 1024, 1024 and 452 bytes.
            while (true) {
                length = inputStream!!.read(buffer)
                if (length == -1) break
                outputStream.write(buffer, 0, length)
            }
            e.onNext(cache)
        } catch (ex: Exception) {
            e.onError(ex)
        } finally {
            // The output stream is flushed and closed, and the input stream is closed.
            outputStream?.flush()
            outputStream?.close()
            inputStream?.close()
        }
        e.onComplete()
    }
}
