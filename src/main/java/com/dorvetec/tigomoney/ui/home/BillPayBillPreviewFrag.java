/*
 * Shows a bill-payment preview for one biller. onCreate reads the biller, reference field, bill
 * list and an optional preselected bill from the arguments and passes them to a BillPayViewModel.
 * After that, the view only renders what the view model's observables emit. Taps on edit amount,
 * pay, change bill and change reference go to the view model or to other screens. The view model
 * answers through one-shot events that open the amount editor, the SMS code dialog or the receipt.
 * The current bill, amount and amount-request flag are written back into the arguments bundle, so
 * a re-created instance initializes the view model from the latest values.
 */
package com.dorvetec.tigomoney.ui.home;

import android.app.Activity;
import android.content.Intent;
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
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvetec.tigomoney.verification.ApiException;
import com.dorvetec.tigomoney.model.Bill;
import com.dorvetec.tigomoney.model.Company;
import com.dorvetec.tigomoney.model.InputField;
import com.dorvetec.tigomoney.util.CharSequences;
import com.dorvetec.tigomoney.util.CountryRules;
import com.dorvetec.tigomoney.util.CurrencyFormatter;
import com.dorvetec.tigomoney.util.ErrorHandler;
import com.dorvetec.tigomoney.util.FactoryRegistry;
import com.dorvetec.tigomoney.analytics.Tracker;
import com.dorvetec.tigomoney.viewmodel.BillPayViewModel;
import com.dorvetec.tigomoney.viewmodel.ViewModelFactory;
import com.dorvetec.tigomoney.viewmodel.event.SingleEvent;
import com.dorvetec.tigomoney.viewmodel.event.ValueEvent;
import com.dorvetec.tigomoney.viewmodel.state.ReceiptDialogData;
import com.dorvetec.tigomoney.ui.JuvoFragment;
import com.dorvetec.tigomoney.ui.ProgressDialog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import androidx.core.util.Consumer;

import hn.tigo.mfsapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Serves as the listener for the extended bill selection dialog (onBillSelected) and for the SMS
 * code dialog (onSmsCodeEntered). Both dialogs are shown on this fragment's child fragment
 * manager.
 */
