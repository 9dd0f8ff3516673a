/*
 * A row listing one reference type of a bill form by name, with a check icon shown or removed
 * according to the flag given at construction. It follows the same inflate-once, tagged-holder
 * recycling as the other rows and uses the fixed view type 16.
 */
package com.dorvetec.tigomoney.ui.lvi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvetec.tigomoney.model.FormField;

import hn.tigo.mfsapp.R;

public class ReferenceTypeItem implements LviItem
{

    private final FormField referenceType;
    private boolean showSelection;

    public ReferenceTypeItem( FormField referenceType, boolean showSelection )
    {
        this.referenceType = referenceType;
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
        return 16;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    {
        final Context context = parent.getContext();
        final ViewHolder viewHolder;

        if ( convertView == null )
        {
            convertView = LayoutInflater.from( context ).inflate( R.layout.bill_pay_reference_type_lvi, parent, false );
            viewHolder = new ViewHolder( convertView );
            convertView.setTag( viewHolder );
        }
        else
        {
            viewHolder = ( ViewHolder ) convertView.getTag();
        }

        // Set on every bind, since a recycled row may come from an entry with the opposite flag.
        viewHolder.selectedIcon.setVisibility( showSelection ? View.VISIBLE : View.GONE );
        viewHolder.name.setText( referenceType.name() );

        return convertView;
    }

    static class ViewHolder
    {

        TextView name;
        ImageView selectedIcon;

        public ViewHolder( View view )
        {

            name = view.findViewById( R.id.name );
            // The check icon is looked up by its own id, so the layout must define
            // reference_type_selected as well as name.
            selectedIcon = view.findViewById( R.id.reference_type_selected );
        }
    }
}
