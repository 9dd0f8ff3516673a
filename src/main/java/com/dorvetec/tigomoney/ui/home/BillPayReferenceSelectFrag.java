package com.dorvetec.tigomoney.ui.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorvetec.tigomoney.model.Company;
import com.dorvetec.tigomoney.model.InputField;
import com.dorvetec.tigomoney.ui.JuvoFragment;
import com.dorvetec.tigomoney.util.ErrorHandler;
import com.dorvetec.tigomoney.verification.RepositoryFactory;
import com.dorvetec.tigomoney.viewmodel.state.ListState;

import hn.tigo.mfsapp.R;

/**
 * The reference step of a bill payment: the user types the reference of the biller's reference
 * type, the bills found for it are looked up, and the result goes to onReferenceSelected.
 */
public class BillPayReferenceSelectFrag extends JuvoFragment {

	private TextView mReferenceTypeView;
	protected TextView mUserReferenceNumberView;

	private Company company;
	private InputField referenceType;

	public BillPayReferenceSelectFrag() { }

	static Bundle createArgs(Company company, String userReference, @Nullable InputField referenceType) {
		Bundle args = new Bundle();
		args.putParcelable("company", company);
		args.putString("user_reference", userReference);
		args.putParcelable("reference_type", referenceType);
		return args;
	}

	/** The reference step again, filled with the reference the user typed for the given type. */
	static Fragment createPreviewFrag(Company company, String referenceTypeCode, String reference) {
		BillPayReferenceFrag frag = new BillPayReferenceFrag();
		frag.setArguments(createArgs(company, reference, company.getReferenceTypeByCode(referenceTypeCode)));
		return frag;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		company = getArguments().getParcelable("company");
		referenceType = getArguments().getParcelable("reference_type");
		// Without a given type the biller's first reference type is asked for.
		if (referenceType == null && !company.referenceTypes().isEmpty()) {
			referenceType = company.referenceTypes().get(0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_bill_pay_reference_frag, container, false);
		// Looked up by id: no generated binding exists for this class.
		mReferenceTypeView = view.findViewById(R.id.reference_type_title);
		mUserReferenceNumberView = view.findViewById(R.id.user_reference_number);
		view.findViewById(R.id.reference_continue).setOnClickListener(v -> onContinueClicked());
		mReferenceTypeView.setText(referenceType != null ? referenceType.description() : company.companyName());
		mUserReferenceNumberView.setText(getArguments().getString("user_reference"));
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		((HomeActivity) getHostActivity()).setActionBarTitle(company.companyName());
	}

	void onContinueClicked() {
		String reference = mUserReferenceNumberView.getText().toString().trim();
		if (reference.isEmpty()) return;
		disposables.add(RepositoryFactory.getBillPayRepository().getCompanyBills(reference, company, referenceType)
				.subscribe(bills -> onReferenceSelected(new ListState(bills, referenceType, company)),
						error -> ErrorHandler.of(getActivity()).handleError(error)));
	}

	protected Activity getHostActivity() {
		return getActivity();
	}

	/** The bills of the typed reference were found. */
	protected void onReferenceSelected(final ListState listState) {
		hideKeyboard(mUserReferenceNumberView);
	}
}
