/*
 * A row in a contact picker that shows a key definition's primary code as the name and its full
 * label as the number. When present, the alternate label is loaded as a thumbnail URI. Views are
 * inflated once per recycled row and cached in a tagged holder, and getContact lets the list's
 * owner read the definition back.
 */
package com.dorvetec.tigomoney.ui.lvi;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvetec.tigomoney.util.CharSequences;
import com.dorvetec.tigomoney.util.KeyDefinitions;

import hn.tigo.mfsapp.R;

public class ContactItem implements LviItem
{

    private final KeyDefinitions.KeyDefinition contact;

    public ContactItem( KeyDefinitions.KeyDefinition contact )
    {
        this.contact = contact;
    }

    @Override
    public boolean isEnabled()
    {
        return true;
    }

    @Override
    public int getViewType()
    {
        // Fixed view type 4; it must stay below the adapter's type count of 22.
        return 4;
    }

    public KeyDefinitions.KeyDefinition getContact()
    {
        return contact;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    {

        final Context context = parent.getContext();
        final ViewHolder viewHolder;
        if ( convertView == null )
        {
            convertView = LayoutInflater.from( context ).inflate( R.layout.contact_lvi, parent, false );
            viewHolder = new ViewHolder( convertView );
            convertView.setTag( viewHolder );
        }
        else
        {
            viewHolder = ( ViewHolder ) convertView.getTag();
        }

        viewHolder.name.setText( contact.getPrimaryCode() );
        viewHolder.number.setText( contact.getFullLabel() );
        String thumbPath = contact.getAlternateLabel();

        // Each bind sets the thumbnail in one branch or the other, so a recycled row never keeps
        // the previous contact's picture.
        if ( CharSequences.isEmpty( thumbPath ) )
        {
            viewHolder.thumb.setImageResource( R.drawable.ic_contact_gray );
        }
        else
        {
            // The alternate label is treated as an image URI here; ImageView.setImageURI decodes
            // it on the calling UI thread.
            viewHolder.thumb.setImageURI( Uri.parse( thumbPath ) );
        }

        return convertView;
    }

    static class ViewHolder
    {

        TextView name;
        TextView number;
        ImageView thumb;

        public ViewHolder( View view )
        {

            name = view.findViewById( R.id.name );
            number = view.findViewById( R.id.number );
            thumb = view.findViewById( R.id.thumb );
        }
    }
}
