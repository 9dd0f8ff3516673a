/*
 * Shows a list of donation amounts and, on a tap, prices the chosen amount with the loaded fee
 * rules and opens a payment preview. loadData runs on every resume and first checks the session.
 * It fetches donations only for Paraguay and fee rules always, with results delivered on the main
 * thread. Donations rebuild the items list behind the adapter, and fee rules land in fees, which
 * stays null until a successful fee response. If the session needs a refresh, the operation id
 * given to checkSessionAndRefresh comes back through onTokenRefreshSuccess, which restarts the
 * matching load.
 */
package com.dorvetec.tigomoney.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorvetec.tigomoney.model.FeeRule;
import com.dorvetec.tigomoney.model.Measure;
import com.dorvetec.tigomoney.model.MfsService;
import com.dorvetec.tigomoney.model.Transaction4;
import com.dorvetec.tigomoney.model2.ApiResponse;
import com.dorvetec.tigomoney.ui.JuvoDialogs;
import com.dorvetec.tigomoney.ui.JuvoFragment;
import com.dorvetec.tigomoney.ui.lvi.LviAdapter;
import com.dorvetec.tigomoney.ui.lvi.LviDonate;
import com.dorvetec.tigomoney.ui.lvi.LviItem;
import com.dorvetec.tigomoney.util.CountryRules;
import com.dorvetec.tigomoney.util.CurrencyFormatter;
import com.dorvetec.tigomoney.util.ErrorHandler;
import com.dorvetec.tigomoney.util.analytics.Analytics;

import io.reactivex.android.schedulers.AndroidSchedulers;

import hn.tigo.mfsapp.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the donation options and shows a payment preview for the selected one.
 */
public class DonationListFrag extends JuvoFragment implements AdapterView.OnItemClickListener {

	// Views
	private ListView donationList;

	// Data list
	private ArrayList<LviItem> items = new ArrayList<>();

	// List Adapter
	private LviAdapter adapter;

	/**
	 * Null until a successful fee response arrives; item clicks read it, and null there means the
	 * fees must be fetched again before any preview.
	 */
	private volatile List<FeeRule> fees = null;


	private void loadData() {
		// When this returns false the load stops here; "fetchData" is the id that
		// onTokenRefreshSuccess later matches to call loadData again.
		if (!checkSessionAndRefresh("fetchData")) {
			return;
		}

		if (CountryRules.isParaguay()) {
			disposables.add(
					MfsService.getDonations(false)
							// Switch to Android main (UI) thread
							.observeOn(AndroidSchedulers.mainThread())
							// Handle Success and Error accordingly
							.subscribe(apiResponse -> onDonationsLoaded(apiResponse), throwable -> onDonationsError(throwable))
			);
		}

		disposables.add(
				MfsService.getFees(false)
						// Switch to Android main (UI) thread
						.observeOn(AndroidSchedulers.mainThread())
						// Handle Success and Error accordingly
						.subscribe(apiResponse -> onFeesLoaded(apiResponse), throwable -> onFeesError(throwable))
		);

	}

	private void onDonationsLoaded(final ApiResponse<List<Measure>> donationsResponse) throws Exception {
		List<Measure> donations = donationsResponse.data;
		timber.log.Timber.d("MFS onNext() donations: %s", donations.size());
		showDonations(donations);
	}

	/**
	 * Donation failures are only logged, which leaves any list already shown unchanged.
	 */
	private void onDonationsError(final Throwable t) throws Exception {
		ErrorHandler.getInstance(getJuvoActivityOrNull()).logError(t, logTag);
	}

	private void onFeesLoaded(final ApiResponse<List<FeeRule>> feesResponse) throws Exception {
		if (feesResponse.isSuccessful()) {
			fees = feesResponse.data;
		} else {
			Analytics.trackError(getContext(), "Fetch Fees failed", feesResponse.error.toString());
			JuvoDialogs
					.showMessageDialog(getContext(), getString(R.string.error_dialog_title), feesResponse.error.error().message());
		}
	}

	private void onFeesError(final Throwable t) throws Exception {
		JuvoDialogs.showErrorDialog(getContext(), t, R.string.error_please_try_again);
	}

	private void fetchFees() {
		if (checkSessionAndRefresh("refreshFees")) {
			loadData();
		}
	}

    private void showDonations(List<Measure> donations) {
		// Clearing first makes each load replace the list instead of appending duplicates; every
		// entry is an LviDonate, which the cast in onItemClick relies on.
		items.clear();
		for (Measure donation : donations) {
			items.add(new LviDonate(donation));
		}
		adapter.notifyDataSetChanged();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_donatelist_frag, container, false);

		donationList = view.findViewById(R.id.home_telephone_listview);
		adapter = new LviAdapter(getContext(), items);
		donationList.setAdapter(adapter);
		donationList.setOnItemClickListener(this);

		return view;
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LviDonate item = (LviDonate) items.get(position);
		long amount = item.getAmount();
		timber.log.Timber.d("Clicked on %s", amount);

		// Fees not loaded yet
		if (fees == null) {
			JuvoDialogs.showAlert(getContext(), R.string.error_dialog_title, R.string.error_please_try_again);
			// This retry goes through loadData, so for Paraguay it reloads the donations as well
			// as the fees.
			fetchFees();
			return;
		}

		//Calculate fees
		BigDecimal amountBd = CurrencyFormatter.centsToDecimal(amount);
		// The fee is computed on the decimal form of the amount under the TELETON price model,
		// then converted back with toCents so it is a long like amount.
		long fee = CurrencyFormatter.toCents(Transaction4.calculateFee(fees, Transaction4.PriceModel.TELETON, amountBd));

		//Create transaction
		Transaction4 transaction = Transaction4.create(amount, null, Transaction4.PriceModel.TELETON, null, fee);

		// Show payment preview
		((HomeActivity) getActivity()).showPaymentPreview(transaction);
	}

	@Override
	public void onResume() {
		super.onResume();
		loadData();
	}

	@Override
	public void onStart() {
		super.onStart();
		((HomeActivity) getActivity()).setActionBarTitle(getString(R.string.telethon));
	}

	@Override
	public void onTokenRefreshSuccess(String operationId) {
		if (operationId == null) {
			return;
		}

		// These ids must match the strings passed to checkSessionAndRefresh in fetchFees and
		// loadData; any other id is ignored.
		if (operationId.equals("refreshFees")) {
			fetchFees();
		} else if (operationId.equals("fetchData")) {
			loadData();
		}
	}
}
