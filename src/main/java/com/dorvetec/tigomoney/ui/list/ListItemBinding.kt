/*
 * Lets the adapter bind a row to an untyped holder through an unchecked cast.
 */
package com.dorvetec.tigomoney.ui.list

import androidx.recyclerview.widget.RecyclerView

@Suppress("UNCHECKED_CAST")
fun <T : RecyclerView.ViewHolder> ListItem<T>.bind(viewHolder: RecyclerView.ViewHolder) {
    bind(viewHolder as T)
}
