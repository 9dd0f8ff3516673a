/*
 * Shows one remittance provider as a selectable row with its name, logo and an optional radio
 * button. ProviderItem holds the provider, selection flag and click handler, and its holder
 * applies them to the remittance_provider_lvi views on each bind. Clicking a row reports the
 * provider only when its radio was not already checked, then checks it. The logo loads through
 * Picasso, and the name's first letter is shown instead while no image has loaded.
 */
package com.dorvetec.tigomoney.ui.list

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import hn.tigo.mfsapp.R.id as ViewIds
import com.dorvetec.tigomoney.model.Provider as ImtProvider
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import hn.tigo.mfsapp.R
import kotlinx.android.extensions.LayoutContainer

class ProviderItem(
    private val radioVisible: Boolean,
    private val selected: Boolean,
    private val provider: ImtProvider,
    private val onClickListener: (ImtProvider) -> Unit
): ListItem<ProviderItem.ProviderViewHolder>() {
    override val viewType: ViewHolderFactory<ProviderViewHolder> = ProviderViewType

    /**
     * Derived from the provider object's identity and computed once on first use, so two items
     * built from one provider instance share an id.
     */
    override val itemId: Long by lazy {
        System.identityHashCode(provider).toLong()
    }

    /**
     * Also requires equal selected, so a change in selection makes DiffUtil treat the row as
     * removed and re-added.
     */
    override fun isSameItem(item: ListItem<*>): Boolean {
        return isSameContent(item) && (item as ProviderItem).selected == selected
    }

    override fun isSameContent(item: ListItem<*>): Boolean {
        return item is ProviderItem && item.provider == provider
    }

    override fun bind(holder: ProviderViewHolder) {
        holder.bind(selected, radioVisible, provider, onClickListener)
    }

    internal object ProviderViewType : ViewHolderFactory<ProviderViewHolder>() {
        override fun createViewHolder(context: Context, parent: ViewGroup) =
            ProviderViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.remittance_provider_lvi, parent, false))
    }

    class ProviderViewHolder(override val containerView: View): RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bind(selected: Boolean,
                 radioVisible: Boolean,
                 provider: ImtProvider,
                 onClickListener: (ImtProvider) -> Unit) {
            // Set again on every bind so a recycled holder reports the provider it now shows.
            itemView.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View?) {
                    // Clicking an already checked row does nothing beyond keeping it checked.
                    if(!itemView.findViewById<RadioButton>(ViewIds.selected).isChecked) {
                        onClickListener.invoke(provider)
                    }
                    itemView.findViewById<RadioButton>(ViewIds.selected).isChecked = true
                }
            })
            itemView.findViewById<RadioButton>(ViewIds.selected).isChecked = selected
            if(!radioVisible) {
                itemView.findViewById<RadioButton>(ViewIds.selected).visibility = View.GONE
            } else {
                itemView.findViewById<RadioButton>(ViewIds.selected).visibility = View.VISIBLE
            }
            itemView.findViewById<TextView>(ViewIds.name).text = provider.name()
            itemView.findViewById<TextView>(ViewIds.logoPlaceHolder).text = provider.name().substring(0, 1)
            Picasso.get()
                .load(Uri.parse(provider.thumbUrl()))
                .placeholder(R.drawable.bg_oval_yellow)
                .fit()
                .into(itemView.findViewById<ImageView>(ViewIds.logo), object : Callback {
                    // The letter is hidden only once Picasso delivers the image, and it is shown
                    // again if loading fails.
                    override fun onSuccess() {
                        itemView.findViewById<TextView>(ViewIds.logoPlaceHolder).visibility = TextView.GONE
                    }

                    override fun onError(e: Exception) {
                        itemView.findViewById<TextView>(ViewIds.logoPlaceHolder).visibility = TextView.VISIBLE
                    }
                })
        }
    }
}
