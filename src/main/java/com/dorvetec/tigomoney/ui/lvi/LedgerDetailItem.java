/*
 * A label and value line in a ledger detail list, with the value drawn in a color the caller
 * picks. All three values are fixed at construction and copied into the cached views on each bind.
 */
package com.dorvetec.tigomoney.ui.lvi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hn.tigo.mfsapp.R;

public class LedgerDetailItem implements LviItem
{

    private final String label;
    private final String value;
    /**
     * A resolved ARGB color int, not a resource id, because it goes straight to
     * TextView.setTextColor(int).
     */
    private final int    color;

    public LedgerDetailItem( String label, String value, int color )
    {
        this.label = label;
        this.value = value;
        this.color = color;
    }

    @Override
    public boolean isEnabled()
    {
        return true;
    }

    @Override
    public int getViewType()
    {
        // Fixed view type 5, so recycled views handed back here carry this class's holder.
        return 5;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    {

        final Context context = parent.getContext();
        final ViewHolder viewHolder;
        if ( convertView == null )
        {
            convertView = LayoutInflater.from( context ).inflate( R.layout.home_ledger_detail_lvi, parent, false );
            viewHolder = new ViewHolder( convertView );
            convertView.setTag( viewHolder );
        }
        else
        {
            viewHolder = ( ViewHolder ) convertView.getTag();
        }

        viewHolder.label.setText( label );
        viewHolder.value.setText( value );
        // Set on every bind because a recycled view would otherwise keep the previous row's color.
        viewHolder.value.setTextColor( color );

        return convertView;
    }

    static class ViewHolder
    {

        TextView label;
        TextView value;

        public ViewHolder( View view )
        {

            label = view.findViewById( R.id.label );
            value = view.findViewById( R.id.value );
        }
    }
}
