/*
 * Shows a remittance summary before the user confirms pick up, then claims it and moves to the
 * receipt. newInstance packs the order and provider into arguments. onCreate hands both to a
 * PickupViewModel, and onViewCreated subscribes to its summary, loading and result streams for as
 * long as the view lives. The confirm button calls claimRemittance, and the outcome comes back as
 * a ValueEvent that is routed to onPickUpSucceeded or onPickUpFailed.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvetec.tigomoney.model.Provider;
import com.dorvetec.tigomoney.model.TransactionInfo;
import com.dorvetec.tigomoney.verification.ApiException;
import com.dorvetec.tigomoney.ui.JuvoFragment;
import com.dorvetec.tigomoney.ui.ProgressDialog;
import com.dorvetec.tigomoney.util.CharSequences;
import com.dorvetec.tigomoney.util.CurrencyFormatter;
import com.dorvetec.tigomoney.util.ErrorHandler;
import com.dorvetec.tigomoney.util.FactoryRegistry;
import com.dorvetec.tigomoney.analytics.Tracker;
import com.dorvetec.tigomoney.viewmodel.PickupViewModel;
import com.dorvetec.tigomoney.viewmodel.ViewModelFactory;
import com.dorvetec.tigomoney.viewmodel.event.ValueEvent;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import hn.tigo.mfsapp.R;

import java.util.Objects;

public class RemittancePreviewFrag extends JuvoFragment {

    @BindView(R.id.fee_views)
    View feeViews;

    @BindView(R.id.sender_views)
    View senderViews;

    @BindView(R.id.thumb)
    ImageView companyThumbView;

    @BindView(R.id.name)
    TextView companyNameView;

    @BindView(R.id.icon_overlay)
    TextView companyThumbTextOverlay;

    @BindView(R.id.reference_number)
    TextView referenceNumberView;

    @BindView(R.id.fee_amount)
    TextView feeAmountView;

    @BindView(R.id.total_amount)
    TextView totalAmountView;

    @BindView(R.id.subtotal_amount)
    TextView subtotalAmountView;

    @BindView(R.id.remittance_confirm)
    Button button;

    @BindView(R.id.origin)
    TextView paymentOriginView;

    @BindView(R.id.sender_name)
    TextView senderNameView;

    /**
     * Created in onCreate, so showProgress and onDestroyView rely on onCreate having run first.
     */
    private ProgressDialog progressDialog;
    private Tracker analytics = FactoryRegistry.getFactory();
    private PickupViewModel viewModel;

    /**
     * resetState runs before every show, so a dialog that was shown earlier starts again from its
     * initial state. Because the parameter is unboxed, a null value from the loading stream would
     * throw here.
     */
    private void showProgress(Boolean visible) {
        if (visible) {
            progressDialog.resetState();
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    /**
     * The success value goes to onPickUpSucceeded and the ApiException goes to onPickUpFailed.
     */
    private void observePickUpResult(ValueEvent<PickupViewModel.Pickup> valueEvent) {
        valueEvent.handle(
                pickup -> onPickUpSucceeded(pickup),
                error -> onPickUpFailed(error)
        );
    }

    /**
     * The keys "order" and "provider" must match the ones read in onCreate, which rejects a
     * missing value through requireNonNull.
     */
    static RemittancePreviewFrag newInstance(TransactionInfo order, Provider provider) {
        RemittancePreviewFrag temp = new RemittancePreviewFrag();
        Bundle args = new Bundle();
        args.putParcelable("order", order);
        args.putParcelable("provider", provider);
        temp.setArguments(args);
        return temp;
    }

    private void observeViewModel() {
        // The observers are tied to the view lifecycle, not the fragment. They are removed when
        // the view is destroyed and are not added twice when the view is recreated from the back
        // stack.
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        viewModel.observeSummary().observe(viewLifecycleOwner, summary -> showPreview(summary));
        viewModel.observeLoading().observe(viewLifecycleOwner, visibility -> showProgress(visibility));
        viewModel.observeResults().observe(viewLifecycleOwner, results -> observePickUpResult(results));

    }

    /**
     * On remittance pick up requested fails
     */
    private void onPickUpFailed(ApiException apiError) {
        ErrorHandler.from(getJuvoActivityOrNull()).handleGenericError(apiError);
        analytics.screen("IMT Remittances pick up FAILED");
    }

    /**
     * On remittance pick up requested succeed, the user moves to the receipt
     */
    private void onPickUpSucceeded(PickupViewModel.Pickup result) {
        // The receipt is built from the fields of the pickup result, not from this fragment's
        // arguments.
        analytics.screen("IMT Remittances pick up OK");
        ((HomeActivity) getJuvoActivityOrNull()).popBackStackOnce();
        ((HomeActivity) getJuvoActivityOrNull()).showFragment(ImtReceiptFrag.newInstance(
                result.reference,
                result.remittance,
                result.provider,
                result.fee,
                result.transactionId)
        );
    }


    /**
     * Method to show the user summary of the transaction before confirmation
     */
    private void showPreview(PickupViewModel.PickupSummary summary) {
        companyNameView.setText(summary.providerName);
        companyThumbTextOverlay.setText(summary.initial);
        // With no thumbnail URL, only the initial in the overlay is shown, and Picasso is never
        // called.
        if(CharSequences.isEmpty(summary.providerThumb)) {
            companyThumbTextOverlay.setVisibility(View.VISIBLE);
        } else {
            // OFFLINE limits Picasso to its cache. The callback hides the initial overlay when the
            // image loads and shows it again if loading fails.
            Picasso.get()
                    .load(Uri.parse(summary.providerThumb))
                    .placeholder(R.drawable.bg_oval_yellow)
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .fit()
                    .into(companyThumbView, new Callback() {
                        @Override
                        public void onSuccess() {
                            companyThumbTextOverlay.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {
                            companyThumbTextOverlay.setVisibility(View.VISIBLE);
                        }
                    });
        }
        paymentOriginView.setText(summary.senderCountry);
        senderNameView.setText(summary.senderName);
        referenceNumberView.setText(summary.id);
        // Amounts are held in cents, so a value of 12550 is shown as the currency form of 125.50.
        subtotalAmountView.setText(CurrencyFormatter.formatCents(summary.amount));
        feeAmountView.setText(CurrencyFormatter.formatCents(summary.fee));
        totalAmountView.setText(CurrencyFormatter.formatCents(summary.total));
        // Fee and sender rows use GONE rather than INVISIBLE, so a missing fee or sender takes up
        // no layout space.
        feeViews.setVisibility(summary.hasFee ? View.VISIBLE : View.GONE);
        senderViews.setVisibility(summary.hasSender ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.remittance_confirm)
    public void onConfirmClicked() {
        // No result is returned here. Progress and the outcome arrive later through observeLoading
        // and observeResults.
        viewModel.claimRemittance();

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to this fragment and survives configuration changes.
        // setRemittance is still called again on every onCreate.
        viewModel = ViewModelProviders.of(this, new ViewModelFactory()).get(PickupViewModel.class);
        progressDialog = new ProgressDialog(getContext(), getString(R.string.progress_mesg));
        Bundle args = getArguments();
        // The provider is passed first and the order second, which is the reverse of the order
        // used in newInstance.
        viewModel.setRemittance(
                Objects.requireNonNull(args.getParcelable("provider")),
                Objects.requireNonNull(args.getParcelable("order"))
        );
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.home_remittance_preview_frag, container, false);
        // Binding fills every @BindView field and the confirm click handler. No code may touch
        // those fields before this call.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing here stops the progress dialog from staying on screen after the view it
        // covered is gone.
        progressDialog.dismiss();
    }

    @Override
    public void onResume() {
        // Both casts assume the host is a HomeActivity. Any other host throws ClassCastException.
        super.onResume();
        ((HomeActivity) getActivity()).setBalanceVisible(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((HomeActivity) getActivity()).setActionBarTitle(getString(R.string.remittance_preview_title));
        // This must run after onCreateView has returned a view, because getViewLifecycleOwner
        // throws while there is no view.
        observeViewModel();
    }

}
