/*
 * Connects LauncherFrag to its inflated layout: the constructor looks up each view by ID, stores
 * it in the fragment's field, attaches click listeners that call the fragment's handler methods,
 * and loads the refresh-text format string. Views that carry a listener are also kept here so
 * unbind can detach them. unbind clears the fragment's view fields and the listeners, and a second
 * call throws. The QR layout and icon are looked up without being required, so they may be null,
 * and both constructor and unbind allow for that.
 */
package com.dorvetec.tigomoney.ui.home;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import hn.tigo.mfsapp.R;

public class LauncherFrag_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null, which is how a second unbind is detected.
   */
  private LauncherFrag target;

  /**
   * Views holding a listener, kept only so unbind can remove it; viewQr stays null when the QR
   * icon is missing.
   */
  private View viewTeletonBanner;

  private View viewRefreshButton;

  private View viewRefreshTransactions;

  private View viewCashIn;

  private View viewSend;

  private View viewRequest;

  private View viewMiniCargas;

  private View viewQr;

  private View viewBillPay;

  private View viewLocales;

  private View viewRemittance;

  private View viewMovimientos;

  private View viewCreditCardBanner;

  public LauncherFrag_ViewBinding(final LauncherFrag target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the ID is missing from the layout, and its description string
    // names the field and method in that error. The same view both fills the field and receives
    // the click listener.
    view = Utils.findRequiredView(source, R.id.home_launcher_banner_donate, "field 'mTeletonBanner' and method 'onTeletonClick'");
    target.mTeletonBanner = view;
    viewTeletonBanner = view;
    // The debouncing listener ignores clicks that arrive before the main thread has handled the
    // previous one, so a fast double tap calls onTeletonClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTeletonClick();
      }
    });
    target.mLowBalanceBanner = Utils.findRequiredView(source, R.id.home_balance_banner, "field 'mLowBalanceBanner'");
    view = Utils.findRequiredView(source, R.id.refresh_imgbutton, "field 'mRefreshButton' and method 'refreshClick'");
    // castView checks that the view is an ImageButton before assigning it; findRequiredViewAsType
    // below does the lookup and that check in one call.
    target.mRefreshButton = Utils.castView(view, R.id.refresh_imgbutton, "field 'mRefreshButton'", ImageButton.class);
    viewRefreshButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.refreshClick();
      }
    });
    target.mBalanceText = Utils.findRequiredViewAsType(source, R.id.balance_text, "field 'mBalanceText'", TextView.class);
    target.mRefreshText = Utils.findRequiredViewAsType(source, R.id.refresh_text, "field 'mRefreshText'", TextView.class);
    target.mBillPayLayout = Utils.findRequiredView(source, R.id.home_launcher_bill_payment_transaction_layout, "field 'mBillPayLayout'");
    target.localesItem = Utils.findRequiredView(source, R.id.home_launcher_locales_layout, "field 'localesItem'");
    target.p2pRequest = Utils.findRequiredView(source, R.id.home_launcher_request_money_layout, "field 'p2pRequest'");
    // Plain findViewById, so the field is null when the layout has no QR tile, matching the
    // fragment's @Nullable field.
    target.qrTransactionLayout = source.findViewById(R.id.home_launcher_qr_transaction_layout);
    target.remittanceItem = Utils.findRequiredView(source, R.id.home_launcher_remittance_layout, "field 'remittanceItem'");
    target.pendingTransactionControls = Utils.findRequiredView(source, R.id.pending_transaction_controls, "field 'pendingTransactionControls'");
    view = Utils.findRequiredView(source, R.id.llt_cash_in, "field 'cashInContainer' and method 'onCashInClick'");
    target.cashInContainer = view;
    viewCashIn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCashInClick();
      }
    });
    target.visaCardBanner = Utils.findRequiredViewAsType(source, R.id.visa_card_banner, "field 'visaCardBanner'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.home_launcher_send, "method 'onSendClick'");
    viewSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSendClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_launcher_request, "method 'onRequestClick'");
    viewRequest = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRequestClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_launcher_minicargas_ic, "method 'onMiniCargasClick'");
    viewMiniCargas = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMiniCargasClick();
      }
    });
    // The QR icon is optional too: viewQr is set and a listener attached only when the view
    // exists.
    view = source.findViewById(R.id.home_launcher_qr_transaction_ic);
    if (view != null) {
      viewQr = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onQRClick();
        }
      });
    }
    view = Utils.findRequiredView(source, R.id.home_launcher_bill_payment_transaction_ic, "method 'onBillPayClick'");
    viewBillPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBillPayClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_launcher_locales_ic, "method 'onLocalesClick'");
    viewLocales = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLocalesClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_launcher_remittance_ic, "method 'onRemittanceClick'");
    viewRemittance = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRemittanceClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_launcher_movimientos_ic, "method 'onMovimientosClick'");
    viewMovimientos = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMovimientosClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.refresh_pending_transactions, "method 'refreshTransactions'");
    viewRefreshTransactions = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.refreshTransactions();
      }
    });
    view = Utils.findRequiredView(source, R.id.credit_card_banner_button, "method 'onCreditCardBannerClick'");
    viewCreditCardBanner = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCreditCardBannerClick();
      }
    });
    // The format string is read through the source view's context, so it follows that context's
    // locale and configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mRefreshFormat = res.getString(R.string.balance_refresh_text_fmt);
  }

  @Override
  public void unbind() {
    LauncherFrag target = this.target;
    // target is cleared first, so any later call sees null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references leaves the fragment holding no views from the destroyed layout.
    target.mTeletonBanner = null;
    target.mLowBalanceBanner = null;
    target.mRefreshButton = null;
    target.mBalanceText = null;
    target.mRefreshText = null;
    target.mBillPayLayout = null;
    target.localesItem = null;
    target.p2pRequest = null;
    target.qrTransactionLayout = null;
    target.remittanceItem = null;
    target.pendingTransactionControls = null;
    target.cashInContainer = null;
    target.visaCardBanner = null;

    // Each stored view loses its listener, which refers to the fragment, before the reference is
    // dropped; these views cannot be null, since the constructor would have thrown if any were
    // missing.
    viewTeletonBanner.setOnClickListener(null);
    viewTeletonBanner = null;
    viewRefreshButton.setOnClickListener(null);
    viewRefreshButton = null;
    viewCashIn.setOnClickListener(null);
    viewCashIn = null;
    viewSend.setOnClickListener(null);
    viewSend = null;
    viewRequest.setOnClickListener(null);
    viewRequest = null;
    viewMiniCargas.setOnClickListener(null);
    viewMiniCargas = null;
    // Only the QR view may be null here, as it was the one listener attached conditionally.
    if (viewQr != null) {
      viewQr.setOnClickListener(null);
      viewQr = null;
    }
    viewBillPay.setOnClickListener(null);
    viewBillPay = null;
    viewLocales.setOnClickListener(null);
    viewLocales = null;
    viewRemittance.setOnClickListener(null);
    viewRemittance = null;
    viewMovimientos.setOnClickListener(null);
    viewMovimientos = null;
    viewRefreshTransactions.setOnClickListener(null);
    viewRefreshTransactions = null;
    viewCreditCardBanner.setOnClickListener(null);
    viewCreditCardBanner = null;
  }
}
