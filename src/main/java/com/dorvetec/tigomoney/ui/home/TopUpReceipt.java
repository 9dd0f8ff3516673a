package com.dorvetec.tigomoney.ui.home;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.dorvetec.tigomoney.model.Transaction3;
import com.dorvetec.tigomoney.model.Transaction4;
import com.dorvetec.tigomoney.util.CountryRules;
import com.dorvetec.tigomoney.util.CurrencyFormatter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import hn.tigo.mfsapp.R;

/**
 * Full-screen receipt of a finished top-up: amount, recipient and transaction id, the thanks line
 * for the own line or for another one, and a way to the Tigo shop.
 */
public class TopUpReceipt extends AlertDialog {
    @BindView(R.id.dialog_root)
    View dialogRoot;
    @BindView(R.id.amount_sent_value)
    TextView amountText;
    @BindView(R.id.info_value)
    TextView infoText;
    @BindView(R.id.send_to_value)
    TextView recipientText;
    @BindView(R.id.transaction_id_value)
    TextView transactionIdText;
    @BindView(R.id.tigo_shop)
    Button tigoShopButton;
    @BindView(R.id.thankyou_label_self_topup)
    View thanksSelfLabel;
    @BindView(R.id.thankyou_label)
    View thanksLabel;

    private final Transaction4 topUp;
    private final Transaction3 receipt;

    public TopUpReceipt(Context context, Transaction4 topUp, Transaction3 receipt) {
        super(context, android.R.style.Theme_Light);
        this.topUp = topUp;
        this.receipt = receipt;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.top_up_receipt);
        ButterKnife.bind(this);
        dialogRoot.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.receipt_bg));
        String amount = CurrencyFormatter.formatCents(topUp.amount_cents());
        boolean self = topUp.priceModel() == Transaction4.PriceModel.MINICARGAS_MI;
        amountText.setText(amount);
        recipientText.setText(topUp.receiver().identityDisplayString());
        infoText.setText(self
                ? getContext().getString(R.string.home_confirmed_topup_self_message_fmt, amount)
                : getContext().getString(R.string.home_confirmed_topup_others_message_fmt, amount, topUp.receiver().shortPhoneNumber()));
        transactionIdText.setText(CountryRules.MultiCountryRules.isBolivia() ? receipt.transactionSuccessId() : receipt.transactionId());
        thanksSelfLabel.setVisibility(self ? View.VISIBLE : View.GONE);
        thanksLabel.setVisibility(self ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.tigo_shop)
    void tigoShopClick() {
        new CustomTabsIntent.Builder()
                .setToolbarColor(ContextCompat.getColor(getContext(), R.color.tigo_blue))
                .build()
                .launchUrl(getContext(), Uri.parse(CountryRules.HondurasRules.SHOP_URL));
    }

    @OnClick(R.id.button_listo)
    public void finish() {
        dismiss();
    }
}
