/*
 * Reuses the reference-selection screen, but once a reference type is picked it leaves this screen
 * for a bill preview built from the company, the picked type's code and the reference number the
 * user typed.
 */
package com.dorvetec.tigomoney.ui.home;

import com.dorvetec.tigomoney.model.Company;
import com.dorvetec.tigomoney.viewmodel.state.ListState;

/**
 * A {@link BillPayReferenceSelectFrag} that previews the bill for the reference number entered by the user.
 */
public class BillPayReferenceConfirmFrag extends BillPayReferenceSelectFrag {

	public BillPayReferenceConfirmFrag(){ }

	public static BillPayReferenceConfirmFrag newInstance(final Company company,
														  final String userInputReference) {
		BillPayReferenceConfirmFrag frag = new BillPayReferenceConfirmFrag();
		frag.setArguments(BillPayReferenceSelectFrag.createArgs(company, userInputReference, null));
		return frag;
	}

	@Override
	protected void onReferenceSelected(final ListState listState) {
		HomeActivity activity = (HomeActivity) getHostActivity();
		// The pop runs before the preview is shown, and the inherited selection handling still
		// runs last.
		activity.popBackStackOnce();
		activity.showFragment(BillPayReferenceSelectFrag.createPreviewFrag(listState.company, listState.referenceType.code(), mUserReferenceNumberView.getText().toString()));
		super.onReferenceSelected(listState);
	}

}
