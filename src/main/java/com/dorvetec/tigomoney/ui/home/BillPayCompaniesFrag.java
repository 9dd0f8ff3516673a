/*
 * Shows the bill-pay company list: a search header sits on top of a ListView whose rows are
 * rebuilt from three lists (featured, search results, others), which the CompanyViewModel fills
 * through LiveData observers registered in onCreate. Typing in the search field asks the view
 * model to load companies, but the list is only redrawn when the view model's refresh flag fires.
 * Choosing a biller either loads that company's bills for the session phone number or hands the
 * company to HomeActivity; loaded bills come back through another observer and open the
 * bill-details screen. A company id passed in the arguments as a deep link selects the matching
 * biller the first time it appears in any list.
 */
package com.dorvetec.tigomoney.ui.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.dorvetec.tigomoney.util.analytics.Analytics;
import com.dorvetec.tigomoney.model.Bill;
import com.dorvetec.tigomoney.model.Company;
import com.dorvetec.tigomoney.model.InputField;
import com.dorvetec.tigomoney.session.SessionData;
import com.dorvetec.tigomoney.util.CharSequences;
import com.dorvetec.tigomoney.util.ErrorHandler;
import com.dorvetec.tigomoney.util.JuvoPhone;
import com.dorvetec.tigomoney.util.ReferenceCodeResolver;
import com.dorvetec.tigomoney.verification.ApiException;
import com.dorvetec.tigomoney.viewmodel.CompanyViewModel;
import com.dorvetec.tigomoney.viewmodel.ViewModelFactory;
import com.dorvetec.tigomoney.viewmodel.event.CompositeEvent;
import com.dorvetec.tigomoney.viewmodel.event.ValueEvent;
import com.dorvetec.tigomoney.viewmodel.state.ListState;
import com.dorvetec.tigomoney.ui.ProgressDialog;
import com.dorvetec.tigomoney.ui.JuvoFragment;
import com.dorvetec.tigomoney.ui.lvi.LviItem;
import com.dorvetec.tigomoney.ui.lvi.LviAdapter;
import com.dorvetec.tigomoney.ui.lvi.BillPayCompanyItem;

import androidx.transition.ChangeBounds;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import hn.tigo.mfsapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List fragment for Bill Pay
 */
public class BillPayCompaniesFrag extends JuvoFragment implements AdapterView.OnItemClickListener {

    /**
     * Shared by every instance: a 100 ms linear bounds change, used when the cancel button slides
     * in or out of the search layout.
     */
    private static final Transition searchTransition = new ChangeBounds();
    final private SearchHeaderHolder searchHeader = new SearchHeaderHolder();
    @BindView(R.id.bill_pay_list_featured_list_view)
    ListView billersListView;
    @BindView(R.id.empty_search)
    TextView emptySearch;
    private LviAdapter adapter;
    private ArrayList<LviItem> displayItems = new ArrayList<>();
    private ArrayList<LviItem> featuredBillers = new ArrayList<>();
    private ArrayList<LviItem> searchResults = new ArrayList<>();
    private ArrayList<LviItem> otherBillers = new ArrayList<>();
    private CompanyViewModel viewModel;
    protected ProgressDialog progressDialog;
    /**
     * Empty means no pending deep link; it is set from the arguments in onCreateView and cleared
     * once consumed.
     */
    private String deepLinkCompanyId = "";
    /**
     * Decides whether rebuildList adds the two header rows and whether the empty-search label may
     * show.
     */
    private boolean searching = false;

    static {
        searchTransition.setInterpolator(new LinearInterpolator());
        searchTransition.setDuration(100);
    }

    private void onBillerSelected(Company company, boolean isRequireMsisdn) {
        if (isRequireMsisdn) {
            startPayment(company);
        } else {
            openBillPayScreen(company, null);
        }
    }

