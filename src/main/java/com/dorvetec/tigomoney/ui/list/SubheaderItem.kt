/*
 * Shows a plain text section header in the list using the list_subheader_lvi layout. Two headers
 * match both as items and as content when their text is equal, so a header whose text changes is
 * seen by DiffUtil as a new row.
 */
package com.dorvetec.tigomoney.ui.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import hn.tigo.mfsapp.R.id as ViewIds
import hn.tigo.mfsapp.R
import kotlinx.android.extensions.LayoutContainer

class SubheaderItem (private val text: String): ListItem<SubheaderItem.SubheaderViewHolder>() {
    override val viewType: ViewHolderFactory<SubheaderViewHolder> = SubheaderViewType
    override val itemId: Long = -1

    override fun isSameItem(item: ListItem<*>): Boolean {
        return isSameContent(item)
    }

    override fun isSameContent(item: ListItem<*>): Boolean {
        return item is SubheaderItem && item.text == text
    }

    override fun bind(holder: SubheaderViewHolder) {
        holder.bindText(text)
    }

    /**
     * Shared by all headers, giving them one view type id.
     */
    internal object SubheaderViewType : ViewHolderFactory<SubheaderViewHolder>() {
        override fun createViewHolder(context: Context, parent: ViewGroup): SubheaderViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.list_subheader_lvi, parent, false)
            return SubheaderViewHolder(view)
        }

    }

    class SubheaderViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bindText(text: String) {
            // The !! turns a layout without this text view into a NullPointerException at bind
            // time.
            itemView.findViewById<TextView>(ViewIds.text)!!.text = text
        }
    }
}
