/*
 * One row of a biller picker list: either a biller entry or a text-only row built from a label.
 * The view type fixed at construction picks both the layout to inflate and how the row is bound.
 * Types 13 and 14 share the header layout, 15 uses the description layout, and any other value
 * shows the biller's name, initial and logo. The adapter passes back recycled views only of the
 * same type, so the holder in the tag matches the layout. The selected flag is kept for the list's
 * owner to read and is not drawn by getView.
 */
package com.dorvetec.tigomoney.ui.lvi;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvetec.tigomoney.model.Company;
import com.dorvetec.tigomoney.util.CharSequences;
import com.dorvetec.tigomoney.util.ReferenceCodeResolver;
import com.squareup.picasso.Picasso;

import hn.tigo.mfsapp.R;

public class BillPayCompanyItem implements LviItem {

    /**
     * Null for label rows built by the second constructor, while the default binding branch
     * dereferences it, so label rows must use view type 13, 14 or 15.
     */
    private final Company company;
    private int viewType;

    /**
     * Caches the child views so a recycled row skips findViewById; only the default branch reads
     * thumb and iconOverlay, so label layouts only need a name view.
     */
    static class ViewHolder {
        TextView name;
        ImageView thumb;
        TextView iconOverlay;
        public ViewHolder(View view) {
            name = view.findViewById(R.id.name);
            thumb = view.findViewById(R.id.thumb);
            iconOverlay = view.findViewById(R.id.icon_overlay);
        }

    }
    /**
     * Set only by the company constructor; label rows keep false.
     */
    private boolean selected;
    /**
     * Text for view types 13 to 15; null for biller rows.
     */
    private String label;

    public BillPayCompanyItem(Company company, int viewType, boolean selected) {
        this.company = company;
        this.selected = selected;
        this.viewType = viewType;
    }

    public BillPayCompanyItem(String label, int viewType) {
        this.company = null;
        this.viewType = viewType;
        this.label = label;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    public Company getCompany() {
        return company;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    // Header (13), due date (14) and description (15) rows are not selectable
    public boolean isSelectable() {
        return viewType != 13 && viewType != 14 && viewType != 15;
    }

    /** A biller whose reference types include the MSISDN pays the bills found for the user's own number. */
    public boolean isRequireMsisdn() {
        // A null company (a label row) yields false before the reference lookup runs.
        return company != null && ReferenceCodeResolver.findMsisdnReference(company.referenceTypes()) != null;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        final Context context = container.getContext();
        final BillPayCompanyItem.ViewHolder viewHolder;

        // Inflate only when nothing is recycled; passing false for attach lets the ListView add
        // the row itself while the container still supplies layout params.
        if (convertView == null) {

            switch (viewType) {
                case 13:
                case 14:
                    convertView = LayoutInflater.from(context).inflate(R.layout.bill_pay_company_header_lvi, container, false);
                break;

                case 15:
                    convertView = LayoutInflater.from(context).inflate(R.layout.bill_pay_company_description_lvi, container, false);
                    break;
                default:
                    convertView = LayoutInflater.from(context).inflate(R.layout.bill_pay_company_lvi, container, false);
                    break;
            }
            viewHolder = new BillPayCompanyItem.ViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else {
            // Recycled views come only from rows with the same view type, so this tag is the
            // holder made for that layout.
            viewHolder = (BillPayCompanyItem.ViewHolder) convertView.getTag();
        }

        switch (viewType) {
            case 13:
                viewHolder.name.setText(label);
                // Type 13 gets a yellow band with blue text; type 14 sets only the background, so
                // its text keeps the layout's color.
                viewHolder.name.setBackgroundResource(R.color.tigo_yellow);
                viewHolder.name.setTextColor(viewHolder.name.getContext().getResources().getColor(R.color.tigo_blue));
                return convertView;

            case 14:
                viewHolder.name.setText(label);
                viewHolder.name.setBackgroundResource(R.color.lightgray);
                return convertView;

            case 15:
                viewHolder.name.setText(label);
                viewHolder.name.setBackgroundResource(R.color.transparent);
                return convertView;

            default:
                viewHolder.name.setText(company.companyName());
                // The overlay shows the name's first character as a fallback icon, e.g. a name
                // starting with B shows B.
                viewHolder.iconOverlay.setText(company.companyName().substring(0, 1));

                if (CharSequences.isEmpty(company.thumbUrl())) {
                    // Cancel any pending load for this recycled ImageView first, or a logo
                    // requested for the row's previous biller could still arrive and replace the
                    // cleared image.
                    Picasso.get().cancelRequest(viewHolder.thumb);
                    viewHolder.thumb.setImageDrawable(null);
                    viewHolder.iconOverlay.setVisibility(View.VISIBLE);
                } else {
                    // Loads the logo scaled to the view's size behind a yellow oval placeholder;
                    // the callback hides the letter overlay once the image lands and shows it
                    // again if the load fails.
                    Picasso.get()
                            .load(Uri.parse(company.thumbUrl()))
                            .placeholder(R.drawable.bg_oval_yellow)
                            .fit()
                            .into(viewHolder.thumb, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                    viewHolder.iconOverlay.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError(Exception e) {
                                    viewHolder.iconOverlay.setVisibility(View.VISIBLE);
                                }
                            });
                }
        }
        return convertView;
    }

}
