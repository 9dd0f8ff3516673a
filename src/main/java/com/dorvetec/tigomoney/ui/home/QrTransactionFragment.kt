/*
 * Shows the user's personal QR code in a WebView and runs the QR pay flow. The user picks a
 * camera, live-preview or gallery source, the result comes back through onActivityResult, and
 * QrScanViewModel decodes it. The scanResult and feeResult LiveData observers feed
 * handleDetailsResult and handleFeeResult, which either open the payment screen on HomeActivity or
 * show an error dialog. qrCodeSource is set when a source is chosen, survives recreation through
 * the saved-state bundle, and picks the analytics event names for success, failure and cancel.
 * selectedQrDetails carries the scanned payment across the fee request, and mProgressDialog is
 * shown when decoding starts and dismissed on errors, on fee results and when the view is
 * destroyed.
 */
package com.dorvetec.tigomoney.ui.home

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProviders

import hn.tigo.mfsapp.R.id as ViewIds
import com.dorvetec.tigomoney.session.ApiClient
import com.dorvetec.tigomoney.session.ErrorCodes.INSTANCE as ErrorCodes
import com.dorvetec.tigomoney.session.SessionData
import com.dorvetec.tigomoney.model.QrPayment
import com.dorvetec.tigomoney.verification.ApiException
import com.dorvetec.tigomoney.util.analytics.Analytics
import com.dorvetec.tigomoney.util.CountryRules
import com.dorvetec.tigomoney.util.ImageUtils
import com.dorvetec.tigomoney.util.JuvoPhone
import com.dorvetec.tigomoney.viewmodel.QrScanViewModel
import com.dorvetec.tigomoney.viewmodel.ViewModelFactory
import com.dorvetec.tigomoney.ui.JuvoDialogs
import com.dorvetec.tigomoney.ui.JuvoFragment
import com.dorvetec.tigomoney.ui.ProgressDialog
import com.dorvetec.tigomoney.ui.LivePreviewActivity

import hn.tigo.mfsapp.R

import mfs.config.ApiConfig

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.Request

import timber.log.Timber

class QrTransactionFragment : JuvoFragment() {
    /**
     * Created in onCreate, so it already exists when observeViewModel runs from onCreateView.
     */
    private lateinit var typeViewModel: QrScanViewModel
    /**
     * Set only by handleDetailsResult on a successful scan, and read back by handleFeeResult,
     * which pairs it with the fee from a separate response.
     */
    private var selectedQrDetails: QrPayment? = null
    /**
     * Created in onViewCreated. onActivityResult, the result handlers and onDestroyView all use
     * it, so they rely on the view having been created first.
     */
    private lateinit var mProgressDialog: ProgressDialog
    /**
     * Lateinit and assigned only when a source is picked in showSourceDialog or restored in
     * onCreate. The observer and the cancel branch of onActivityResult read it to pick event
     * names.
     */
    private lateinit var qrCodeSource: QrCodeSource

    companion object {
        /**
         * Request codes that tell onActivityResult which launched screen is answering. The
         * permission request uses the literal 113, which sits between them and never reaches
         * onActivityResult.
         */
        private const val REQUEST_CAMERA = 111
        private const val REQUEST_IMAGE = 112
        private const val REQUEST_LIVE_PREVIEW_QR = 114

        fun newInstance() = QrTransactionFragment()

        /**
         * Records which path started the scan. Its name is written to the bundle and turned back
         * into a value with valueOf, so renaming a constant breaks restore of saved state.
         */
        private enum class QrCodeSource {
            CAMERA,
            ATTACHED_IMAGE
        }
    }

