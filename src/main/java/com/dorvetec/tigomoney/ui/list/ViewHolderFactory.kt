package com.dorvetec.tigomoney.ui.list

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class ViewHolderFactory<T: RecyclerView.ViewHolder> {
    companion object {
        private val registry = hashMapOf<Int, ViewHolderFactory<*>>()
        fun create(viewType: Int, parent: ViewGroup): RecyclerView.ViewHolder {
            // The !! throws if no factory has read its viewTypeId yet, because registration
            // happens only there.
            return registry[viewType]!!.createViewHolder(parent.context, parent)
        }
    }
    // The factory registers itself under its view type id the first time the id is requested
    val viewTypeId : Int by lazy {
        // The id comes from the factory's class, so every instance of one factory class shares an
        // id, and the last one read is kept.
        val id = System.identityHashCode(this.javaClass)
        registry[id] = this
        id
    }
    abstract fun createViewHolder(context: Context, parent: ViewGroup): T
}
