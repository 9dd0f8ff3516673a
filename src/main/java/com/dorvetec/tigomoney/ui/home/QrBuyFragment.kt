/*
 * Collects an amount, a reason and a validity duration for a QR charge, then shows a WebView that
 * loads a QR code page from the API. The form values are not put in the URL: QrWebViewClient
 * intercepts every WebView request and refetches it through OkHttp with
 * ApiClient.ParamsInterceptor, which is given the amount in cents, the expiry date and the reason.
 * The Next button is enabled only when a duration other than the first spinner entry is chosen and
 * both text fields are non-blank. Tapping it checks the PIN life and the amount range, then
 * replaces the form group with the result and loading groups. The share button saves a snapshot of
 * the WebView as a JPEG and sends it through a FileProvider URI.
 */
package com.dorvetec.tigomoney.ui.home

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.dorvetec.tigomoney.session.ApiClient
import com.dorvetec.tigomoney.session.SessionData
import com.dorvetec.tigomoney.ui.JuvoFragment
import com.dorvetec.tigomoney.util.CountryRules
import com.dorvetec.tigomoney.util.CurrencyFormatter
import com.dorvetec.tigomoney.util.ImageUtils
import com.dorvetec.tigomoney.util.JuvoPhone
import com.dorvetec.tigomoney.util.analytics.Analytics
import mfs.config.ApiConfig as ApiUrls
import hn.tigo.mfsapp.R
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import timber.log.Timber

/**
 * A [Fragment] to allow a transaction from a qr code
 */
class QrBuyFragment : JuvoFragment() {
    /**
     * Takes no arguments, since the fragment reads everything it needs from its own views and the
     * session.
     */
    companion object {
        fun create() : QrBuyFragment {
            return QrBuyFragment()
        }
    }

    /**
     * Sends every WebView resource load through fetchQrImage, so the form state at the moment of
     * each load decides what is sent. It also hides the loading overlay once the page is mostly
     * loaded.
     */
    inner class QrWebViewClient : WebViewClient() {

        @SuppressLint("SimpleDateFormat")
        private fun fetchQrImage(url: String): WebResourceResponse? {
            // Any failure of an http(s) request, including a detached view from requireView(),
            // returns an empty response, so the WebView never loads it without the form
            // parameters. Other URLs, such as the page's data: images, which OkHttp can't fetch,
            // return null and the WebView loads them itself.
            return try {
                // The selected label is compared with the localized duration strings. A label that
                // matches none of them leaves days at 1.
                val spinnerDuration = requireView().findViewById<Spinner>(R.id.sprDuration)
                var days = 1;
                when (spinnerDuration.selectedItem) {
                    getString(R.string.one_day) -> {
                        days = 1;
                    }
                    getString(R.string.seven_days) -> {
                        days = 7;
                    }
                    getString(R.string.thirty_days) -> {
                        days = 30;
                    }
                    getString(R.string.one_year) -> {
                        days = 365;
                    }
                    getString(R.string.no_validity) -> {
                        days = 0;
                    }
                }

                var formattedDate = ""
                // A days value of 0 means no validity and sends an empty date. Otherwise the date
                // is today plus days; the lenient Calendar carries a DAY_OF_YEAR past the year's
                // end into the next year, so 365 lands about one year ahead.
                if (days != 0) {
                    val spd = SimpleDateFormat("yyyy-MM-dd")
                    val cal = Calendar.getInstance()
                    cal[Calendar.DAY_OF_YEAR] = cal[Calendar.DAY_OF_YEAR] + days
                    formattedDate = spd.format(cal.time)
                }

                // A new client is built for each intercepted request, so the interceptor gets the
                // amount, date and reason as they are at that moment. Each connect, read and write
                // timeout is 60 seconds.
                val client = OkHttpClient.Builder()
                    .addInterceptor(
                        ApiClient.ParamsInterceptor(
                            CurrencyFormatter.parseCents(requireView().findViewById<EditText>(R.id.edtAmount).text.toString()).toString(),
                            formattedDate,
                            requireView().findViewById<EditText>(R.id.edtReason).text.toString()
                        )
                    )
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build()
                val request: Request = Request.Builder()
                    .url(url)
                    .build()
                // The call is synchronous. WebView calls shouldInterceptRequest off the UI thread,
                // and the response body stream is handed to the WebView to read.
                val response: Response = client.newCall(request).execute()
                WebResourceResponse(
                    null,
                    response.header("content-encoding", "utf-8"),
                    response.body()?.byteStream()
                )

            } catch (e: Exception) {
                Timber.e(e, "QR fetch failed")
                if (URLUtil.isNetworkUrl(url)) WebResourceResponse("text/plain", "utf-8", ByteArrayInputStream(ByteArray(0))) else null
            }
        }

        /**
         * Logs a "QR Loaded" event every time a page finishes. The loading group is hidden only
         * when progress is above 60; at 60 or below the overlay stays visible.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            activity?.baseContext?.let { Analytics.trackEvent(it, "QR Loaded") }
            if ((view?.progress ?: 0) > 60) {
                hideLoadingGroup()
            }
        }

        /**
         * Both overloads delegate to fetchQrImage, and a null URL becomes the empty string. That
         * string fails in OkHttp's URL parsing, and because it is not a network URL, the catch
         * returns null.
         */
        override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
            return fetchQrImage(request?.url?.toString() ?: "")
        }

