/*
 * Shows the details of one transaction, passed in the fragment arguments under "TRANSACTION".
 * onCreateView inflates the layout, binds the header views, attaches an adapter to the shared
 * items list, reads the transaction and fills the type and party headers. It also resolves
 * amountColor. onActivityCreated then runs populateDetails, which appends label and value rows to
 * items and refreshes the adapter. That order matters, because populateDetails reads the
 * transaction, the adapter and amountColor, and all three are set in onCreateView.
 */
package com.dorvetec.tigomoney.ui.home;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvetec.tigomoney.model.Transaction2;
import com.dorvetec.tigomoney.ui.JuvoFragment;
import com.dorvetec.tigomoney.ui.lvi.LedgerDetailItem;
import com.dorvetec.tigomoney.ui.lvi.LviAdapter;
import com.dorvetec.tigomoney.ui.lvi.LviItem;
import com.dorvetec.tigomoney.util.CharSequences;
import com.dorvetec.tigomoney.util.CountryRules;
import com.dorvetec.tigomoney.util.CurrencyFormatter;

import hn.tigo.mfsapp.R;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class LedgerDetailFrag extends JuvoFragment {

    /**
     * Set from the arguments in onCreateView; every other method reads it and needs that to have
     * happened first.
     */
    private Transaction2 transaction;
    private ListView listView;

    @BindView(R.id.type)
    TextView mTypeText;
    @BindView(R.id.name)
    TextView mNameText;

    private LviAdapter adapter;
    /**
     * The adapter is built over this list, so rows added here appear in the ListView once the
     * adapter is notified.
     */
    private ArrayList<LviItem> items = new ArrayList<>();
    /**
     * Black is only a placeholder; onCreateView replaces it with the colour picked by
     * getAmountColorRes before populateDetails uses it.
     */
    private int amountColor = Color.BLACK;

    public LedgerDetailFrag() {
    }

    /**
     * Returns the description when CountryRules.isHondurasSalvadorOrBolivia() is true and the
     * transaction type otherwise.
     */
    private String getTypeOrDescription() {
        String str;

        if (CountryRules.isHondurasSalvadorOrBolivia()) {
            str = transaction.description();
        } else {
            str = transaction.type();
        }

        return str;
    }

    /**
     * Adds rows in a fixed order: date, amount, fee, origin and destination accounts, reference,
     * QR type, code, entity and memo. Optional fields that are null get no row. Only the amount
     * row uses amountColor; all others are black.
     */
    private void populateDetails() {
        int blackColor = ContextCompat.getColor(getContext(), R.color.black);

        // "HH" is the 24-hour clock, so 09:30 and 21:30 print as "09:30" and "21:30".
        String datetime = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(transaction.datetime());
        items.add(new LedgerDetailItem(getString(R.string.home_ledger_detail_fecha), datetime, blackColor));

        String amount = CurrencyFormatter.formatCents(transaction.amount());
        items.add(new LedgerDetailItem(getString(R.string.home_ledger_detail_monto), amount, amountColor));

        // The fee is made positive before formatting, so a stored fee of -150 cents shows the same
        // as 150.
        String fee = CurrencyFormatter.formatCents(Math.abs(transaction.fee()));
        items.add(new LedgerDetailItem(getString(R.string.home_ledger_detail_comision), fee, blackColor));

        if (transaction.origin_account() != null) {
            items.add(new LedgerDetailItem(getString(R.string.home_ledger_detail_origin_account), transaction.origin_account(), blackColor));
        }
        if (transaction.destination_account() != null) {
            items.add(new LedgerDetailItem(getString(R.string.home_ledger_detail_destination_account), transaction.destination_account(), blackColor));
        }

        // In Paraguay the id is turned into a BigDecimal so formatWholeBigDecimal can format it as
        // a whole number; elsewhere the id is shown as it is.
        if (CountryRules.isParaguayActive()) {
            BigDecimal bigDecimal = new BigDecimal(transaction.id());
            items.add(new LedgerDetailItem(getString(R.string.home_ledger_detail_ref), CurrencyFormatter.formatWholeBigDecimal(bigDecimal), blackColor));
        } else {
            items.add(new LedgerDetailItem(getString(R.string.home_ledger_detail_ref), transaction.id(), blackColor));

        }

        if (transaction.transaction_type_qr() != null) {
            items.add(new LedgerDetailItem(getString(R.string.home_ledger_detail_type_of_transaction), transaction.transaction_type_qr(), blackColor));
        }

        if (transaction.code() != null) {
            items.add(new LedgerDetailItem(getString(R.string.home_ledger_detail_code), transaction.code(), blackColor));
        }

        if (transaction.entity() != null) {
            items.add(new LedgerDetailItem(getString(R.string.home_ledger_detail_entity), transaction.entity(), blackColor));
        }

        if (transaction.memo() != null) {
            items.add(new LedgerDetailItem(getString(R.string.receipt_message), transaction.memo(), blackColor));
        }

        // Needed because the rows are added after the adapter was attached in onCreateView.
        adapter.notifyDataSetChanged();
    }

    /**
     * Maps entry type 2 to the positive colour and 1 to the negative colour; any other value gets
     * the unknown colour. Returns a resource id, not a resolved colour.
     */
    @ColorRes
    public int getAmountColorRes() {
        @ColorRes int resource;

        switch (transaction.getEntryType()) {
            case 2:
                resource = R.color.transaction_amount_positive;
                break;
            case 1:
                resource = R.color.transaction_amount_negative;
                break;
            default:
                resource = R.color.transaction_amount_unknown;
                break;
        }

        return resource;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        populateDetails();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.home_ledger_detail_frag, container, false);
        ButterKnife.bind(this, view);
        listView = view.findViewById(R.id.home_telephone_listview);
        adapter = new LviAdapter(getContext(), items);
        listView.setAdapter(adapter);
        Bundle args = getArguments();
        // The fragment must be created with an arguments bundle holding a Transaction2 under this
        // key; without arguments getArguments() returns null and this line throws.
        transaction = args.getParcelable("TRANSACTION");

        String typeOrDescription = getTypeOrDescription();
        // When CharSequences.isEmpty reports the value empty, the type field is set to an empty
        // string instead of that value.
        if (CharSequences.isEmpty(typeOrDescription)) {
            mTypeText.setText("");
        } else {
            mTypeText.setText(typeOrDescription);
        }

        // A positive amount shows the sender and a zero or negative amount shows the receiver; for
        // example 500 shows the sender and -500 the receiver.
        String party = transaction.amount() > 0 ? transaction.getSenderDisplayNameAndNumber() : transaction.getReceiverDisplayNameAndNumber();
        mNameText.setText(party);

        // Resolved here so the colour is ready before onActivityCreated builds the amount row.
        amountColor = ContextCompat.getColor(getContext(), getAmountColorRes());

        return view;
    }

    /**
     * Sets the page title on every start; the host activity must be a HomeActivity or the cast
     * throws.
     */
    @Override
    public void onStart() {
        super.onStart();
        ((HomeActivity) getActivity()).setActionBarTitle(getString(R.string.home_ledger_detail_pagetitle));
    }
}
