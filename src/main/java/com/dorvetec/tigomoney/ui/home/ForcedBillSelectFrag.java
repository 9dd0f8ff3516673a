/*
 * Makes the user pick one bill from a given list before the bill preview. The bills, company and
 * reference type travel in the fragment arguments and are read back in onCreate. They feed a child
 * SelectBillExtendedFragment that reports back through the two listener callbacks: onAdapterReady
 * adds header rows to its list, and onBillSelected replaces this screen with the preview for the
 * chosen bill.
 */
package com.dorvetec.tigomoney.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dorvetec.tigomoney.model.Bill;
import com.dorvetec.tigomoney.model.Company;
import com.dorvetec.tigomoney.model.InputField;
import com.dorvetec.tigomoney.ui.JuvoFragment;
import com.dorvetec.tigomoney.ui.lvi.LviAdapter;
import com.dorvetec.tigomoney.ui.lvi.LviDescription;
import com.dorvetec.tigomoney.ui.lvi.LviListSubhead;
import com.dorvetec.tigomoney.util.CountryRules;

import hn.tigo.mfsapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This fragment forces the user to select one bill.
 */
public class ForcedBillSelectFrag extends JuvoFragment implements SelectBillExtendedFragment.BillSelectListener, SelectBillExtendedFragment.AdapterReadyListener {

	private Company company;
	private InputField referenceType;
	private List<Bill> billList;


	public static ForcedBillSelectFrag newInstance(List<Bill> billList,
		Company company, InputField referenceType) {
		ForcedBillSelectFrag frag = new ForcedBillSelectFrag();
		Bundle b = new Bundle();
		b.putParcelable("company", company);
		// Copied into an ArrayList because the bundle accepts only that type; a null list throws
		// here.
		b.putParcelableArrayList("bills", new ArrayList<>(billList));
		b.putParcelable("reference_type", referenceType);
		frag.setArguments(b);
		return frag;
	}

	@Override
	public void onBillSelected(Bill bill) {
		FragmentActivity activity = getActivity();
		FragmentManager fm = getFragmentManager();
		if (activity != null && fm != null) {
			// This screen is popped before the preview is shown, and the preview still gets the
			// whole list along with the chosen bill; nothing happens if the fragment has no
			// activity or manager.
			fm.popBackStack();

			JuvoFragment nextDialog = BillPayBillPreviewFrag.newInstanceForBill(billList, company, referenceType, bill);
			((HomeActivity) activity).showFragment(nextDialog);
		}
	}

	@Override
	public void onAdapterReady(final LviAdapter adapter) {
		adapter.insert(new LviListSubhead(getString(R.string.force_bill_select_bill_subhead)), 0);
		if (CountryRules.BoliviaRules.isBoliviaRestricted(company.companyCode())) {
			// Inserted at index 1 so it sits right below the subhead added at index 0.
			adapter.insert(new LviDescription(getString(R.string.force_bill_select_single_select_description)), 1);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args == null || !args.containsKey("company")
			|| !args.containsKey("bills") || !args.containsKey("reference_type")) {
			// All three keys are required, so building the fragment any way other than newInstance
			// fails here.
			throw new RuntimeException("Use create method to create fragment instance");
		}
		billList = args.getParcelableArrayList("bills");
		company = args.getParcelable("company");
		referenceType = args.getParcelable("reference_type");
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		return inflater.inflate(R.layout.bill_pay_select_bill_force_fragment, container, false);
	}

	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		// After recreation the child fragment manager restores the previous child, so a new one is
		// added only the first time.
		if (savedInstanceState != null) {
			return;
		}

		getArguments();

		FragmentManager fm = getChildFragmentManager();
		SelectBillExtendedFragment fragment = SelectBillExtendedFragment.newInstance(company, billList, null);
		fm.beginTransaction().replace(R.id.dialog_root, fragment).commit();
	}
}
