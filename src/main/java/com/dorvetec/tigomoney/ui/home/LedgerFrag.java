/*
 * Lists wallets and transaction history taken from HistoryViewModel. onCreate gets the view model
 * and, when arguments are present, starts a load. onCreateView binds the views and attaches the
 * adapter to the shared items list, and onViewCreated subscribes to the view model's errors,
 * loading state, history and balance. Each history update goes through showTransactions. When
 * contacts permission is granted, it first builds the contacts tree and puts contact names on the
 * transactions. updateLvi then rebuilds items with wallets first and transactions after. Tapping a
 * transaction row asks HomeActivity to show its details.
 */
package com.dorvetec.tigomoney.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvetec.tigomoney.contacts.ContactsSuffixTree;
import com.dorvetec.tigomoney.verification.ApiException;
import com.dorvetec.tigomoney.model.Balance;
import com.dorvetec.tigomoney.model.Charge;
import com.dorvetec.tigomoney.model.Transaction2;
import com.dorvetec.tigomoney.ui.JuvoFragment;
import com.dorvetec.tigomoney.ui.lvi.LviAdapter;
import com.dorvetec.tigomoney.ui.lvi.LviItem;
import com.dorvetec.tigomoney.ui.lvi.LviTransaction;
import com.dorvetec.tigomoney.ui.lvi.LviWallet;
import com.dorvetec.tigomoney.util.CountryRules;
import com.dorvetec.tigomoney.util.CurrencyFormatter;
import com.dorvetec.tigomoney.util.ErrorHandler;
import com.dorvetec.tigomoney.util.KeyDefinitions;
import com.dorvetec.tigomoney.util.analytics.Analytics;
import com.dorvetec.tigomoney.viewmodel.HistoryViewModel;
import com.dorvetec.tigomoney.viewmodel.ViewModelFactory;
import com.dorvetec.tigomoney.viewmodel.event.SingleEvent;