    override fun onResume() {
        super.onResume()
        (activity as HomeActivity?)!!.setBalanceVisible(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Registers the observers before inflation. Because they are bound to viewLifecycleOwner,
        // they stop when the view is destroyed and are registered again each time a new view is
        // created.
        observeViewModel()
        return inflater.inflate(R.layout.fragment_qr_transaction_type, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val viewModelFactory = ViewModelFactory()
        typeViewModel =
            ViewModelProviders.of(this, viewModelFactory).get(QrScanViewModel::class.java)
        // Restores the scan source so that a result delivered to a recreated fragment still maps
        // to the right analytics events.
        savedInstanceState?.getString("qrCodeSource")?.let { qrCodeSource = QrCodeSource.valueOf(it) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The isInitialized guard is needed because no source exists until the user picks one, and
        // reading an unset lateinit throws.
        if (::qrCodeSource.isInitialized) {
            outState.putString("qrCodeSource", qrCodeSource.name)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Configurar mensaje de espera
        mProgressDialog = ProgressDialog(context, getString(R.string.progress_mesg))

        (activity as HomeActivity?)?.setActionBarTitle(getString(R.string.qr_transactions_title))
        val tvwInitials = requireView().findViewById<TextView>(ViewIds.tvwInitials)
        val initials = getInitials()
        // Worked example: a stored name of "ana  maria lopez" gives initials "am", shown here as
        // "AM".
        tvwInitials.text = initials.uppercase(Locale.getDefault())
        val tvwPersonalCode = requireView().findViewById<TextView>(ViewIds.tvwPersonalCode)
        // Shows the session MSISDN converted by JuvoPhone.toNationalDigits inside the
        // qr_transaction_personal string.
        tvwPersonalCode.text = getString(R.string.qr_transaction_personal, JuvoPhone.toNationalDigits(SessionData.getMsisdn()))

        val webQR = requireView().findViewById<WebView>(ViewIds.webQR)
        // Routes every page and resource request through QrWebViewClient, which fetches it with
        // OkHttp.
        webQR.webViewClient = QrWebViewClient()
        webQR.webChromeClient = WebChromeClient()
        // An initial scale of 1, together with overview mode and a wide viewport, lets the WebView
        // fit the page width to the view; zoom is turned off so the code stays at that size.
        webQR.setInitialScale(1)
        webQR.settings.loadWithOverviewMode = true
        webQR.settings.useWideViewPort = true
        webQR.settings.setSupportZoom(false)

        // Picks the deeplink personal-codes path when isHondurasElSalvadorParaguay() is true, and
        // the plain path otherwise. Both are appended to ApiConfig.baseUrl().
        val path = CountryRules.RegionRules.isHondurasElSalvadorParaguay().let { isEsp ->
            if (isEsp) "mfs/qr/deeplink/personal_codes" else "mfs/qr/personal_codes"
        }
        webQR.loadUrl("${ApiConfig.baseUrl()}$path")

        requireView().findViewById<ImageView>(ViewIds.imgQrCharge).setOnClickListener {
            // Each of the three actions does anything, including logging analytics, only when
            // checkPinLife() returns true.
            if (checkPinLife()) {
                Analytics.trackProductClicked(
                    context = context,
                    productSection = "QR Charge",
                    productName = null,
                    productCategory = null,
                    productPosition = null,
                    listName = null,
                    listId = null,
                    productId = null
                )
                (requireActivity() as HomeActivity).openReferral()
            }
        }

        requireView().findViewById<ImageView>(ViewIds.imgQrPay).setOnClickListener {
            if (checkPinLife()) {
                Analytics.trackProductClicked(
                    context = context,
                    productSection = "QR Pay",
                    productName = null,
                    productCategory = null,
                    productPosition = null,
                    listName = null,
                    listId = null,
                    productId = null
                )
                // The pay action goes through showSourceDialog, which first checks the storage and
                // camera permissions.
                showSourceDialog()
            }
        }

        requireView().findViewById<TextView>(ViewIds.tvwShareQr).setOnClickListener {
            if (checkPinLife()) {
                Analytics.trackEvent(context, "Personal QR Shared")
                // Shares a snapshot of the rendered QR WebView rather than the QR data.
                shareReceipt()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Closes any progress dialog still showing when leaving, including after a successful scan
        // that opened the payment screen without dismissing it.
        mProgressDialog.dismiss()
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Resets the dialog before any branch may show it again for a new decode.
        mProgressDialog.resetState()

        val event: String

        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            event = try {
                // The camera app returns a small bitmap in the "data" extra. A missing intent or
                // extras makes the non-null assertions throw, which the catch below turns into a
                // toast and a "Scan Failed" event.
                typeViewModel.readQrFromImage(data!!.extras!!["data"] as Bitmap?, null, requireContext())
                mProgressDialog.show()
                "Scan Attempted"
            } catch (e: Exception) {
                Toast.makeText(
                    requireContext(),
                    getString(R.string.error_please_try_again),
                    Toast.LENGTH_SHORT
                ).show()

                "Scan Failed"
            }

            logEvent(event)

        } else if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK) {
            event = try {
                // When isAllFourRegions() is true, the URI is scanned only if the picker returned
                // one. Otherwise readQrFromImage gets the possibly null URI in its second
                // argument, and the bitmap argument is left null.
                if (CountryRules.RegionRules.isAllFourRegions()) {
                    data?.data?.let { uri ->
                       typeViewModel.scanImageFromUri(uri, requireContext())
                    }
                } else {
                    typeViewModel.readQrFromImage(null, data?.data, requireContext())
                }
                // Shown before the ViewModel replies; a scan or fee result later dismisses it.
                mProgressDialog.show()
                "Image Upload Attempted"
            } catch (e: Exception) {
                Toast.makeText(requireContext(), getString(R.string.error_please_try_again), Toast.LENGTH_SHORT).show()
                "Image Upload Failed"
            }

            logEvent(event)
        } else if (requestCode == REQUEST_LIVE_PREVIEW_QR && resultCode == Activity.RESULT_OK) {
                // The live-preview screen returns the decoded text in the "data" string extra, so
                // no image decoding happens here.
                data?.extras?.getString("data")
            ?.let { qrString ->
                    logEvent("Scan Attempted")
                    // When isBoliviaSole() is true the raw string goes to readQrData; otherwise
                    // processScannedValue also receives the personal_qr_code string.
                    if (CountryRules.RegionRules.isBoliviaSole()) {
                        typeViewModel.readQrData(qrString)
                    } else {
                        typeViewModel.processScannedValue(qrString, getString(R.string.personal_qr_code))
                    }
                }
            mProgressDialog.show()
        } else if (resultCode == Activity.RESULT_CANCELED) {
                when (qrCodeSource) {
                    QrCodeSource.CAMERA -> logEvent("Scan Cancelled")
                    QrCodeSource.ATTACHED_IMAGE -> logEvent("Image Upload Canceled")
                }
        }
    }

    private fun proceedToPayment(qrPayment: QrPayment) {
        val transferActivity = requireActivity() as HomeActivity
        // Opens the payment screen with the fee carried inside the scanned QrPayment itself. This
        // is the path when no separate fee request is made.
        transferActivity.launchQrPayment(qrPayment, qrPayment.fee())
    }

    private fun observeViewModel() {
        // Each scan result either proceeds to payment or shows an error. In both cases the outcome
        // is logged under the current qrCodeSource.
        typeViewModel.scanResult.observe(viewLifecycleOwner) { result ->
            if (result.isSuccess()) {
                result.onValue { qrPayment ->

                    // Payments are rejected when the QR account belongs to another country
                    if (CountryRules.RegionRules.isSouthernTriple()
                        && JuvoPhone.getCountryCode(JuvoPhone.normalizeMsisdn(qrPayment.account())) != JuvoPhone.defaultCountryCode()) {

                        val error =
                            ApiException(ErrorCodes.getCASTING_ERROR(), null, null)
                        Analytics.trackEventWithProperties(
                            context,
                            "Wrong Target Country in QR",
                            mapOf(
                                "journey" to "QR Pay",
                                "error_id" to error.code().toString(),
                                "error_message" to (error.displayMessage ?: "")
                            )
                        )

                        // Passing a null payment sends control to the error branch of
                        // handleDetailsResult.
                        handleDetailsResult(null, error)
                    } else {
                        logEvent(
                            when (qrCodeSource) {
                                QrCodeSource.CAMERA -> "Scan Succeeded"
                                QrCodeSource.ATTACHED_IMAGE -> "Image Upload Succeeded"
                            }
                        )
                        handleDetailsResult(qrPayment)
                    }
                }
            } else {
                result.onError { error ->
                    val event = when (qrCodeSource) {
                        QrCodeSource.CAMERA -> "Scan Failed"
                        QrCodeSource.ATTACHED_IMAGE -> "Image Upload Failed"
                    }

                    // Sends the error code and display message with the source-specific failure
                    // event. A missing message is sent as an empty string.
                    Analytics.trackEventWithProperties(
                        context,
                        event,
                        mapOf(
                            "journey" to "QR Pay",
                            "error_id" to error.code().toString(),
                            "error_message" to (error.displayMessage ?: "")
                        )
                    )

                    handleDetailsResult(null, error)
                }
            }
        }

        // Fee results arrive only after processQrAmount has called requestQrFee.
        typeViewModel.feeResult.observe(viewLifecycleOwner) { result ->
            if (result.isSuccess()) {
                result.onValue { fee -> handleFeeResult(fee) }
            } else {
                result.onError { error -> handleFeeResult(null, error) }
            }
        }
    }

    @SuppressLint("SetWorldReadable")
    private fun shareReceipt() {
        var outputStream: FileOutputStream? = null
        try {
            val cachePath = File(requireContext().cacheDir, "receipt.jpeg")
            cachePath.setReadable(true, false)
            outputStream = FileOutputStream(cachePath)

            requireView().findViewById<WebView>(ViewIds.webQR).let {
                val capture: Bitmap = ImageUtils.viewToBitmap(it)
                // Quality 100 is the highest JPEG quality setting.
                capture.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            }

            val intent = Intent(Intent.ACTION_SEND)
            // The FileProvider authority is built as the package name followed by ".provider". It
            // has to match the provider the app declares, or getUriForFile throws.
            val provId = requireContext().applicationContext.getPackageName() + ".provider"
            Timber.d("provId:%s", provId)
            val contentUri: Uri = FileProvider.getUriForFile(requireContext(), provId, cachePath)
            intent.type = "image/jpeg"
            intent.putExtra(Intent.EXTRA_STREAM, contentUri)
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.qr_my_personal_code))

            // Starts ACTION_SEND directly rather than through a chooser, so the system decides how
            // the user picks the target app.
            requireContext().startActivity(intent)
        } catch (e: FileNotFoundException) {
            // Only a missing or unwritable cache file is caught here. Other exceptions from
            // capture, compress or the send intent go up to the click listener.
            e.printStackTrace()
            Toast.makeText(
                requireContext(),
                  getString(R.string.qr_transactions_share_error),
                Toast.LENGTH_LONG
            ).show()
        } finally {
            // Closes the stream whether or not sharing worked; a close failure is only logged.
            try {
                if (outputStream != null) {
                    outputStream.close()
                }
            } catch (e: IOException) {
                Timber.e(e, "no space for file")
            }
        }
    }

    /**
     * Inner class so that it can reach the fragment's context and hideProgressBar.
     */
    inner class QrWebViewClient : WebViewClient() {

        /**
         * Builds a new OkHttp client for each call. The client adds ApiClient.ParamsInterceptor
         * and uses 60-second connect, read and write timeouts. Any exception is logged and yields
         * null, and a null return makes the WebView load that request on its own.
         */
        private fun fetchResponse(url: String): WebResourceResponse? {
            return try {
                val okHttpClient = OkHttpClient.Builder()
                    .addInterceptor(ApiClient.ParamsInterceptor(null, null, null))
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build()
                val request = Request.Builder().url(url).build()
                val response = okHttpClient.newCall(request).execute()
                // The response body stream is handed to the WebView, which reads it. The
                // content-encoding header, or "utf-8" when that header is absent, is passed as the
                // encoding argument, and the MIME type is left null.
                WebResourceResponse(null, response.header("content-encoding", "utf-8"), response.body()?.byteStream())
            } catch (e: Exception) {
                Timber.d(e)
                null
            }
        }

        override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
            // Newer WebView callback. A null request becomes an empty URL, which makes the fetch
            // fail and return null.
            return fetchResponse(request?.url?.toString() ?: "")
        }

        @Suppress("DEPRECATION")
        override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
            // Older URL-based callback, routed to the same fetch.
            return fetchResponse(url ?: "")
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)

            context?.let { ctx -> Analytics.trackEvent(ctx, "Personal QR Loaded") }

            // Hides the spinner only when the reported load progress is above 60; for example, a
            // progress of 100 hides it and 40 leaves it visible. The load event is logged either
            // way when a context exists.
            if ((view?.progress ?: 0) > 60) {
                hideProgressBar()
            }
        }