    /**
     * Removing the argument and clearing the id together make the deep link act once; without
     * this, every later list update containing the company would select it again.
     */
    private void consumeDeepLink(Company company, boolean isRequireMsisdn) {
        getArguments().remove("DEEP_LINK_COMPANY_ID");
        deepLinkCompanyId = "";
        onBillerSelected(company, isRequireMsisdn);
    }

    private void startPayment(Company company) {
        // Uses the signed-in number in national format; the bills arrive later through
        // getCompanyBills and observeResults, not as a return value.
        String msisdn = JuvoPhone.formatToNational(SessionData.getMsisdn());
        viewModel.loadCompanyBills(company, msisdn);
    }

    private boolean matchesDeepLink(Company company) {
        return !CharSequences.isEmpty(deepLinkCompanyId) && company.companyCode().equals(deepLinkCompanyId);
    }

    private void deliverResult(ListState listState) {
        showBillDetails(listState.items, listState.company, listState.referenceType);
    }

    private void openBillerByMsisdn(Company id) {
        openBillPayScreen(id, "MSISDN");
    }

    /**
     * Bound to the view model's bills-loading flag; resetState is called after every dismiss.
     */
    private void setProgressVisible(Boolean loading) {
        if (loading) {
            progressDialog.show();
        } else {
            progressDialog.dismiss();
            progressDialog.resetState();
        }
    }

    private void onListUpdated(Boolean unused) {
        rebuildList();

    }

    private void setSearchMode(Boolean searching) {
        this.searching = searching;
        searchHeader.animateSearchBox(searching);
    }

    /**
     * Only fills an empty field, so text the user is typing is not overwritten; setting the text
     * fires the bound text watcher, which calls loadCompanies with the restored query.
     */
    private void setSearchText(String query) {
        if (searchHeader.searchField.length() == 0) {
            searchHeader.searchField.setText(query);
        }
    }

    private void observeResults(ValueEvent<ListState> compositeEvent) {
        compositeEvent.consume((ListState newValue) -> deliverResult(newValue));
    }

    private void observeBillerSelection(ValueEvent<Company> its) {
        its.consume((Company id) -> openBillerByMsisdn(id));
    }

    private void handleNavigation(ApiException error) {
        ErrorHandler.of(getActivity()).handleGenericError(error);
    }

    private void showBillDetails(List<Bill> bill, Company company, InputField input) {
        // Results can arrive after the fragment has left its activity; isAdded stops the
        // HomeActivity cast from running then.
        if(!isAdded()) return;
        // ReferenceCodeResolver picks the input field to pass on from the company, the field
        // returned with the bills, and the bills themselves.
        InputField toUse = ReferenceCodeResolver.resolveReference(company, input, bill);
        ((HomeActivity) getActivity()).openBillDetails(bill, company, toUse);
    }

    private void openBillPayScreen(Company companyCode, String refCode) {
        //Delegate to the hosting activity
        if (getActivity() != null)
            ((HomeActivity) getActivity()).openBillPayDetails(companyCode, refCode);
    }

    /**
     * Called from onCreate with the fragment as lifecycle owner. LiveData delivers only once the
     * fragment is started, which comes after onCreateView and onViewCreated, so rebuildList finds
     * the adapter and bound views in place.
     */
    private void observeViewModel() {
        viewModel.getBillsLoading().observe(this, this::setProgressVisible);
        viewModel.getFeaturedCompanies().observe(this, this::onFeaturedBillers);
        viewModel.getRecentCompanies().observe(this, this::onSearchResults);
        viewModel.getOthersCompanies().observe(this, this::onOtherBillers);
        // The three company lists update without redrawing; only this flag rebuilds the visible
        // rows, so new lists appear on the next refresh.
        viewModel.getRefreshFlag().observe(this, this::onListUpdated);
        viewModel.getLoadState().observe(this, this::observeNavigation);

        viewModel.getLoadingObservable().observe(this, this::setSearchMode);

        viewModel.getQueryObservable().observe(this, this::setSearchText);
        viewModel.getCompanyBills().observe(this, this::observeResults);
        viewModel.getSelectedCompany().observe(this, this::observeBillerSelection);
    }

