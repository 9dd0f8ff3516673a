/*
 * One bill row in a bill preview list, showing a single identifying text and an optional check
 * icon. getView chooses that text by a fixed priority among the bill's fields, and the icon
 * follows the flag given at construction.
 */
package com.dorvetec.tigomoney.ui.lvi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvetec.tigomoney.model.Bill;
import com.dorvetec.tigomoney.util.CharSequences;
import com.dorvetec.tigomoney.util.CountryRules;

import hn.tigo.mfsapp.R;

public class BillSelectItem implements LviItem
{

    private final Bill bill;
    private boolean showSelection;

    public BillSelectItem( Bill bill, boolean showSelection )
    {
        this.bill = bill;
        this.showSelection = showSelection;
    }

    @Override
    public boolean isEnabled()
    {
        return true;
    }

    @Override
    public int getViewType()
    {
        // Fixed view type 17, distinct from the fixed types of the other rows here.
        return 17;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    {
        final Context context = parent.getContext();
        final ViewHolder viewHolder;

        if ( convertView == null )
        {
            convertView = LayoutInflater.from( context ).inflate( R.layout.bill_pay_preview_bill_select_lvi, parent, false );
            viewHolder = new ViewHolder( convertView );
            convertView.setTag( viewHolder );
        }
        else
        {
            viewHolder = ( ViewHolder ) convertView.getTag();
        }

        // GONE, unlike INVISIBLE, also removes the icon's space from the layout.
        viewHolder.billSelected.setVisibility( showSelection ? View.VISIBLE : View.GONE );
        // Priority is: account number, only when CountryRules.BoliviaRules.isParaguayOnly() holds
        // and it is non-empty; then due date; then transaction id; then reference number. For
        // example, with the flag off, an empty due date and an empty transaction id, the reference
        // number is shown.
        if (CountryRules.BoliviaRules.isParaguayOnly() && ! CharSequences.isEmpty(bill.accountNumber())) {
            viewHolder.name.setText(bill.accountNumber());
        } else if (!CharSequences.isEmpty(bill.dueDate())) {
                viewHolder.name.setText(bill.dueDate());
        } else {
            viewHolder.name.setText(CharSequences.isEmpty(bill.transactionId()) ? bill.referenceNumber() : bill.transactionId());
        }

        return convertView;
    }

    static class ViewHolder
    {

        TextView name;
        ImageView billSelected;

        public ViewHolder( View view )
        {

            name = view.findViewById( R.id.name );
            billSelected = view.findViewById( R.id.bill_selected );
        }
    }
}
