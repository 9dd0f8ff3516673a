/*
 * Shows a list of mixed ListItem rows in a RecyclerView through ListAdapter, which diffs each
 * submitted list in the background. The default constructor routes DiffUtil's item and content
 * checks to each row's own isSameItem and isSameContent. A row's view type id selects the
 * ViewHolderFactory used to create its holder, and each row binds itself.
 */
package com.dorvetec.tigomoney.ui.list

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

class ListItemAdapter(
    private val context: Context,
    itemCallback: DiffUtil.ItemCallback<ListItem<*>>
): ListAdapter<ListItem<*>, RecyclerView.ViewHolder>(itemCallback) {

    constructor(context: Context) : this(context, object : DiffUtil.ItemCallback<ListItem<*>>() {
        override fun areItemsTheSame(oldItem: ListItem<*>, newItem: ListItem<*>): Boolean {
            return oldItem.isSameItem(newItem)
        }

        override fun areContentsTheSame(oldItem: ListItem<*>, newItem: ListItem<*>): Boolean {
            return oldItem.isSameContent(newItem)
        }
    })


    fun setItems(items: List<ListItem<*>>) {
        submitList(items)
    }

    fun updateItem(item: ListItem<*>) {
        refreshItem(item)
    }

    fun refreshItem(item: ListItem<*>) {
        for (i in 0 until itemCount) {
            // Matches with ==, which for the shown rows is object identity, so the row object
            // itself must be passed, and only the first match is redrawn.
            if(item == getItem(i)) {
                notifyItemChanged(i)
                break
            }
        }
    }

    override fun getItemId(position: Int): Long {
        return getItem(position).itemId
    }

    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType.viewTypeId
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Resolves to the extension in ListItemBinding, which casts the holder to the row's own
        // holder type.
        getItem(position).bind(holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolderFactory.create(viewType, parent)
    }
}
