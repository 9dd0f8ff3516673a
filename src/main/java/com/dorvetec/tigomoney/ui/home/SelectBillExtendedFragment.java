package com.dorvetec.tigomoney.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvetec.tigomoney.model.Bill;
import com.dorvetec.tigomoney.model.Company;
import com.dorvetec.tigomoney.ui.lvi.LviAdapter;
import com.dorvetec.tigomoney.ui.lvi.LviBillPayPreviewBillSelectExtended;
import com.dorvetec.tigomoney.util.CountryRules.BoliviaRules;

import hn.tigo.mfsapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Lists bills for selection; the result goes to the parent fragment through BillSelectListener.
 */
public class SelectBillExtendedFragment extends Fragment {
    @BindView(R.id.bills_list)
    ListView billsListView;

    // hold my bills array list
    private ArrayList<Bill> bills;
    private LviAdapter billsAdapter; // the bills view listview adapter for the fragment
    private Bill selectedBill; // the selected bill for this fragment
    private Company billCompany; // the company of the bills

    private BillSelectListener billSelectListener;
    private AdapterReadyListener adapterListener;

    /**
     * Create new instance of a select bill fragment with the given bills
     *
     * @param company      the company of the bills
     * @param bills        the bills to display
     * @param selectedBill the bill to display pre selected
     * @return new instance of the fragment
     */
    public static SelectBillExtendedFragment newInstance(Company company, List<Bill> bills, Bill selectedBill) {
        SelectBillExtendedFragment temp = new SelectBillExtendedFragment();

        // start building up method call bundle to pass to the object
        Bundle args = new Bundle();
        // include the bills which the object needs to display
        args.putParcelable("selected_bill", selectedBill);
        args.putParcelableArrayList("bills", new ArrayList<>(bills));
        args.putParcelable("bill_company", company);
        temp.setArguments(args);
        return temp;
    }

    /**
     * Under Bolivia restrictions only the first bill is enabled; for example, with three bills
     * only position 0 can be chosen.
     */
    private boolean isBillEnabled(int pos) {
        return (pos == 0) || (!BoliviaRules.isBoliviaRestricted(billCompany.companyCode()));
    }

    /**
     * Passes the clicked bill to the listener.
     */
    private void onBillItemClick(AdapterView<?> a, View v, int pos, long id) {
        // Only bill items are forwarded; any other item type in the adapter is ignored.
        Object object = billsAdapter.getItem(pos);
        if (billSelectListener != null) {
            if (object instanceof LviBillPayPreviewBillSelectExtended) {
                billSelectListener.onBillSelected(((LviBillPayPreviewBillSelectExtended) object).getBill());
            }
        }
    }

    /**
     * Populate the bill lvi adapter
     */
    private void populateAdapter() {
        billsAdapter.clear();
        int size = bills.size();
        for (int i = 0; i < size; ++i) {
            Bill bill = bills.get(i);
            billsAdapter.add(
                    new LviBillPayPreviewBillSelectExtended(
                            bills.get(i),
                            bill.equals(selectedBill),
                            isBillEnabled(i)
                    ));
        }
        // Notified after every item has been added, so the listener always sees the complete list.
        if (adapterListener != null) {
            adapterListener.onAdapterReady(billsAdapter);
        }
    }


    /**
     * Declares the parent fragment listener interface
     */
    public interface BillSelectListener {
        void onBillSelected(Bill bill);

    }

    /**
     * Declares the parent fragment listener interface notified when the adapter is filled
     */
    public interface AdapterReadyListener {
        void onAdapterReady(LviAdapter billsAdapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof BillSelectListener) {
            billSelectListener = (BillSelectListener) parentFragment;
        }
        if (parentFragment instanceof AdapterReadyListener) {
            adapterListener = (AdapterReadyListener) parentFragment;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // check we are being passed in arguments
        Bundle args = getArguments();
        // All three keys must be present; only the selected bill's value may be null.
        if ((args == null) || (!args.containsKey("selected_bill") || !args.containsKey("bills") || !args.containsKey("bill_company"))) {
            throw new RuntimeException("Use create method to create fragment instance");
        }

        billCompany = Objects.requireNonNull(args.getParcelable("bill_company"));
        bills = Objects.requireNonNull(args.getParcelableArrayList("bills"));
        selectedBill = args.getParcelable("selected_bill");

        // initialize the main bills adapter
        billsAdapter = new LviAdapter(getContext(), new ArrayList<>());
        // Filled in onCreate, before the view exists, so the list survives view recreation without
        // being rebuilt.
        populateAdapter();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bill_pay_select_bill_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Bind the butter knife views
        ButterKnife.bind(this, view);
        billsListView.setAdapter(billsAdapter);
        billsListView.setOnItemClickListener(this::onBillItemClick);
    }
}
