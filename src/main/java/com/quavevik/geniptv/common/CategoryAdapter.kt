/*
 * Lists categories as rows, with at most one row highlighted as selected and the row matching
 * specialCategoryId drawn in a distinct text color. Selection is stored as a row index. A tap sets
 * it and calls the callback, while selectCategory and clearSelection set or drop it without
 * calling the callback.
 */
package com.quavevik.geniptv.common

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavevik.geniptv.R
import com.quavevik.geniptv.data.model.XtreamCategory

class CategoryAdapter(
    private val onCategorySelected: (XtreamCategory) -> Unit,
    private val specialCategoryId: String? = null
) : RecyclerView.Adapter<CategoryAdapter.ViewHolder>() {

    private var categories: List<XtreamCategory> = emptyList()
    /**
     * NO_POSITION means no row is selected.
     */
    private var selectedPosition = RecyclerView.NO_POSITION

    fun submitList(newList: List<XtreamCategory>) {
        categories = newList
        notifyDataSetChanged()
    }

    fun clearSelection() {
        val old = selectedPosition
        selectedPosition = RecyclerView.NO_POSITION
        if (old != RecyclerView.NO_POSITION) notifyItemChanged(old)
    }

    /**
     * An unknown id gives index -1 (NO_POSITION), which clears the highlight.
     */
    fun selectCategory(categoryId: String) {
        // This finds the first row with the id. For example, if the highlight is on row 2 and the
        // id is at row 5, only rows 2 and 5 are rebound.
        val index = categories.indexOfFirst { it.categoryId == categoryId }
        val old = selectedPosition
        selectedPosition = index
        if (old != RecyclerView.NO_POSITION) notifyItemChanged(old)
        if (index != RecyclerView.NO_POSITION) notifyItemChanged(index)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_category, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val category = categories[position]
        val isSelected = position == selectedPosition
        // If specialCategoryId is null, no row matches, and the special color applies whether or
        // not the row is selected.
        val isSpecial = specialCategoryId != null && category.categoryId == specialCategoryId

        holder.tvName.text = category.categoryName

        // Особая категория выделяется жёлтым цветом
        val textColor = if (isSpecial) Color.parseColor("#FFC107") else Color.WHITE
        holder.tvName.setTextColor(textColor)
        holder.vAccent.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE

        holder.itemView.setBackgroundResource(
            if (isSelected) R.drawable.bg_category_selected else android.R.color.transparent
        )

        holder.itemView.setOnClickListener {
            // The position is read at tap time because rows can move after binding, and
            // NO_POSITION means the row is being removed, so the tap is ignored.
            val pos = holder.bindingAdapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            val old = selectedPosition
            selectedPosition = pos
            if (old != RecyclerView.NO_POSITION) notifyItemChanged(old)
            notifyItemChanged(pos)
            // The callback runs after the highlight update, and tapping the row that is already
            // selected fires it again.
            onCategorySelected(categories[pos])
        }
    }

    override fun getItemCount() = categories.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tvCategoryName)
        val vAccent: View = view.findViewById(R.id.vAccent)
    }
}