import hn.tigo.mfsapp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class LedgerFrag extends JuvoFragment implements AdapterView.OnItemClickListener {

    /**
     * Scoped to this fragment in onCreate, so it and its loaded data survive view recreation.
     */
    private HistoryViewModel viewModel;

    @BindView(R.id.none)
    View viewNone;
    @BindView(R.id.loading)
    View viewLoading;
    @BindView(R.id.error)
    View viewError;
    @BindView(R.id.listview)
    ListView listView;
    @BindView(R.id.refresh)
    ImageButton mRefreshButton;
    @BindView(R.id.balance_text)
    TextView mBalance;
    @BindView(R.id.warning_text)
    TextView mWarningText;

    /**
     * Loaded once in onCreateView; setLoading only changes its repeat count to start or end the
     * spinning.
     */
    private Animation refreshAnimation;
    private LviAdapter adapter;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place and never replaced.
     */
    private final List<LviItem> items = new ArrayList<>();

    public LedgerFrag() {
    }

    /**
     * Hands the error to ErrorHandler and then shows the error view; a later setLoading(true)
     * hides it again.
     */
    private void showError(ApiException error) {
        ErrorHandler.forActivity(getJuvoActivityOrNull()).handleError(error);
        viewError.setVisibility(View.VISIBLE);
    }

    private void observeError(SingleEvent<ApiException> error) {
        error.handle(this::showError);
    }

    /**
     * Click handler for the warning text in El Salvador: one tap hides it for the rest of this
     * view's life.
     */
    private void hideWarning(View view) {
        mWarningText.setVisibility(View.GONE);
    }

    private void updateLviFromContacts(List<Transaction2> transactions, List<Charge> wallets) {
        loadContactNames(transactions, wallets);
    }

    /**
     * Every observer is tied to the view lifecycle, so callbacks stop when the view is destroyed
     * and are added again for each new view through onViewCreated.
     */
    private void observeViewModel() {
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        viewModel.observeErrors().observe(viewLifecycleOwner, event -> observeError(event));
        viewModel.observeLoading().observe(getViewLifecycleOwner(), this::setLoading);
        viewModel.observeHistory().observe(viewLifecycleOwner, history -> showTransactions(history));
        viewModel.observeBalance().observe(viewLifecycleOwner, balance -> showBalance(balance));
    }

    /**
     * Builds a map from sanitized label to contact, skipping contacts without a label. If two
     * contacts share a sanitized label, the later one replaces the earlier in the HashMap.
     */
    private void loadContactNames(@NonNull List<Transaction2> transactions, List<Charge> wallets) {
        final List<KeyDefinitions.KeyDefinition> searchContacts = ContactsSuffixTree.searchContacts("");
        HashMap<String, KeyDefinitions.KeyDefinition> contactsByKey = new HashMap<>(searchContacts.size());
        for (KeyDefinitions.KeyDefinition keyDefinition : searchContacts) {
            if (keyDefinition.hasLabel()) {
                contactsByKey.put(keyDefinition.getSanitizedLabel(), keyDefinition);
            }
        }
        updateLvi(contactsByKey, transactions, wallets);
    }

    /**
     * When true, hides the empty and error views, shows loading, spins the refresh button with no
     * end and hides the list. When false, hides loading and sets the repeat count to 0 instead of
     * clearing the animation. The list stays hidden until updateLvi shows it.
     */
    private void setLoading(boolean b) {
        if (b) {
            viewNone.setVisibility(View.GONE);
            viewError.setVisibility(View.GONE);
            viewLoading.setVisibility(View.VISIBLE);

            refreshAnimation.setRepeatCount(Animation.INFINITE);
            mRefreshButton.startAnimation(refreshAnimation);

            listView.setVisibility(View.GONE);
        } else {
            viewLoading.setVisibility(View.GONE);
            refreshAnimation.setRepeatCount(0);
        }
    }

    private void showBalance(Balance balance) {
        // totalAmount is treated as a value in cents by formatCents.
        mBalance.setText(CurrencyFormatter.formatCents(balance.totalAmount()));
        timber.log.Timber.d("TEST MFS onNext() balances: %d", balance.wallets().size());
    }

    private void showTransactions(HistoryViewModel.HistoryData value) {
        final List<Charge> wallets;
        // Wallet rows are shown only outside El Salvador; there an empty list leaves only
        // transaction rows.
        if (CountryRules.isNotElSalvadorActive()) {
            wallets = value.wallets;
        } else {
            wallets = Collections.emptyList();
        }

        final List<Transaction2> transactions = value.transactions;
        // With contacts permission, the list is built in the callback after the contacts tree is
        // ready, and the contact map is passed in. Without permission it is built at once with a
        // null map, so names stay as received.
        if (getPermissionHandler().hasContactsPermission(getActivity())) {

            ContactsSuffixTree.buildContactsTree(getContext(), () -> updateLviFromContacts(transactions, wallets));
        } else {
            updateLvi(null, transactions, wallets);
        }
    }

    /**
     * A null contactsByKey leaves names unchanged. The empty view depends only on transactions, so
     * it shows even when wallet rows exist. Wallets come first: with 2 wallets and 3 transactions,
     * positions 0 and 1 are wallets and 2 to 4 are transactions.
     */
    private void updateLvi(@Nullable HashMap<String, KeyDefinitions.KeyDefinition> contactsByKey, List<Transaction2> transactions, List<Charge> wallets) {
        timber.log.Timber.d("LedgerFrag.updateLvi");
        listView.setVisibility(View.VISIBLE);
        viewNone.setVisibility(transactions.isEmpty() ? View.VISIBLE : View.GONE);

        items.clear();
        for (Charge chargeWallet : wallets) {
            items.add(new LviWallet(chargeWallet));
        }
        for (Transaction2 transaction : transactions) {
            if (contactsByKey != null) {
                // setNamesFromContacts returns a Transaction2, and the row is built from that
                // returned value.
                transaction = Transaction2.setNamesFromContacts(transaction, contactsByKey);
            }
            items.add(new LviTransaction(transaction));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProviders.of(this, ...) returns the existing model for this fragment if there
        // is one, so a configuration change does not start a new model.
        viewModel = ViewModelProviders.of(this, new ViewModelFactory()).get(HistoryViewModel.class);

        Bundle arguments = getArguments();
        // A load starts only when arguments exist; "refresh" defaults to false when the key is
        // missing.
        if (arguments != null) {
            viewModel.loadHistory(arguments.getBoolean("refresh", false));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_ledger_frag, container, false);
        ButterKnife.bind(this, view);

        adapter = new LviAdapter(getContext(), items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // reference animation once
        refreshAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_slow);

        // In El Salvador the warning stays visible until tapped; in other countries it is hidden
        // at once.
        if (CountryRules.isElSalvador()) {
            mWarningText.setOnClickListener(this::hideWarning);
        } else {
            mWarningText.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, final View view, int i, long l) {
        // Position i indexes items directly because the adapter shows this same list; wallet rows
        // are ignored on click.
        final LviItem item = items.get(i);
        if (item instanceof LviTransaction) {
            LviTransaction tran = (LviTransaction) item;
            ((HomeActivity) getActivity()).showLedgerDetail(tran.getTransaction());
        }
    }

    @OnClick(R.id.refresh)
    public void onRefreshClick() {
        // Called through the debounced listener that LedgerFrag_ViewBinding sets on the refresh
        // button.
        viewModel.loadTransactions();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The host must be a HomeActivity; the balance bar is hidden on every resume.
        HomeActivity activity = (HomeActivity) getActivity();
        activity.setActionBarTitle(getString(R.string.movimientos));
        activity.setBalanceVisible(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.trackScreen(getContext(), "History Page");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observers are registered here, after onCreateView has bound the views their callbacks
        // update.
        observeViewModel();
    }
}
