/*
 * Turns a QR code into a QrPayment in three ways. It can decode a gallery image on the device,
 * upload an image file to the repository, or parse a raw scanned string either locally or through
 * the repository, depending on region rules. Image sources are first copied into a cache file by
 * UriCopier or BitmapCacheWriter. Scan results and errors land on scanResult as one-shot events,
 * and fee lookups land on feeResult. Subscriptions go either to the base class container or to
 * scanDisposables, which onCleared disposes as well.
 */
package com.dorvetec.tigomoney.viewmodel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.dorvetec.tigomoney.util.DateUtils
import com.dorvetec.tigomoney.util.CountryRules.RegionRules
import com.dorvetec.tigomoney.common.imaging.ImageInput
import com.dorvetec.tigomoney.common.imaging.ImageProcessor
import com.dorvetec.tigomoney.session.ErrorCodes.INSTANCE as ErrorCodes
import com.dorvetec.tigomoney.model.QrPayment
import com.dorvetec.tigomoney.verification.QrRepository
import com.dorvetec.tigomoney.verification.ApiException as RepositoryError
import com.dorvetec.tigomoney.util.barcodescanner.utils.GraphicOverlay
import com.dorvetec.tigomoney.viewmodel.event.ValueEvent
import com.google.gson.JsonSyntaxException
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.util.Date
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class QrScanViewModel
(private val qrRepository: QrRepository) : AutoDisposeViewModel() {

    // Set true on subscribe and false in doFinally around each copy, upload or raw read.
    private val loading = MutableLiveData<Boolean>()

    val scanResult = MutableLiveData<ValueEvent<QrPayment>>()

    val feeResult = MutableLiveData<ValueEvent<QrPayment>>()

    // Holds fee, upload and raw-read subscriptions. Once disposed in onCleared, it disposes
    // anything added later straight away.
    private val scanDisposables = CompositeDisposable()

    private fun scaleBitmap(bitmap: Bitmap): Bitmap {

        val dimension = Pair(768, 1024)

        // Uses the larger ratio so the result fits in 768 by 1024 and keeps its aspect ratio. A
        // 1536 by 1024 image gives max(2, 1) = 2 and becomes 768 by 512. A 384 by 512 image gives
        // 0.5 and is enlarged to 768 by 1024.
        val scalingFactor = Math.max(bitmap.width / dimension.first.toFloat(),
                bitmap.height / dimension.second.toFloat())
        return Bitmap.createScaledBitmap(bitmap,
                (bitmap.width / scalingFactor).toInt(),
                (bitmap.height / scalingFactor).toInt(), true)
    }

    private fun isNotExpired(expirationDate: String): Boolean {
        val expDate = DateUtils.parseDate(expirationDate)
        // A date that fails to parse yields null and counts as expired.
        return expDate?.after(Date()) ?: false
    }

    private fun postError(error: Throwable) {
        scanResult.value = ValueEvent.of(castToRepositoryError(error))
    }

    private fun bitmapToFile(bitmap: Bitmap, context: Context): Observable<File> {
        return Observable.create(BitmapCacheWriter(context, bitmap))
    }

    private fun uriToFile(uri: Uri, context: Context): Observable<File> {
        return Observable.create(UriCopier(context, uri))
    }

    private fun readQrImage(file: File): Observable<QrPayment> {
        // The file is sent as a multipart part named qr_image with a JPEG media type and the
        // file's own name.
        val reqFile = RequestBody.create(MediaType.parse("image/jpeg"), file)
        val body = MultipartBody.Part.createFormData("qr_image", file.name, reqFile)

        return qrRepository.readQRCode(body).toObservable()
    }

    // The base class only clears its own container, so scanDisposables has to be disposed here.
    override fun onCleared() {
        super.onCleared()
        disposeAll(scanDisposables)
    }

    fun requestQrFee(qrId: String?, qrMoneyValue: Long, destination: String?) {

        scanDisposables.add(qrRepository.requestQRFee(qrId, qrMoneyValue, destination)
                .subscribe(
                        { result -> feeResult.value = ValueEvent.success(result) },
                        { error -> feeResult.value = ValueEvent.of(castToRepositoryError(error)) }
                )
        )

    }

    fun scanImageFromUri(uri: Uri, context: Context) {

        // Each call builds a new processor and a new subscription to its subject. The loading flag
        // follows only the copy Observable, not the decoded result.
        val imageProcessor = ImageProcessor(context, ImageInput.ImageSource.FILE_FROM_GALLERY)
        val overlay = GraphicOverlay(context, null)

        autoDispose(
                uriToFile(uri, context)
                        .doOnSubscribe { loading.postValue(true) }
                        .doFinally { loading.postValue(false) }
                        .subscribe(
                                { result ->

                                    val myBitmap = BitmapFactory.decodeFile(result.path)
                                    val scaledBitmap = scaleBitmap(myBitmap)

                                    // the decoded QR value is delivered through the processor's subject
                                    autoDispose(imageProcessor.subject.subscribe(
                                            {
                                                // Null values from the subject are skipped, and the
                                                // rest go through processScannedValue with no error
                                                // code.
                                                qr: String? ->
                                                if (qr != null) {
                                                    processScannedValue(qr)
                                                }
                                            },
                                            { err ->
                                                postError(err)
                                            }
                                    ))

                                    imageProcessor.processBitmap(scaledBitmap, overlay)
                                },
                                { error ->
                                    postError(error)
                                }
                        )
        )
    }

    // When isBoliviaSole is true, the raw text goes to the repository through readQrData and
    // nothing is posted here. Otherwise it is parsed locally, first as Base64 and then, if that
    // throws, as JSON. A null parse posts nothing.
    fun processScannedValue(qrRawValue: String, errorCode: String? = null) {
        try {
            var qrResponse: QrPayment? = null
            if (RegionRules.isBoliviaSole()) {
                readQrData(qrRawValue)
            } else {
                try {
                    qrResponse = QrPayment.getQRResponseFromBase64Text(qrRawValue)
                } catch (e: Exception) {
                    qrResponse = QrPayment.getQRResponseFromJsonText(qrRawValue)
                }

                if (qrResponse != null) {
                    // This reads as ((reason differs from errorCode and a date exists) or
                    // isAllRegions) and a date exists and that date is not in the future. So a QR
                    // whose reason equals errorCode, with a past date and isAllRegions false,
                    // still posts success.
                    if ((qrResponse!!.reason() != errorCode
                                    && qrResponse.expirationDate() != null
                                    || RegionRules.isAllRegions())
                            && qrResponse.expirationDate() != null
                            && !isNotExpired(qrResponse.expirationDate()!!)) {
                        // The repository exception is wrapped as the cause of a plain Exception so
                        // the catch below can read its code back from ex.cause.
                        throw Exception(RepositoryError(ErrorCodes.getEXPIRATION_DATE_ERROR()))
                    } else {
                        scanResult.value = ValueEvent.success(qrResponse!!)
                    }
                }
            }
        } catch (ex: Exception) {
            val error: RepositoryError
            // A JsonSyntaxException is reported as CASTING_ERROR.
            if (ex is JsonSyntaxException) {
                error = RepositoryError(ErrorCodes.getCASTING_ERROR(), null, null)
            } else {
                // Every non-JSON exception here is expected to carry the repository exception as
                // its cause; the cast throws otherwise.
                val cause: RepositoryError = ex.cause as RepositoryError
                // Only the expiration code is kept, and every other code becomes the unknown
                // error.
                when (cause.code()) {
                    ErrorCodes.getEXPIRATION_DATE_ERROR() -> error = RepositoryError(ErrorCodes.getEXPIRATION_DATE_ERROR(), null, null)
                    else -> error = RepositoryError(ErrorCodes.getUNKNOWN_ERROR())
                }
            }
            scanResult.value = ValueEvent.of(error)
        }
    }


    // A given bitmap is written to the cache file; otherwise imageUri must be non-null and is
    // copied. The file is then uploaded for reading by the repository, with no on-device decoding.
    fun readQrFromImage(bitmap: Bitmap?, imageUri: Uri?, context: Context) {

        // This doesn't require the Graphic OverLay
        // convert the image to a File first
        val file = if (bitmap != null) {
            bitmapToFile(bitmap, context)
        } else {
            uriToFile(imageUri!!, context)
        }

        scanDisposables.add(file
                .flatMap { readQrImage(it) }
                .doOnSubscribe { loading.postValue(true) }
                .doFinally { loading.postValue(false) }
                .subscribe(
                        { result ->
                            scanResult.value = ValueEvent.success(result)
                        },
                        { error ->
                            postError(error)
                        }
                )
        )
    }

    // Called from processScannedValue when isBoliviaSole is true. Unlike the local path, no
    // expiration check is applied to the result.
    fun readQrData(qrRawData: String) {

        scanDisposables.add(qrRepository.readQRCode(qrRawData)
                .doOnSubscribe { loading.postValue(true) }
                .doFinally { loading.postValue(false) }
                .subscribe(
                        { result ->
                            scanResult.value = ValueEvent.success(result)
                        },
                        { error ->
                            postError(error)
                        }
                )
        )

    }

}