    /**
     * Wraps each company in a BillPayCompanyItem, passing the flag (true only for featured
     * billers), and checks each company against the pending deep link; a match is selected as
     * requiring a phone number, which starts loading its bills.
     */
    private List<BillPayCompanyItem> buildBillerItems(List<Company> its, boolean orange) {
        List<BillPayCompanyItem> elements = new ArrayList<>();
        int len = its.size();
        for (int i = 0; i < len; i++) {
            Company company = its.get(i);
            elements.add(new BillPayCompanyItem(its.get(i), 12, orange));
            // Because consumeDeepLink clears the id, a company code appearing in more than one
            // list is acted on only the first time.
            if(matchesDeepLink(company)) consumeDeepLink(company, true);
        }
        return elements;
    }

    private void observeNavigation(CompositeEvent compositeEvent) {
        compositeEvent.consumeError((ApiException exception) -> handleNavigation(exception));
    }

    void onFeaturedBillers(List<Company> items) {
        featuredBillers.clear();
        featuredBillers.addAll(buildBillerItems(items, true));
    }

    void onOtherBillers(List<Company> items) {
        otherBillers.clear();
        otherBillers.addAll(buildBillerItems(items, false));
    }

    void onSearchResults(List<Company> items) {
        searchResults.clear();
        searchResults.addAll(buildBillerItems(items, false));
    }



    private void setupList() {
        adapter = new LviAdapter(getContext(), displayItems);
        billersListView.setDivider(null);
        billersListView.setAdapter(adapter);
        billersListView.setOnItemClickListener(this);
    }