        override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
            return fetchQrImage(url ?: "")
        }

    }

    /**
     * Uses the nullable view, so a call made after the view is destroyed does nothing instead of
     * throwing.
     */
    private fun hideLoadingGroup() {
        val loadingGroup = view?.findViewById<androidx.constraintlayout.widget.Group>(R.id.grpLoading)
        loadingGroup?.visibility = View.GONE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate( R.layout.fragment_qr_transaction_buy, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Hides the keyboard for both inputs. requireView is valid here because onPause runs before
     * onDestroyView.
     */
    override fun onPause() {
        super.onPause()
        hideKeyboard(requireView().findViewById(R.id.edtAmount))
        hideKeyboard(requireView().findViewById(R.id.edtReason))
    }

    /**
     * The hard cast requires a HomeActivity host, whereas onViewCreated uses a safe cast for the
     * title.
     */
    override fun onResume() {
        super.onResume()
        //Set the Visibility on Actionbar
        (requireActivity() as HomeActivity).setBalanceVisible(true)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Override the action bar title
        (activity as? HomeActivity)?.setActionBarTitle(getString(R.string.qr_buy_text))

        fun isValidAmount(amount: String): Boolean {
            // leading numeric expression, optionally with decimal places
            val pattern = Pattern.compile("^(\\d+\\.?\\d*)")
            val matcher = pattern.matcher(amount)
            if (!matcher.find()) {
                return false
            }
            val amt = matcher.group(1)!!.toDouble()
            val minAmount = getString(R.string.qr_min_amount_allowed).toDouble()
            val maxAmount = getString(R.string.qr_max_amount_allowed).toDouble()
            if (amt == 0.0) {
                return true
            }
            return !(amt < minAmount || amt > maxAmount)
        }

        @SuppressLint("SetWorldReadable")
        fun shareReceiptImage() {
            var  outputStream: FileOutputStream? = null
            try {
                val cachePath = requireContext().cacheDir
                val newFile = File(cachePath, "receipt.jpeg")
                newFile.setReadable(true, false)
                outputStream = FileOutputStream(newFile)
                val bitmap = ImageUtils.viewToBitmap(requireView().findViewById<WebView>(R.id.webview_qr))
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)

                val intent = Intent(Intent.ACTION_SEND)
                val provId = requireContext().applicationContext.packageName + ".provider"
                Timber.d("provId:%s", provId)
                val contentUri =
                    FileProvider.getUriForFile(requireContext(), provId, newFile)
                intent.type = "image/jpeg"
                intent.putExtra(Intent.EXTRA_STREAM, contentUri)
                intent.putExtra(Intent.EXTRA_TEXT, requireView().findViewById<EditText>(R.id.edtReason).text.toString())
                requireContext().startActivity(intent)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                val toast = Toast.makeText(
                    requireContext(),
                    getString(R.string.qr_transactions_share_error),
                    Toast.LENGTH_LONG
                )
                toast.show()
            } finally {
                try {
                    outputStream?.close()
                } catch (e: IOException) {
                    Timber.e(e, "no space for file")
                }
            }
        }

        // A 1 percent initial scale together with overview mode and a wide viewport makes the page
        // fit the view's width, and zoom is turned off so the QR stays at that size.
        val wvw_qr: WebView = requireView().findViewById(R.id.webview_qr)
        wvw_qr.webViewClient = QrWebViewClient()
        wvw_qr.setInitialScale(1)
        wvw_qr.settings.loadWithOverviewMode = true
        wvw_qr.settings.useWideViewPort = true
        wvw_qr.settings.setSupportZoom(false)

        // Shows the session MSISDN in national format.
        requireView().findViewById<TextView>(R.id.tvwMsisdn)!!.text = JuvoPhone.formatToNational(SessionData.getMsisdn())



        // Checks again that both fields are non-blank before acting. It then fills the summary
        // texts, swaps the form for the result and loading groups, and loads the region's URL. The
        // intercepted requests read the same fields while the page loads, so their values at load
        // time are the ones sent.
        fun showQrResult() {
            val spinnerDuration = requireView().findViewById<Spinner>(R.id.sprDuration)

            if (spinnerDuration.selectedItem != 0 &&
                !requireView().findViewById<EditText>(R.id.edtAmount).text.isNullOrBlank() &&
                !requireView().findViewById<EditText>(R.id.edtReason).text.isNullOrBlank()) {
                val amt = CurrencyFormatter.parseCents(requireView().findViewById<EditText>(R.id.edtAmount).text.toString())
                val reason =
                    requireView().findViewById<EditText>(R.id.edtReason).text

                // Display transaction information
                val duration = resources.getStringArray(R.array.qr_duration)[requireView().findViewById<Spinner>(R.id.sprDuration).selectedItemPosition]
                requireView().findViewById<TextView>(R.id.tvwAmount).text =
                    getString(R.string.qr_amount_label, CurrencyFormatter.formatCents(amt))
                requireView().findViewById<TextView>(R.id.tvwReason).text =
                    getString(R.string.qr_reason_label, reason)

                // One day and no validity each get their own wording. Any other duration, such as
                // seven days, is inserted into qr_duration_label.
                requireView().findViewById<TextView>(R.id.tvwDuration).text = when (requireView().findViewById<Spinner>(R.id.sprDuration).selectedItem) {
                        getString(R.string.one_day) -> {
                            getString(R.string.qr_duration_one_day_validity)
                        }
                    getString(R.string.no_validity) -> {
                        getString(R.string.qr_duration_no_validity)
                    }
                    else -> {
                        getString(R.string.qr_duration_label, duration)
                    }
                }

                // Show Loading indicator
                val loadingGroup = requireView().findViewById<androidx.constraintlayout.widget.Group>(R.id.grpLoading)
                // Stays visible until onPageFinished sees progress above 60.
                loadingGroup.visibility = View.VISIBLE

                val resultGroup = requireView().findViewById<androidx.constraintlayout.widget.Group>(R.id.grpResult)
                resultGroup.visibility = View.VISIBLE

                // Hide input group
                val inputGroup = requireView().findViewById<androidx.constraintlayout.widget.Group>(R.id.grpForm)
                inputGroup.visibility = View.GONE

                // Appends a path to the configured base URL. Regions for which
                // isHondurasElSalvadorParaguay() is true get the deeplink codes path; all others
                // get the plain codes path.
                val url: String = ApiUrls.baseUrl() + if (CountryRules.RegionRules.isHondurasElSalvadorParaguay()) {
                    "mfs/qr/deeplink/codes"
                } else {
                    "mfs/qr/codes"
                }
                wvw_qr.loadUrl(url)
                // Sends the amount in cents, the reason, the duration label and the formatted
                // MSISDN.
                Analytics.trackCheckoutStartedDetailed(
                    context,
                    amt.toString(),
                    reason.toString(),
                    duration,
                    JuvoPhone.formatToNational(SessionData.getMsisdn()),
                    "",
                    "",
                    "",
                    "TIGOMONEY",
                    "QR Charge",
                    CurrencyFormatter.currencyCode())
            }
        }


        // Takes the position as a parameter because onItemSelected supplies the new one, while the
        // text watchers pass the current selection. Position 0 is the placeholder entry and always
        // disables the button.
        fun updateNextButton(position: Int) {
            requireView().findViewById<Button>(R.id.btnNext).isEnabled =
                (position != 0 &&
                        requireView().findViewById<EditText>(R.id.edtAmount).text.isNotBlank() &&
                        requireView().findViewById<EditText>(R.id.edtReason).text.isNotBlank())
        }

        // The first entry works as a hint. It is drawn gray in the dropdown and isEnabled rejects
        // it, so it can't be picked from the list, but it can still be the current selection.
        val dropDownValidity = object : ArrayAdapter<String>(
            requireActivity(),
            android.R.layout.simple_spinner_dropdown_item
        ) {
            override fun getDropDownView(
                position: Int,
                convertView: View?,
                parent: ViewGroup
            ): View {
                val dropDownItem = super.getDropDownView(position, convertView, parent)
                (dropDownItem as TextView).setTextColor(if (position == 0) Color.GRAY else Color.BLACK)
                return dropDownItem
            }

            override fun isEnabled(position: Int): Boolean {
                return position != 0
            }
        }
        // The adapter starts empty and is filled from qr_duration, so the spinner positions match
        // that array's indices.
        val spinnerDuration = requireView().findViewById<Spinner>(R.id.sprDuration)
        val durationList = resources.getStringArray(R.array.qr_duration).toList()
        dropDownValidity.addAll(durationList)
        spinnerDuration.adapter = dropDownValidity
        spinnerDuration.isFocusable = true
        // Every selection re-evaluates the Next button.
        spinnerDuration.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                updateNextButton(i)
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }


        // Buy_next_button
        requireView().findViewById<Button>(R.id.btnNext).setOnClickListener {
            // Nothing happens when checkPinLife() returns false. An amount that fails
            // isValidAmount only shows a toast and the form stays as it is.
            if(checkPinLife()) {
                if (isValidAmount(requireView().findViewById<EditText>(R.id.edtAmount).text.toString()))
                    showQrResult()
                else {
                    Toast.makeText(context, getString(R.string.qr_transactions_invalid_amount), Toast.LENGTH_SHORT).show()
                }
            }
        }

        // Share button Listeners
        requireView().findViewById<Button>(R.id.qr_transaction_share).setOnClickListener {
            // Logs the click before sharing, so the event is recorded even when sharing fails.
            Analytics.trackEventWithProperties(context, "Share QR Clicked", mapOf("journey" to "QR Charge"))
            shareReceiptImage()
        }

        // TextWatcher For Reason & setOnFocusChangeListener() for EditText
        requireView().findViewById<EditText>(R.id.edtReason).apply {
            // Assigning the array replaces any filters set in the layout, such as a length limit.
            filters = arrayOf(AlphanumericInputFilter)
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    updateNextButton(requireView().findViewById<Spinner>(R.id.sprDuration).selectedItemPosition)
                }

                override fun afterTextChanged(s: Editable) {}
            })
            // Sends the reason analytics event when this field loses focus.
            onFocusChangeListener = ReasonFocusListener(this,this@QrBuyFragment)
        }

        // TextWatcher For Amount & setOnFocusChangeListener() for EditText
        requireView().findViewById<EditText>(R.id.edtAmount).run  {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    updateNextButton(requireView().findViewById<Spinner>(R.id.sprDuration).selectedItemPosition)
                }

                override fun afterTextChanged(s: Editable) {}
            })
            // Sends the amount analytics event when this field loses focus.
            onFocusChangeListener = AmountFocusListener(this,this@QrBuyFragment)
        }

        // The span runs from the first occurrence of the terms title to the end of the disclaimer.
        // The disclaimer must contain terms_title, or indexOf returns -1 and setSpan throws.
        // Clicking the span opens the same dialog as the other branch.
        if (CountryRules.RegionRules.isParaguayOnlyCheck()) {
            val url = getString(R.string.qr_terms_url)

            val fullText = getString(R.string.qr_buy_disclaimer)
            val termsString = getString(R.string.terms_title)

            val spannable = SpannableString(fullText)

            val start = fullText.indexOf(termsString)
            val end = fullText.length

            val termsClickable = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    showLinkErrorDialog(
                        R.string.terms_title,
                        getString(R.string.qr_terms_body),
                        url,
                        url,
                        "QR Charge"
                    )
                }

                // Keeps the link color but drops the default underline, and draws the span in
                // tigo_blue.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                    ds.color = ContextCompat.getColor(requireContext(), R.color.tigo_blue)
                }
            }

            spannable.setSpan(termsClickable, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            spannable.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            val disclaimerTextView = requireView().findViewById<TextView>(R.id.qr_disclaimer_textview)
            disclaimerTextView.text = spannable
            // Without LinkMovementMethod the ClickableSpan would not receive touches.
            disclaimerTextView.movementMethod = LinkMovementMethod.getInstance()
        } else {
            // In other regions the whole disclaimer view is the click target, with no styled span.
            val url = getString(R.string.qr_terms_url)
            requireView().findViewById<TextView>(R.id.qr_disclaimer_textview).setOnClickListener {
                showLinkErrorDialog(
                    R.string.terms_title,
                    getString(R.string.qr_terms_body),
                    url,
                    url,
                    "QR Charge"
                )
            }
        }

        // Number input without the decimal flag gives a digits-only keyboard, so amounts are
        // entered as whole numbers.
        if (CountryRules.RegionRules.isParaguayOnly()) {
            requireView().findViewById<EditText>(R.id.edtAmount).inputType = InputType.TYPE_CLASS_NUMBER
        }

    }

}