        /**
         * Load errors are only logged; the page and the progress bar are left as they are.
         */
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            val errorCode = error?.errorCode
            val description = error?.description
            Timber.d("QRTypeWebView - code: $errorCode. Desc: $description")
        }

        @Deprecated("Deprecated in Java")
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            Timber.d("QRTypeWebView - code: $errorCode. Desc: $description")
        }
    }

    @Suppress("DEPRECATION")
    private fun showSourceDialog() {
        val readExternalOk = ContextCompat.checkSelfPermission(
            requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED

        val useCameraOk = ContextCompat.checkSelfPermission(
            requireContext(), Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED

        if (readExternalOk && useCameraOk) {
            val options: Array<CharSequence> = arrayOf(
                getString(R.string.qr_take_picture),
                getString(R.string.qr_choose_photo_from_gallery),
                getString(R.string.qr_cancel)
            )

            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle(getString(R.string.qr_choose_code_source))

            // The item index follows the order of options: 0 is camera, 1 is gallery, 2 is cancel.
            // The two launch branches fall through to the shared dismiss below; cancel dismisses
            // on its own.
            builder.setItems(options) { dialog, id ->
                when (id) {
                    0 -> try {
                        // Set before launching, so the source is known even if the launch fails or
                        // the result arrives in a recreated fragment.
                        qrCodeSource = QrCodeSource.CAMERA
                        // When isAllFourRegions() is true, the in-app live preview scanner is used
                        // and returns decoded text; otherwise the system camera returns a photo to
                        // decode.
                        if (CountryRules.RegionRules.isAllFourRegions()) {
                            val scanIntent = Intent(context, LivePreviewActivity::class.java)
                            startActivityForResult(scanIntent, REQUEST_LIVE_PREVIEW_QR)
                        } else {
                            val takePicture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            startActivityForResult(takePicture, REQUEST_CAMERA)
                        }
                    } catch (e: ActivityNotFoundException) {
                        Toast.makeText(
                            requireContext(),
                            getString(R.string.qr_no_app_to_pick_image),
                            Toast.LENGTH_SHORT
                        ).show()

                        logEvent("Scan Failed")
                        return@setItems
                    }
                    1 -> try {
                        qrCodeSource = QrCodeSource.ATTACHED_IMAGE
                        val pickPhoto = Intent().apply {
                            type = "image/*"
                            action = Intent.ACTION_GET_CONTENT
                        }
                        startActivityForResult(pickPhoto, REQUEST_IMAGE)
                    } catch (e: ActivityNotFoundException) {
                        Toast.makeText(
                            requireContext(),
                            getString(R.string.qr_no_app_to_pick_image),
                            Toast.LENGTH_SHORT
                        ).show()
                        // A failed gallery launch is logged as "Scan Failed" too, not as an
                        // image-upload event.
                        logEvent("Scan Failed")
                        return@setItems
                    }
                    2 -> {
                        dialog.dismiss()
                        logEvent("Scan Cancelled")
                        return@setItems
                    }
                    else -> return@setItems
                }
                dialog.dismiss()
            }
            builder.show()
        } else {
            requestPermissions(
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                ),
                113
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            113 -> {
                // Treats the request as granted only if every entry is PERMISSION_GRANTED. An
                // empty grantResults array leaves the flag true, so showSourceDialog runs again
                // and checks the permissions itself.
                var permissionsGranted = true
                for (result in grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        permissionsGranted = false
                        break
                    }
                }
                if (permissionsGranted) {
                    showSourceDialog()
                } else {
                    Toast.makeText(
                        context,
                        "Faltan algunos permisos por ser otorgados",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    private fun getInitials(): String {
        // Takes the first letter of the first two whitespace-separated words. Empty pieces are
        // filtered out first, so leading spaces and runs of spaces cannot produce an empty word. A
        // single word gives one letter, and a null name gives "".
        val fullName = SessionData.getFullName() ?: return ""
        val words = fullName.split("\\s+".toRegex()).filter { it.isNotEmpty() }.toTypedArray()
        return words.getOrElse(0) { "" }.take(1) + if (words.size > 1) words[1].substring(
            0,
            1
        ) else ""
    }

    private fun handleDetailsResult(qrPayment: QrPayment?, error: ApiException? = null) {
        if (qrPayment != null) {
            // Kept for handleFeeResult, because the fee response replaces only the fee, not the
            // payment details.
            selectedQrDetails = qrPayment

            // When isBoliviaOrHonduras() is true the amount decides whether a fee request is
            // needed; otherwise payment opens at once with the QR's own fee.
            if (CountryRules.RegionRules.isBoliviaOrHonduras()) {
                processQrAmount(qrPayment)
            } else {
                proceedToPayment(qrPayment)
            }
        } else {
            // Every error path closes the progress dialog before showing its message.
            mProgressDialog.dismiss()
            // Also catches the wrong-country case built in observeViewModel, since that case uses
            // the same code.
            if(error?.code() == ErrorCodes.getCASTING_ERROR()) {
                JuvoDialogs.showAlert(
                    requireContext(),
                    R.string.error_dialog_title,
                    R.string.invalid_qr_code_in_live_detection_flow
                )

            } else if(error?.code() == ErrorCodes.getEXPIRATION_DATE_ERROR()) {
                val message = getString(R.string.invalid_expiration_date_qr_code)

                JuvoDialogs.showTermsDialog(requireContext(), R.string.error_dialog_title, message)
                // Logs the expired-QR event with the dialog text as its message.
                Analytics.trackQrExpired(context,null,"null",message)
            } else {
                // Uses the server's display message when one exists; otherwise a fixed read-error
                // alert is shown.
                val message = error?.displayMessage
                if (message != null) {
                    JuvoDialogs.showTermsDialog(requireContext(), R.string.error_dialog_title, message)
                } else {
                    JuvoDialogs.showAlert(
                        requireContext(),
                            R.string.error_dialog_title,
                            R.string.qr_transaction_read_error
                    )
                }
            }
        }
    }

    private fun processQrAmount(qrDetails: QrPayment) {
        // A non-zero amount needs a fee lookup, whose answer comes back through feeResult into
        // handleFeeResult. An amount of 0 opens payment directly with the fee already in the QR.
        if (qrDetails.amount() != 0L) {
            // Get fee
            typeViewModel.requestQrFee(
                qrId = qrDetails.qrId(),
                qrMoneyValue = qrDetails.amount(),
                destination = qrDetails.account()
            )
        } else {
            proceedToPayment(qrDetails)
        }
    }

    private fun handleFeeResult(qrPayment: QrPayment?, error: ApiException? = null) {
        mProgressDialog.dismiss()

        if (qrPayment != null) {
            val transferActivity = requireActivity() as HomeActivity
            // Combines the stored scan details with the fee from the fee response.
            transferActivity.launchQrPayment(selectedQrDetails, qrPayment.fee())

        } else {
            val message = error?.displayMessage
            if (message != null) {
                JuvoDialogs.showTermsDialog(requireContext(), R.string.error_dialog_title, message)
            } else {
                // Falls back to the fixed fee-error text when the error has no display message or
                // is null.
                JuvoDialogs.showAlert(requireContext(), R.string.error_dialog_title, R.string.qr_transaction_request_fee_error)
            }
        }
    }

    private fun logEvent(event: String) {
        // Every flow event is tagged with the "QR Pay" journey, so scan, upload and cancel events
        // group together.
        Analytics.trackEventWithProperties(
            context,
            event,
            mapOf("journey" to "QR Pay")
        )
    }

    fun hideProgressBar() {
        // Safe to call after the view is gone, because the view lookup is null-checked.
        view?.findViewById<ProgressBar>(ViewIds.progressBar)?.visibility = View.GONE
    }
}
