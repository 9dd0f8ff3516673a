package com.dorvetec.tigomoney.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvetec.tigomoney.model.Balance;
import com.dorvetec.tigomoney.model.Bill;
import com.dorvetec.tigomoney.model.Company;
import com.dorvetec.tigomoney.util.CurrencyFormatter;
import com.dorvetec.tigomoney.viewmodel.BalanceViewModel;
import com.dorvetec.tigomoney.viewmodel.ViewModelFactory;

import hn.tigo.mfsapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen dialog that hosts SelectBillExtendedFragment as a child and passes the chosen bill
 * on to its parent fragment.
 */
public class SelectBillExtendedDialogFragment extends DialogFragment implements SelectBillExtendedFragment.BillSelectListener {

    @BindView(R.id.balance_text)
    TextView userBalance;

    private BalanceViewModel viewModel;
    /* package */ ParentBillSelectListener billSelectListener;

    /**
     * Create new instance of a select bill dialog with the given company detail.
     * @param company the company to get the bills from
     * @param bills   the bills to display
     * @param selectedBill the bill to display pre selected
     * @return new instance of the dialog fragment
     */
    public static SelectBillExtendedDialogFragment newInstance(Company company, List<Bill> bills, Bill selectedBill)
    {
        SelectBillExtendedDialogFragment temp = new SelectBillExtendedDialogFragment();
        // start building up method call bundle to pass to the object
        Bundle args = new Bundle();
        // include the company, the selected bill and the bills
        args.putParcelable("bill_company", company);
        args.putParcelable("selected_bill", selectedBill);
        // The list is copied into an ArrayList because the bundle only accepts that type.
        args.putParcelableArrayList("bills", new ArrayList<>(bills));
        temp.setArguments(args);
        return temp;
    }

    private void showBalance(Balance balance) {
        if(balance != null) {
            userBalance.setText(CurrencyFormatter.formatCents(balance.totalAmount()));
        }
    }

    @Override
    public void onBillSelected(Bill newBill) {
        if(billSelectListener != null) {
            billSelectListener.onBillSelected(newBill);
        }
        // The dialog always closes after a selection, whether or not a listener exists.
        this.dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Fragment parentFragment = getParentFragment();
        // The parent fragment is used, not the activity, so this dialog must be shown through a
        // child fragment manager for callbacks to arrive.
        if(parentFragment instanceof ParentBillSelectListener) {
            billSelectListener = (ParentBillSelectListener) parentFragment;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE, R.style.SelectBillBottomDialogTheme);

        // check we are being passed in arguments
        Bundle args = getArguments();
        // The company key is not checked here, although the child fragment requires it.
        if((args == null) || (!args.containsKey("selected_bill") || !args.containsKey("bills"))) {
            throw new RuntimeException("Use create method to create fragment instance");
        }
        viewModel = ViewModelProviders.of(this, new ViewModelFactory()).get(BalanceViewModel.class);
        // Bound to the fragment lifecycle, not the view's, because this is registered in onCreate.
        viewModel.observeBalance().observe(this, balance -> showBalance(balance));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bill_pay_select_bill_extended_dialog_fragment, root, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if(dialog != null) {
            // Stretched to full screen in onStart, after the dialog window exists.
            Window window = dialog.getWindow();
            //noinspection ConstantConditions
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // On restore the child fragment is already back in place, so adding it again would create
        // a duplicate.
        if(savedInstanceState != null) {
            // the child fragment is restored by the fragment manager
            ButterKnife.bind(this, view);
            return;
        }
        // create and attach a select bill fragment to the root view
        Bundle args = getArguments();
        getChildFragmentManager().beginTransaction()
                .replace(R.id.dialog_root, SelectBillExtendedFragment.newInstance(
                        args.getParcelable("bill_company"),
                        args.getParcelableArrayList("bills"),
                        args.getParcelable("selected_bill")
                ))
                .commit();
        ButterKnife.bind(this, view);
    }

    /**
     * Declares the parent fragment listener interface
     */
    interface ParentBillSelectListener extends SelectBillExtendedFragment.BillSelectListener {}

    @OnClick(R.id.close)
    void close() {
        dismiss();
    }
}
