/*
 * Defines what each row gives ListItemAdapter: an id, a view type factory, two DiffUtil
 * comparisons and binding.
 */
package com.dorvetec.tigomoney.ui.list

import androidx.recyclerview.widget.RecyclerView

abstract class ListItem<T: RecyclerView.ViewHolder> {
    abstract val itemId: Long
    abstract val viewType: ViewHolderFactory<T>
    abstract fun isSameItem(item: ListItem<*>): Boolean
    abstract fun isSameContent(item: ListItem<*>): Boolean
    abstract fun bind(holder: T)
}