    /**
     * Row order is two header rows (only outside search mode), then featured, search results and
     * other billers. Example: with 2 featured, 0 results and 3 others outside search, the adapter
     * holds 7 rows; in search mode with all three lists empty it holds 0, and the empty-search
     * label shows.
     */
    private void rebuildList() {
        displayItems.clear();
        if(!searching) {
            displayItems.add(new BillPayCompanyItem(getString(R.string.bill_pay_list_tigo_header), 13));
            displayItems.add(new BillPayCompanyItem(getString(R.string.bill_pay_list_other_description), 15));
        }
        displayItems.addAll(featuredBillers);
        displayItems.addAll(searchResults);
        displayItems.addAll(otherBillers);
        adapter.notifyDataSetChanged();

        boolean showEmpty = searching && adapter.getCount() == 0;
        emptySearch.setVisibility(showEmpty ? View.VISIBLE : View.GONE);
        //Analytics
        StringBuilder sb = new StringBuilder();
        // Builds a comma-separated list of company names for analytics; a row whose company is
        // null adds an empty entry, so rows [null, A, B] give ",A,B".
        for (int i = 0; i < displayItems.size(); i++) {
            Company c = ((BillPayCompanyItem) displayItems.get(i)).getCompany();
            sb.append(c != null ? c.companyName() : "").append((i != displayItems.size() - 1) ? "," : "");
        }
        Analytics.trackProductListViewed(getContext(), "bill payment", sb.toString(), null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Create ViewModel
        viewModel = ViewModelProviders.of(this, new ViewModelFactory()).get(CompanyViewModel.class);
        // Created before the observers attach, because setProgressVisible uses it as soon as the
        // loading flag is delivered.
        progressDialog = new ProgressDialog(getContext(), getString(R.string.progress_mesg));
        observeViewModel();


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //Inflate fragment layout
        View view = inflater.inflate(R.layout.home_bill_pay_list_frag, container, false);
        // Binds the fragment's own fields first; billersListView must be set before the header is
        // inflated against it.
        ButterKnife.bind(this, view);

        // Inflated with the list as parent for layout params but not attached; addHeaderView
        // attaches it, and the holder is bound on its own because its fields live on
        // SearchHeaderHolder.
        @SuppressLint("InflateParams")
        View header = inflater.inflate(R.layout.layout_bill_company_search_box, billersListView, false);
        ButterKnife.bind(searchHeader, header);
        billersListView.addHeaderView(header);

        Bundle args = getArguments();
        // Read here, before any company list is delivered, so buildBillerItems can match against
        // it.
        if(args != null && args.containsKey("DEEP_LINK_COMPANY_ID")) {
            deepLinkCompanyId = args.getString("DEEP_LINK_COMPANY_ID");
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides any keyboard the search field opened once the view goes away.
        hideKeyboard(searchHeader.searchField);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View itemView, int pos, long id) {
        // ListView positions count header views and adapter positions do not. Example: with only
        // the search header added, tapping position 3 selects adapter item 2.
        int convertedPos = pos - billersListView.getHeaderViewsCount();
        LviItem item = adapter.getItem(convertedPos);
        if (!(item instanceof BillPayCompanyItem)) return;
        BillPayCompanyItem company = (BillPayCompanyItem) item;
        // Taps on rows that are not selectable are ignored.
        if(company.isSelectable()) {
            onBillerSelected(company.getCompany(), company.isRequireMsisdn());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((HomeActivity) getActivity()).setBackEnabled(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.trackScreen(getContext(), "BillPay companies list");
        ((HomeActivity) getActivity()).setActionBarTitle(getString(R.string.bill_payment));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter wraps displayItems itself, so rebuildList only changes that list and calls
        // notifyDataSetChanged.
        setupList();
    }

    @SuppressWarnings({"NullableProblems", "UnusedDeclaration"})
    class SearchHeaderHolder {
        @BindView(R.id.search)
        EditText searchField;
        @BindView(R.id.clear)
        ImageButton clearButton;
        @BindView(R.id.cancel_search)
        Button cancelButton;
        @BindView(R.id.search_layout)
        ConstraintLayout searchLayout;

        // Expanding clears the cancel button's start constraint and pins its end to the parent's
        // end (parent id 0) with a half-unit margin; collapsing clears its end and pins its start
        // to the parent's end, placing it past the right edge. The change animates with
        // searchTransition, the clear button shows only while expanded, and the list is rebuilt so
        // the header rows match the mode.
        void animateSearchBox(boolean expand) {
            ConstraintSet constraintSet = new ConstraintSet();
            int cancelId = cancelButton.getId();

            constraintSet.clone(searchLayout);
            constraintSet.clear(cancelId, expand ? ConstraintSet.START : ConstraintSet.END);
            constraintSet.connect(cancelId,
                    expand ? ConstraintSet.END : ConstraintSet.START, 0,
                    ConstraintSet.END,
                    expand ? getResources().getDimensionPixelOffset(R.dimen.half_material_unit) : 0
            );

            TransitionManager.beginDelayedTransition(searchLayout, searchTransition);
            constraintSet.applyTo(searchLayout);

            clearButton.setVisibility(expand ? View.VISIBLE : View.GONE);

            rebuildList();
        }

        @OnClick(R.id.cancel_search)
        void cancelSearchClick() {
            // Clearing the text fires onSearchTextChanged, so companies are reloaded for an empty
            // query.
            viewModel.hideLoading();
            searchField.clearFocus();
            searchField.setText(null);
            hideKeyboard(searchField);
        }

        @OnClick(R.id.clear)
        void clearClick() {
            searchField.setText(null);
        }

        @OnFocusChange(R.id.search)
        void onSearchFocusChanged(boolean focused) {
            // Only gaining focus acts; losing focus does not call the view model.
            if (focused) viewModel.showLoading();
        }

        @OnTextChanged(R.id.search)
        void onSearchTextChanged(CharSequence charSequence) {
            // Each text change triggers a load for the whole current text, not just the changed
            // part.
            viewModel.loadCompanies(charSequence.toString());
        }

    }
}
