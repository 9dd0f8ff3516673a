/*
 * Shows a list of stores near the user, or a default list when no location is available, and opens
 * a map for the store that is tapped. onStart shows the progress bar and requests a location with
 * this fragment as listener. onLocationChanged chooses the nearby or default store query, and a
 * successful response replaces the items behind the adapter. lastLocation is used by the query, by
 * the analytics properties, and by onTokenRefreshSuccess, which reruns the query for the last
 * known location.
 */
package com.dorvetec.tigomoney.ui.home;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.location.LocationListener;
import com.dorvetec.tigomoney.model.MfsService;
import com.dorvetec.tigomoney.model.Place;
import com.dorvetec.tigomoney.model2.ApiResponse;
import com.dorvetec.tigomoney.ui.JuvoFragment;
import com.dorvetec.tigomoney.ui.lvi.LviAdapter;
import com.dorvetec.tigomoney.ui.lvi.LviItem;
import com.dorvetec.tigomoney.ui.lvi.LviStore;
import com.dorvetec.tigomoney.util.ErrorHandler;
import com.dorvetec.tigomoney.util.IntentHelper;
import com.dorvetec.tigomoney.util.analytics.Analytics;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import hn.tigo.mfsapp.R;

import java.util.ArrayList;
import java.util.List;

public class StoreListFrag extends JuvoFragment implements AdapterView.OnItemClickListener, LocationListener {

    @BindView(R.id.store_listview)
    ListView mListView;

    @BindView(R.id.store_list_progress_bar)
    ProgressBar mProgressBar;

    /**
     * The same list instance is given to the adapter, so updateList changes it in place and then
     * notifies the adapter.
     */
    private ArrayList<LviItem> items = new ArrayList<>();

    private LviAdapter adapter;
    private Location lastLocation;
    /**
     * Used only as an analytics property, so it must be set before the store list loads.
     */
    private boolean fromHomeBanner;

    public void setFromHomeBanner(boolean fromHomeBanner) {
        this.fromHomeBanner = fromHomeBanner;
    }

    /**
     * hasLocation is passed to each list item; analytics are sent only when a location is known.
     */
    private void onStoresLoaded(boolean hasLocation, ApiResponse<List<Place>> stores) throws Exception {
        timber.log.Timber.d("%s.onNext", logTag);
        hideProgress();
        if (stores.isSuccessful()) {
            updateList(stores.data, hasLocation);
        }
        else {
            ApiResponse.manageResponse (getJuvoActivityOrNull(), stores);
        }
        if(lastLocation != null)
            Analytics.newEventBuilder(getContext(),
                    stores.isSuccessful() ? "Stores List Display" : "Stores List Display Fail")
                    .withProperty("longitude", lastLocation.getLongitude())
                    .withProperty("latitude", lastLocation.getLatitude())
                    .withProperty("fromHomeBanner", fromHomeBanner)
                    .send();
    }

    private void onStoresError(Throwable error) throws Exception {
        // The progress bar is hidden on errors as well as on success, so it does not stay visible.
        hideProgress();
        ErrorHandler.forActivity(getJuvoActivityOrNull()).handleError(error);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.home_store_list_frag, container, false);
        ButterKnife.bind(this, v);
        adapter = new LviAdapter(getContext(), items);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.trackScreen(getContext(), "Find Stores");
        ((HomeActivity) getActivity()).setActionBarTitle(getString(R.string.locales));
        requestLocation(this);
        showProgress();
    }

    // ----------------------- AdapterView.OnItemClickListener implementation------------------------------

    @Override
    public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
        // Every item is added by updateList as an LviStore, so the cast holds; when the user
        // location is unknown, the user coordinates are reported as 0.
        Place store = ((LviStore) items.get(position)).getStore();
        timber.log.Timber.d("%s.onItemClick %s", logTag, store.pos_name());
        Analytics.trackScreen(getContext(), "Find Stores Map");
        Analytics.newEventBuilder(getContext(), "Stores Location Selected")
                .withProperty("store name", store.pos_name())
                .withProperty("user longitude", lastLocation == null ? 0 : lastLocation.getLongitude())
                .withProperty("user latitude", lastLocation == null ? 0 : lastLocation.getLatitude())
                .withProperty("store longitude", store.longitude())
                .withProperty("store latitude", store.latitude())
                .send();
        IntentHelper.openMap(store.latitude(), store.longitude(), store.pos_name(), getActivity());
    }

    // ---------------- LocationListener implementation ------------

    @Override
    public void onLocationChanged (Location location) {
        final Observable<ApiResponse<List<Place>>> stores;
        // A null location switches to the default store list and clears lastLocation, so a
        // token-refresh retry also asks for the default list.
        final boolean hasLocation = location != null;
        if (hasLocation) {
            lastLocation = location;
            stores = MfsService.getStores(false, location.getLatitude(), location.getLongitude());
        }
        else {
            stores = MfsService.geDefaultStores(false);
            timber.log.Timber.d("%s.onLocationChanged null error", logTag);
            lastLocation = null;
        }

        // Passes a null action; onTokenRefreshSuccess here ignores the action and reruns the query
        // with lastLocation.
        if (!checkSessionAndRefresh(null)) return;
        disposables.add(stores.observeOn (AndroidSchedulers.mainThread())
                .subscribe(response -> onStoresLoaded (hasLocation, response),
                        error -> onStoresError (error)));
    }

    private void updateList(List<Place> stores, boolean hasLocation) {
        timber.log.Timber.d("%s.updateLvi amounts size: %d", logTag, stores.size());

        // Cleared first so that each response replaces the list instead of adding to it.
        items.clear();

        for(Place p : stores) {
            items.add(new LviStore(p, hasLocation));
        }

        adapter.notifyDataSetChanged();
    }

    // ---------------- Token refresh callback -------------------------

    @Override
    public void onTokenRefreshSuccess (String failedCallContext) {
        onLocationChanged(lastLocation);
    }

    private void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        mProgressBar.setVisibility(View.GONE);
    }
}
