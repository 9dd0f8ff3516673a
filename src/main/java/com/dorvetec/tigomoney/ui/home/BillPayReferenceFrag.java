package com.dorvetec.tigomoney.ui.home;

import androidx.fragment.app.Fragment;

import com.dorvetec.tigomoney.model.Company;
import com.dorvetec.tigomoney.viewmodel.state.ListState;

/**
 * The reference step opened from the biller list or the bill preview: the bills found for the
 * typed reference go on to HomeActivity.openBillDetails.
 */
public class BillPayReferenceFrag extends BillPayReferenceSelectFrag {

	public BillPayReferenceFrag() { }

	static Fragment newInstance(Company company, String referenceTypeCode) {
		BillPayReferenceFrag frag = new BillPayReferenceFrag();
		frag.setArguments(createArgs(company, null, company.getReferenceTypeByCode(referenceTypeCode)));
		return frag;
	}

	@Override
	protected void onReferenceSelected(final ListState listState) {
		super.onReferenceSelected(listState);
		HomeActivity activity = (HomeActivity) getHostActivity();
		// The reference step is left, so going back from the bills returns to the biller list.
		activity.popBackStackOnce();
		activity.openBillDetails(listState.items, listState.company, listState.referenceType);
	}
}
