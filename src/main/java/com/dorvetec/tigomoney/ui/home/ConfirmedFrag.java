/*
 * Shows the outcome of a transaction, built from a Transaction4 passed under the "PAYMENT_STUB"
 * argument. onCreateView picks thumbnails, arrow visibility and a message format from the
 * transaction's price model, then fills the main text with the formatted amount and the receiver.
 * onStart sets the header, the action bar title and a receipt line with the session phone number.
 * Both steps return early when no stub was passed, leaving the layout as inflated. The host must
 * be HomeActivity: the button pops its back stack, and pause and resume call its drawer icon
 * animation.
 */
package com.dorvetec.tigomoney.ui.home;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvetec.tigomoney.session.SessionData;
import com.dorvetec.tigomoney.model2.Contact;
import com.dorvetec.tigomoney.model.Transaction4;
import com.dorvetec.tigomoney.ui.JuvoFragment;
import com.dorvetec.tigomoney.util.CurrencyFormatter;

import hn.tigo.mfsapp.R;

public class ConfirmedFrag
    extends JuvoFragment
{
    @BindView(R.id.confirmed_arrow)
    TextView mArrow;
    @BindView(R.id.header_text)
    TextView mHeaderText;
    @BindView(R.id.main_text)
    TextView mMainText;
    @BindView(R.id.receiver_thumb)
    ImageView mReceiverThumb;
    @BindView(R.id.sender_thumb)
    ImageView mSenderThumb;
    @BindView(R.id.sub_text)
    TextView mSubText;
    /**
     * Read in onCreateView and reused in onStart; null when the arguments carry no stub.
     */
    private Transaction4 paymentStub;

    /**
     * Pops one entry off HomeActivity's back stack to leave this screen; the cast fails if the
     * host is any other activity.
     */
    @OnClick({R.id.button})
    void onClickListo(Button button) {
        ((HomeActivity) getActivity()).popBackStackOnce();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_confirmed_frag, container, false);
        ButterKnife.bind(this, view);
        paymentStub = getArguments().getParcelable("PAYMENT_STUB");
        // With no stub, the views keep their layout defaults, and onStart skips its setup as well.
        if (paymentStub == null) {
            return view;
        }
        Contact receiver = paymentStub.receiver();
        String amount = CurrencyFormatter.formatCents(paymentStub.amount_cents());
        String str = null;
        String receiverText;
        // Each case picks a format string that is given the formatted amount first and
        // receiverText second. For GIRO_SEND with a contact that has a thumbnail, the receiver
        // picture is set and the message names the contact's nationally formatted display info.
        switch (paymentStub.priceModel()) {
            // Request cases hide the arrow and the sender thumbnail, leaving only the receiver
            // picture when the contact has one.
            case GIRO_REQUEST:
            case ENVIO_REQUEST:
                mArrow.setVisibility(View.GONE);
                mSenderThumb.setVisibility(View.GONE);
                if ((receiver != null) && (receiver.hasThumbUri())) {
                    mReceiverThumb.setImageURI(Uri.parse(receiver.thumbUriStr()));
                }
                // A missing receiver yields an empty name, so no null is passed into the message.
                receiverText = receiver == null ? "" : receiver.displayInfoFullInNationalFormat();
                str = getString(R.string.home_confirmed_request_message_fmt);
                break;
            case GIRO_SEND:
            case ENVIO_SEND:
                if ((receiver != null) && (receiver.hasThumbUri())) {
                    mReceiverThumb.setImageURI(Uri.parse(receiver.thumbUriStr()));
                }
                receiverText = receiver == null ? "" : receiver.displayInfoFullInNationalFormat();
                str = getString(R.string.home_confirmed_message_fmt);
                break;
            case MINICARGAS_OTROS:
                mSenderThumb.setImageResource(R.drawable.ic_recargas_ok);
                if ((receiver != null) && (receiver.hasThumbUri())) {
                    mReceiverThumb.setImageURI(Uri.parse(receiver.thumbUriStr()));
                }
                receiverText = receiver == null ? "" : receiver.displayInfoFullInNationalFormat();
                str = getString(R.string.home_confirmed_topup_others_message_fmt);
                break;
            // Self top-up hides the arrow and the receiver thumbnail; receiver data still feeds
            // the text when present.
            case MINICARGAS_MI:
                mArrow.setVisibility(View.GONE);
                mReceiverThumb.setVisibility(View.GONE);
                mSenderThumb.setImageResource(R.drawable.ic_recargas_ok);
                receiverText = receiver == null ? "" : receiver.displayInfoFullInNationalFormat();
                str = getString(R.string.home_confirmed_topup_self_message_fmt);
                break;
            // TELETON uses a fixed icon and a string resource as the receiver name instead of
            // contact data.
            case TELETON:
                mReceiverThumb.setImageResource(R.drawable.ic_teleton);
                receiverText = getString(R.string.telethon);
                str = getString(R.string.home_confirmed_donate_message_fmt);
                break;
            // Any other price model leaves str null, so the main text keeps its layout default.
            default:
                receiverText = null;
                break;
        }
        if (str != null) {
            mMainText.setText(String.format(str, amount, receiverText));
        }
        return view;
    }

    @Override
    public void onPause()
    {
        // onPause passes true and onResume passes false to HomeActivity.animateDrawerIcon, so the
        // call made on leaving is reversed on return.
        super.onPause();
        ((HomeActivity)getActivity()).animateDrawerIcon(true);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // isVisible is false unless the fragment is added, not hidden and its view is attached and
        // shown, so the call is skipped for a hidden fragment.
        if (isVisible()) {
            ((HomeActivity)getActivity()).animateDrawerIcon(false);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        if (paymentStub == null) {
            return;
        }
        String str;
        // Request cases hide the receipt sub text; every case, including these, still gets the
        // receipt line set below.
        switch (paymentStub.priceModel()) {
            case GIRO_REQUEST:
                str = getString(R.string.home_pedir);
                mHeaderText.setText(R.string.home_confirmed_request_header);
                mSubText.setVisibility(View.GONE);
                break;
            case ENVIO_REQUEST:
                str = getString(R.string.envio_request);
                mHeaderText.setText(R.string.home_confirmed_request_header);
                mSubText.setVisibility(View.GONE);
                break;
            case GIRO_SEND:
                str = getString(R.string.giro_send);
                mHeaderText.setText(R.string.home_confirmed_giro_header);
                break;
            case ENVIO_SEND:
                str = getString(R.string.enviar_a_500);
                mHeaderText.setText(R.string.home_confirmed_enviar5000_header);
                break;
            case MINICARGAS_OTROS:
                str = getString(R.string.minicargas);
                mHeaderText.setText(R.string.home_confirmed_topup_header);
                break;
            case MINICARGAS_MI:
                str = getString(R.string.minicargas);
                mHeaderText.setText(R.string.home_confirmed_topup_header);
                break;
            case TELETON:
                str = getString(R.string.donar_a_teleton);
                mHeaderText.setText(R.string.home_confirmed_donar_header);
                break;
            default:
                // An unknown price model gives an empty action bar title, while the header keeps
                // its layout text.
                str = "";
                break;
        }
        ((HomeActivity)getActivity()).setActionBarTitle(str);
        // The receipt format is filled with the session phone number from SessionData.getMsisdn.
        str = String.format(getString(R.string.home_confirmed_receipt_fmt), SessionData.getMsisdn());
        mSubText.setText(str);
    }
}