public class BillPayBillPreviewFrag extends JuvoFragment implements SelectBillExtendedDialogFragment.ParentBillSelectListener,
		TfaDialogFragment.OnSmsCodeEntered {

	/**
	 * Bound views are filled by ButterKnife.bind in onViewCreated, so every render method below
	 * needs that call to have run first.
	 */
	@BindView(R.id.thumb) ImageView mCompanyThumb;
	@BindView(R.id.name) TextView mCompanyName;
	@BindView(R.id.icon_overlay) TextView mIconTextOverlay;
	@BindView(R.id.reference_number) TextView mReferenceNumber;
	@BindView(R.id.selected_amount) TextView mSelectedAmountTextView;
	@BindView(R.id.fee_amount) TextView mFeeAmountTextView;
	@BindView(R.id.total_amount) TextView mTotalAmountTextView;
	@BindView(R.id.edit_amount) TextView mEditAmount;
	@BindView(R.id.subtotal_amount) TextView mSubtotalAmounTextView;
	@BindView(R.id.pay_bill_submit) Button payButton;
	@BindView(R.id.selected_bill_date) TextView mSelectedBillDateTextView;
	@BindView(R.id.change_bill) TextView changeBill;
	@BindView(R.id.bill_sub_header) View billTitle;
	@BindView(R.id.bill_description_info) View billDescriptionInfo;
	@BindView(R.id.bill_period_info) View billPeriodInfo;
	@BindView(R.id.selected_bill_period_value) TextView billPeriod;
	@BindView(R.id.selected_bill_description_value) TextView billDescription;
	@BindView(R.id.change_reference_number) TextView changeReferenceNumber;
	@BindView(R.id.reference_number_sub_header) TextView referenceNumberSubHeader;

	/**
	 * Obtained in onCreate through ViewModelProviders with a ViewModelFactory, so it is scoped to
	 * this fragment.
	 */
	private BillPayViewModel viewModel;
	/**
	 * Created in onViewCreated and dismissed in onDestroyView. The loading stream shows and hides
	 * it through setProgressVisible.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Only its screen method is used here, for the bill details, payment OK, payment FAILED and
	 * biller select screens.
	 */
	private final Tracker analytics = FactoryRegistry.getFactory();

	public BillPayBillPreviewFrag() {
		// Required empty public constructor
	}

	/**
	 * Reached through observePaymentRequest when the payment result event carries an ApiException.
	 * The error goes to the activity's ErrorHandler for generic error handling.
	 */
	private void postPaymentEvent(ApiException e) {
		final ErrorHandler handler = ErrorHandler.of(getJuvoActivityOrNull());
		handler.handleGenericError(e);
	}

	/**
	 * Failure branch of observePaymentResult. It only records the failed screen event and does not
	 * read the exception argument.
	 */
	private void onPaymentFailed(ApiException e) {
		analytics.screen("Bill payment FAILED");
	}

	/**
	 * Driven by observeLoading: true resets the dialog state and shows it, false dismisses it. The
	 * Boolean is unboxed, so the stream must not emit null.
	 */
	private void setProgressVisible(Boolean on) {
		if (on) {
			progressDialog.resetState();
			progressDialog.show();
		} else {
			progressDialog.dismiss();
		}
	}

	/**
	 * Unwraps the one-shot payment event and hands its ApiException to postPaymentEvent.
	 */
	private void observePaymentRequest(SingleEvent e) {
		e.consume((Consumer<ApiException>) this::postPaymentEvent);
	}

	/**
	 * Reacts to the refresh signal by clearing the HomeActivity back stack. The emitted value is
	 * ignored, and the host must be a HomeActivity.
	 */
	private void navigateHome(Object ignored) {
		((HomeActivity) getActivity()).clearBackStack();
	}

	/**
	 * observePendingBill emits these events after onEditAmountClick calls postPendingBill. The
	 * carried PendingBill opens the amount editor.
	 */
	private void observeChangeAmount(SingleEvent e) {
		e.consume((Consumer<BillPayViewModel.PendingBill>) this::openChangeAmount);
	}

	/**
	 * Routes a PaymentRequest to onPaymentSuccess and an ApiException to onPaymentFailed.
	 */
	private void observePaymentResult(ValueEvent event) {

		event.handle((Consumer<BillPayViewModel.PaymentRequest>) this::onPaymentSuccess, (Consumer<ApiException>) this::onPaymentFailed);
	}

	/**
	 * The ReceiptDialogData content seeds the SMS code dialog. The code entered there returns
	 * through onSmsCodeEntered, which calls payBill.
	 */
	private void observeTokenResult(SingleEvent event) {
		event.consume((Consumer<ReceiptDialogData>) this::showSmsCodeDialog);
	}

	/**
	 * Returns to reference entry with the biller and bill type held in the current order state.
	 */
	private void onChangeReferenceClicked(BillPayViewModel.OrderState state, View v) {
		onBillerSelected(state.biller, state.billType);
	}

	/**
	 * Opens the selector with the current account marked and all accounts of the bill details
	 * offered.
	 */
	private void onChangeBillClicked(Company c, BillPayViewModel.BillDetails d, View v) {
		showBillSelector(c, d.account, d.accounts);
	}

	/**
	 * Called when a bill was selected in a bill selection dialog.
	 *
	 * @param bill the bill that was selected by the user
	 */
	@Override
	public void onBillSelected(Bill bill) {
		// Both selector dialogs end here, and the chosen bill is stored in the view model.
		viewModel.selectAccount(bill);
	}

	@Override
	public void onSmsCodeEntered(String smsCode) {
		// Passes the code entered in TfaDialogFragment to the view model to pay the bill.
		viewModel.payBill(smsCode);
	}

	@Override
	public void onDismissed(boolean manual) {
		// Do nothing
	}

	/**
	 * Leaves the BILL argument null, so no bill is preselected.
	 */
	static JuvoFragment newInstance(@NonNull List<Bill> bills,
	                                @NonNull Company company,
	                                @NonNull InputField inputField) {
		return buildFragment(bills, company, inputField, null);
	}

	static JuvoFragment newInstanceForBill(@NonNull List<Bill> bills,
	                                       @NonNull Company company,
	                                       @NonNull InputField inputField,
	                                       @Nullable Bill selected) {
		return buildFragment(bills, company, inputField, selected);
	}

	/**
	 * Stores the arguments under the keys that onCreate reads back. AMOUNT and
	 * AMOUNT_REQUEST_IN_PROGRESS are not set here, so on first creation getLong and getBoolean
	 * yield 0 and false.
	 */
	private static BillPayBillPreviewFrag buildFragment(@NonNull List<Bill> bills,
	                                                    @NonNull Company company,
	                                                    @NonNull InputField inputField,
	                                                    @Nullable Bill selected) {

		Bundle bundle = new Bundle();
		// Copied into an ArrayList because putParcelableArrayList requires that type.
		bundle.putParcelableArrayList("BILLS", new ArrayList<>(bills));
		bundle.putParcelable("REFERENCE", inputField);
		bundle.putParcelable("COMPANY_KEY", company);
		bundle.putParcelable("BILL", selected);

		BillPayBillPreviewFrag fragment = new BillPayBillPreviewFrag();
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Called to do initial creation of the fragment, before {@link #onCreateView}.
	 *
	 * @param savedInstanceState If the fragment is being re-created from
	 *                           a previous saved state, this is the state.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewModelProvider provider = ViewModelProviders.of(this, new ViewModelFactory());
		viewModel = provider.get(BillPayViewModel.class);

		// The arguments also act as saved state, because updateAmounts, updateBillDetails,
		// openChangeAmount and onActivityResult write into this bundle. For example, after
		// updateAmounts(1500, 200), initialize receives 1500 as the amount on re-creation.
		// Company, reference and bills are required, and requireNonNull fails at once if any is
		// missing.
		final Bundle b = getArguments();
		viewModel.initialize(
			Objects.requireNonNull(b.getParcelable("COMPANY_KEY")),
			Objects.requireNonNull(b.getParcelable("REFERENCE")),
			Objects.requireNonNull(b.getParcelableArrayList("BILLS")),
			b.getParcelable("BILL"),
			b.getLong("AMOUNT"),
			b.getBoolean(("AMOUNT_REQUEST_IN_PROGRESS"))
		);
	}

	/**
	 * Called to have the fragment instantiate its user interface view.
	 *
	 * @param inflater           The LayoutInflater object that can be used to inflate
	 *                           any views in the fragment,
	 * @param container          If non-null, this is the parent view that the fragment's
	 *                           UI should be attached to.  The fragment should not add the view itself,
	 *                           but this can be used to generate the LayoutParams of the view.
	 * @param savedInstanceState If non-null, this fragment is being re-constructed
	 *                           from a previous saved state as given here.
	 * @return Return the View for the fragment's UI, or null.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
	                         ViewGroup container,
	                         Bundle savedInstanceState) {
		// Inflated without attaching to the container; binding happens later in onViewCreated.
		return inflater.inflate(R.layout.home_bill_pay_bill_preview_frag, container, false);
	}

	/**
	 * Called when the view created by {@link #onCreateView} is being destroyed.
	 * Dismisses the progress dialog.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Keeps the dialog from outliving the view. progressDialog is set in onViewCreated, so it
		// exists whenever a view was created.
		progressDialog.dismiss();
	}

	@OnClick(R.id.edit_amount)
	public void onEditAmountClick() {
		// The view model then emits the pending bill, which observeChangeAmount turns into
		// ChangeBillAmountActivity.
		viewModel.postPendingBill();
	}

	@OnClick(R.id.pay_bill_submit)
	public void onPayBillClicked() {
		// Outcomes return through the loading, token and payment-result observers.
		viewModel.checkout();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Requires a HomeActivity host and re-enables back navigation on every resume.
		HomeActivity activity = (HomeActivity) getActivity();
		activity.setBackEnabled(true);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, including the return from ChangeBillAmountActivity, so the title
		// and screen event are set again.
		HomeActivity activity = (HomeActivity) getActivity();
		activity.setActionBarTitle(getString(R.string.bill_payment));
		analytics.screen("Bill details");
	}

	/**
	 * Called immediately after {@link #onCreateView} has returned.
	 *
	 * @param view               The content view of the fragment
	 * @param savedInstanceState If non-null, this fragment is being re-constructed
	 */
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must precede observeViewModel because the observers write into the bound views.
		ButterKnife.bind(this, view);
		// Created before the observers so that setProgressVisible always has a dialog.
		progressDialog = new ProgressDialog(getContext(), getString(R.string.progress_mesg));
		observeViewModel();
	}

	private void observeViewModel() {
		// With the view lifecycle owner, observers are removed when the view is destroyed and
		// registered afresh on the next onViewCreated, so they are not added twice.
		final  LifecycleOwner owner = getViewLifecycleOwner();
		viewModel.observeLoading().observe(owner, this::setProgressVisible);
		viewModel.observePaymentResult().observe(owner, this::observePaymentRequest);
		viewModel.observeSelectionDetails().observe(owner, this::updateChangeBill);
		viewModel.observeRefreshSignal().observe(owner, this::navigateHome);
		viewModel.observePendingBill().observe(owner, this::observeChangeAmount);
		viewModel.observeBiller().observe(owner, this::updateCompanyHeader);
		viewModel.observeOrderSummary().observe(owner, this::updateReference);
		viewModel.observePaymentRequestResult().observe(owner, this::observePaymentResult);
		viewModel.observeTokenResult().observe(owner, this::observeTokenResult);
	}

	/**
	 * Shown on the child fragment manager under the factory's tag.
	 */
	private void showSmsCodeDialog(@NonNull ReceiptDialogData data) {
		TfaDialogFragment.Factory factory = TfaDialogFragment.Factory;
		DialogFragment dialog = factory.newInstance(data.getContent());
		dialog.show(getChildFragmentManager(), factory.getTAG());
	}

	/**
	 * The sub-header shows only under isBoliviaSalvadorOrParaguay and when the transactionId is
	 * not LOCAL_DEFINED_BILL. The date, period and description rows each also need their own
	 * CountryRules check. So all four are hidden whenever the header is; for example, a
	 * LOCAL_DEFINED_BILL bill hides all four under any rules.
	 */
	private void updateBillVisibility(Bill bill) {

		// equals is called on the constant, so a null transactionId counts as not local.
		boolean shouldShowTitle = CountryRules.BoliviaRules.isBoliviaSalvadorOrParaguay() &&
				!"LOCAL_DEFINED_BILL".equals(bill.transactionId());
		billTitle.setVisibility(shouldShowTitle ? View.VISIBLE : View.GONE);

		boolean showDate = shouldShowTitle && CountryRules.BoliviaRules.isNotBoliviaRules();
		mSelectedBillDateTextView.setVisibility(showDate ? View.VISIBLE : View.GONE);

		boolean showPeriod = shouldShowTitle && CountryRules.BoliviaRules.isBoliviaFlag();
		billPeriodInfo.setVisibility(showPeriod ? View.VISIBLE : View.GONE);

		boolean showDescription = shouldShowTitle && CountryRules.BoliviaRules.isBoliviaEnabledRules();
		billDescriptionInfo.setVisibility(showDescription ? View.VISIBLE : View.GONE);
	}

	private void onPaymentSuccess(BillPayViewModel.PaymentRequest pr) {
		// Notifies the activity and logs success. It then shows the receipt built from the
		// request's transaction id, biller name, reference number, amount and fee.
		HomeActivity activity = (HomeActivity) getJuvoActivityOrNull();
		activity.onBillPaid();
		analytics.screen("Bill payment OK");

		activity.showFragment(
				BillPayTransactionReceipt.newInstance(
						pr.transactionId,
						pr.biller.companyName(),
						pr.account.referenceNumber(),
						pr.amount,
						pr.fee
				)
		);
	}

	private void updateAmounts(Long baseAmount, Long fee) {
		// A fee of -1 means the fee is not known yet. In that case paying is disabled and the fee
		// and total texts are set to null. Example: base 1000 with fee 250 shows a total of 1250
		// cents, while base 1000 with fee -1 leaves fee and total empty. The base and subtotal
		// always show the same value.
		final boolean isFeeKnown = fee != -1;
		payButton.setEnabled(isFeeKnown);

		mSelectedAmountTextView.setText(
				CurrencyFormatter.formatCents(baseAmount)
		);

		mSubtotalAmounTextView.setText(
				CurrencyFormatter.formatCents(baseAmount)
		);

		final String feeStr = isFeeKnown ? CurrencyFormatter.formatCents(fee) : null;
		mFeeAmountTextView.setText(feeStr);

		final Long totalCents = isFeeKnown ? baseAmount + fee : null;
		final String total = totalCents != null ? CurrencyFormatter.formatCents(totalCents) : null;
		mTotalAmountTextView.setText(total);

		// Records the amount so that re-creation restores it through initialize.
		Bundle args = getArguments();
		args.putLong("AMOUNT", baseAmount);
	}

	/**
	 * Updates the bill. And shows/hides view based on country
	 *
	 * @param bill the bill that is currently selected
	 */
	private void updateBillDetails(@NonNull Bill bill) {

		// Picks one line for the date view by priority. First is the account number under
		// isBoliviaOnly, then the prefixed due date, then the transaction id, and last the
		// reference number. Example: outside isBoliviaOnly with an empty due date and transaction
		// id T1, the view shows T1.
		if (CountryRules.BoliviaRules.isBoliviaOnly() && !CharSequences.isEmpty(bill.accountNumber())) {

			mSelectedBillDateTextView.setText(bill.accountNumber());

		} else if (!CharSequences.isEmpty(bill.dueDate())) {

			// Locale.US keeps this concatenation independent of the device locale.
			mSelectedBillDateTextView.setText(
					String.format(
							Locale.US,
							"%s%s",
							getString(R.string.bill_pay_selected_bill_title_prefix),
							bill.dueDate()
					)
			);
		} else if (!CharSequences.isEmpty(bill.transactionId())) {

			mSelectedBillDateTextView.setText(bill.transactionId());
		} else {

			mSelectedBillDateTextView.setText(bill.referenceNumber());
		}
		billDescription.setText(bill.description());
		billPeriod.setText(bill.billingPeriod());

		// Runs after the texts are set, and only decides which rows are visible.
		updateBillVisibility(bill);

		// Stores the shown bill for re-creation.
		Bundle args = getArguments();
		args.putParcelable("BILL", bill);
	}

	/**
	 * Starts the change bill amount activity and sets the
	 * 'in_progress' flag to true.
	 * @param b company/reference data
	 */
	final void openChangeAmount(BillPayViewModel.PendingBill b) {
		// Sends the current amount, the biller's min and max amount, its name and the reference
		// number. Request code 0 is what onActivityResult matches.
		final Company company = b.biller;
		Intent i = new Intent(getContext(), ChangeBillAmountActivity.class);
		i.putExtra("AMOUNT_KEY", b.amount);
		i.putExtra("MIN_AMOUNT_KEY", company.getMinAmount());
		i.putExtra("MAX_AMOUNT_KEY", company.getMaxAmount());
		i.putExtra("COMPANY_NAME_KEY", company.companyName());
		i.putExtra("REFERENCE_NUMBER_KEY", b.referenceNumber);
		startActivityForResult(i, 0);
		// Slides the editor up while the current screen stays in place.
		getActivity().overridePendingTransition(R.animator.slide_up, R.animator.stay);

		// Marks an open amount request so a re-created fragment passes it to initialize.
		// onActivityResult clears the flag.
		Bundle args = getArguments();
		args.putBoolean("AMOUNT_REQUEST_IN_PROGRESS", true);
	}

	final void onBillerSelected(Company company, InputField field) {

		// requireNonNull throws if the fragment is not attached, and the host must be a
		// HomeActivity.
		HomeActivity activity = (HomeActivity) Objects.requireNonNull(getActivity());
		timber.log.Timber.d("HomeActivity.changeBill");
		analytics.screen("Biller select");
		// Passes the input field's code with the same biller.
		activity.showFragment(BillPayReferenceFrag.newInstance(company, field.code()));
	}

	void updateReference(BillPayViewModel.OrderState state) {

		// Under isBoliviaFeature the order's referenceNumber is shown; otherwise its accountNumber
		// is.
		String referenceTxt = CountryRules.BoliviaRules.isBoliviaFeature() ? state.referenceNumber : state.accountNumber;

		mReferenceNumber.setText(referenceTxt);

		updateBillDetails(state.account);
		updateAmounts(state.amount, state.fee);

		// The listener is replaced on each emission, so a tap uses the latest order state.
		changeReferenceNumber.setOnClickListener(view -> onChangeReferenceClicked(state, view));
	}

	void updateChangeBill(BillPayViewModel.BillDetails billDetails) {

		final Company c = billDetails.biller;
		// Change bill is offered only when the company code passes isAllowedPrefix and there is
		// more than one account; with 0 or 1 account it is hidden.
		final boolean hasReferences = CountryRules.BoliviaRules.isAllowedPrefix(c.companyCode()) && billDetails.accounts.size() > 1;
		changeBill.setVisibility(hasReferences ? View.VISIBLE : View.GONE);
		changeBill.setOnClickListener(v -> onChangeBillClicked(c, billDetails, v));
	}

	final void showBillSelector(Company c, Bill selected, List<Bill> bills) {

		// Under isBoliviaStandard the extended dialog fragment is used, whose
		// ParentBillSelectListener this fragment implements. Otherwise the plain dialog calls
		// onBillSelected directly.
		if (CountryRules.BoliviaRules.isBoliviaStandard()) {
			SelectBillExtendedDialogFragment
					.newInstance(c, bills, selected)
					.show(getChildFragmentManager(), null);

		} else {
			new BillPayBillSelectDialog(
					getContext(),
					this::onBillSelected,
					selected,
					bills
			).show();
		}
	}

	/**
	 * Receive the result from a previous call to
	 * {@link #startActivityForResult(Intent, int)}.  This follows the
	 * related Activity API as described there in
	 * {@link Activity#onActivityResult(int, int, Intent)}.
	 *
	 * @param requestCode The integer request code originally supplied to
	 *                    startActivityForResult(), allowing you to identify who this
	 *                    result came from.
	 * @param resultCode  The integer result code returned by the child activity
	 *                    through its setResult().
	 * @param data        An Intent, which can return result data to the caller
	 *                    (various data can be attached to Intent "extras").
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the amount editor's request code 0 is handled. Missing data gives an amount of 0,
		// and the isOk flag lets setAmount tell a cancel from a real 0. The in-progress flag is
		// cleared in both cases.
		if (requestCode == 0) {

			final boolean hasData = data != null;
			final long newAmount = hasData ? data.getLongExtra("AMOUNT_KEY", 0) : 0;
			final boolean isOk = Activity.RESULT_OK == resultCode;
			viewModel.setAmount(newAmount, isOk);

			Bundle args = getArguments();
			args.putBoolean("AMOUNT_REQUEST_IN_PROGRESS", false);
		}
	}

	final void updateCompanyHeader(Company company) {
		mCompanyName.setText(company.companyName());
		// The first letter serves as the fallback icon, so substring(0, 1) requires a non-empty
		// company name.
		mIconTextOverlay.setText(company.companyName().substring(0, 1));
		// The edit link is visible only when the company allows changing the amount.
		mEditAmount.setVisibility(company.isAmountChangeEnabled() ? View.VISIBLE : View.GONE);

		if (CountryRules.BoliviaRules.isBoliviaGated()) {
			// Uses the first reference type's description, or the default title if the list is
			// empty. The title is upper-cased with the default locale.
			String title = company.referenceTypes().size() > 0
					? company.referenceTypes().get(0).description()
					: getResources().getString(R.string.bill_pay_reference_number_title);
			referenceNumberSubHeader.setText(title.toUpperCase());
		}

		// With no thumbnail URL only the letter shows, and no image load starts.
		if (CharSequences.isEmpty(company.thumbUrl())) {
			mIconTextOverlay.setVisibility(View.VISIBLE);
			return;
		}

		// The initial letter stays visible until the thumbnail has loaded
		Picasso.get()
				.load(Uri.parse(company.thumbUrl()))
				.placeholder(R.drawable.bg_oval_yellow)
				.networkPolicy(NetworkPolicy.OFFLINE)
				.fit()
				.into(mCompanyThumb, new Callback() {
					// NetworkPolicy.OFFLINE makes Picasso read only from its cache, so an image
					// that is not cached ends here and the letter stays visible.
					@Override
					public void onError(Exception e) {
						BillPayBillPreviewFrag.this.mIconTextOverlay.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess() {
						// The loaded image replaces the letter overlay.
						BillPayBillPreviewFrag.this.mIconTextOverlay.setVisibility(View.GONE);
					}
				});
	}

}
