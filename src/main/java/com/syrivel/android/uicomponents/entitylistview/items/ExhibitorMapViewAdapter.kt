/*
 * Shows a list of exhibitor entities in a RecyclerView, keeping them in one in-memory list.
 * Callers fill the list through appendRows or replaceRows, and each row is bound by the inner view
 * holder. The holder fills a row only when the entity is an ExhibitorShortlist. It shows a round
 * logo loaded with Glide, the name, the booth, an optional distance, a visited toggle and a
 * directions button. Toggling visited writes the new state through
 * FavoriteVisitableBoothDataProvider on a background thread and then redraws every row on the UI
 * thread.
 */
package com.syrivel.android.uicomponents.entitylistview.items

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.util.StateSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.syrivel.android.R
import com.syrivel.android.core.container.ContainerResources
import com.syrivel.android.core.service.ShowService
import com.syrivel.android.core.utils.ColorParser
import com.syrivel.domain.Constants
import com.syrivel.infrastructure.plist.XMLNode
import com.syrivel.infrastructure.android.dataprovider.FavoriteVisitableBoothDataProvider

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ExhibitorMapViewAdapter(var context: Context, node: XMLNode) : RecyclerView.Adapter<ExhibitorMapViewAdapter.ExhibitorMapViewHolder>(), RecyclerViewAdapterInterface {
    override fun getDataRows(): ArrayList<AbstractEntity> {
        return list
    }

    override fun deleteRow(previousEntityId: String?) {
    }

    override fun getClickedEntityId(): String {
        return Constants.EMPTY_STRING
    }

    /**
     * Empties the list but sends no change notification, so the RecyclerView keeps its old item
     * count until some later notify call.
     */
    override fun clearRows() {
        list.clear()
    }

    override fun requiresUpdateClickedEntityOnResume(): Boolean {
        return false
    }

    override fun isNearMeLayout(): Boolean {
        return false
    }

    override fun getEntityClass() = ExhibitorShortlist().javaClass

    /**
     * Linear scan where the first match wins; returns -1 when entityId is null or empty, or when
     * no row has that id.
     */
    override fun findItemIndexById(entityId: String?): Int {
        // Find data row index
        var dataRowIndex = -1
        // Resolves to getDataRows(), which is the same list instance the adapter binds from.
        val dataRows = dataRows
        if (!TextUtils.isEmpty(entityId)) {
            for (i in 0 until dataRows.size) {
                if (dataRows[i].id == entityId) {
                    dataRowIndex = i
                    break
                }
            }
        }
        return dataRowIndex
    }

    override fun getLayoutId(): Int {
        return R.layout.list_exhibitors_shortlist
    }

    override fun updateEditedEntity(entity: AbstractEntity?) {
    }

    /**
     * Read from the node once, when the adapter is constructed.
     */
    var targetRef: String? = node.getAttribute("targetRef")
    var dataType: String? = node.getAttribute("dataType")
    /**
     * Backing store for item count, binding, appending, replacing and clearing; getDataRows
     * returns this same instance, so callers who change it change what the adapter shows.
     */
    var list: ArrayList<AbstractEntity> = arrayListOf()
    /**
     * The elvis fallback stores Constants.EMPTY_STRING instead of null when the attribute lookup
     * returns null.
     */
    var targetParameterToSend: String? = node.getAttribute("targetParameterName") ?: Constants.EMPTY_STRING

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExhibitorMapViewAdapter.ExhibitorMapViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ExhibitorMapViewHolder(inflater, parent)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ExhibitorMapViewAdapter.ExhibitorMapViewHolder, position: Int) {
        val exhibitor = list[position]
        holder.bind(exhibitor)
    }

    override fun appendRows(rows: java.util.ArrayList<AbstractEntity>?) {
        // Size is taken before adding so the inserted range starts at the old end: with 5 rows and
        // 3 appended, positions 5 to 7 are announced. A null rows argument throws at the !! below.
        val startPosition = getItemCount()
        list.addAll(rows!!)
        this.notifyItemRangeInserted(startPosition, rows.size)
    }

    /**
     * Removes the half-open range fromIndex to toIndex, then inserts rows at fromIndex: with 10
     * rows, from 2 to 5 and 4 new rows, 3 are removed and 4 added, giving 11. A full redraw
     * follows because the count may change; out-of-range indices make subList throw.
     */
    override fun replaceRows(rows: ArrayList<AbstractEntity>?, fromIndex: Int, toIndex: Int) {
        // Remove old rows
        list.subList(fromIndex, toIndex).clear()
        // Add new rows
        list.addAll(fromIndex, rows!!)
        notifyDataSetChanged()
    }

    /**
     * Looks up every child view once at creation; each field is nullable and is unwrapped with !!
     * or ?. when bound.
     */
    inner class ExhibitorMapViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.list_exhibitors_shortlist, parent, false)) {

        private val cell: View?
        private val logo: ImageView?
        private val title: TextView?
        private val subTitle: TextView?
        private val dot: TextView?
        private val distance: TextView?
        private val icon1on: Button?
        private val icon1off: Button?
        private val icon2: Button?

        init {
            this.cell = itemView.findViewById(R.id.exhibitor_map_cell)
            this.logo = itemView.findViewById(R.id.exhibitor_map_view_image)
            this.title = itemView.findViewById(R.id.exhibitor_map_view_title)
            this.subTitle = itemView.findViewById(R.id.exhibitor_map_view_sub_title)
            this.dot = itemView.findViewById(R.id.exhibitor_map_view_dot)
            this.distance = itemView.findViewById(R.id.exhibitor_map_view_distance)
            this.icon1on = itemView.findViewById(R.id.exhibitor_map_view_icon_1_on)
            this.icon1off = itemView.findViewById(R.id.exhibitor_map_view_icon_1_off)
            this.icon2 = itemView.findViewById(R.id.exhibitor_map_view_icon_2)
        }

        /**
         * An entity that is not an ExhibitorShortlist leaves the recycled views exactly as the
         * previous bind set them.
         */
        fun bind(exhibitor: AbstractEntity) {
            if (exhibitor is ExhibitorShortlist) {
                val exhibitorShortlist = exhibitor
                // With no path, the placeholder is loaded directly; otherwise the URL is the
                // show's resourceUrl followed by the entity path, and the placeholder also covers
                // loading and failure.
                if (TextUtils.isEmpty(exhibitorShortlist.path)) {
                    Glide.with(context).load(R.drawable.exhibitor_placeholder).apply(RequestOptions().circleCrop().centerInside()).into(logo!!)
                } else {
                    var resourceUrl = ShowService.resolveShowParameters(context).resourceUrl
                    resourceUrl += exhibitorShortlist.path
                    Glide.with(context).load(resourceUrl).apply(RequestOptions().placeholder(R.drawable.exhibitor_placeholder).error(R.drawable.exhibitor_placeholder).circleCrop().centerInside()).into(logo!!)
                }

                title?.text = exhibitor.name
                subTitle?.text = "Booth " + exhibitorShortlist.booth
                // Integer.MAX_VALUE is ExhibitorShortlist's default and means no distance, so the
                // dot and the label are hidden; a distance of 120 shows "120 m".
                if (exhibitorShortlist.distance != Integer.MAX_VALUE) {
                    dot!!.visibility = View.VISIBLE
                    distance!!.visibility = View.VISIBLE
                    distance.text = exhibitorShortlist.distance.toString() + " m"
                } else {
                    dot!!.visibility = View.GONE
                    distance!!.visibility = View.GONE
                }

                // Exactly one of the two visited buttons is visible at a time, chosen by the
                // entity's flag.
                if (exhibitorShortlist.isVisited) {
                    icon1on!!.visibility = View.VISIBLE
                    icon1off!!.visibility = View.GONE
                } else {
                    icon1on!!.visibility = View.GONE
                    icon1off!!.visibility = View.VISIBLE
                }
                // Listeners are rebuilt on every bind so that a recycled holder acts on the entity
                // it is showing now.
                icon1on.setOnClickListener(IconOneOnClickListener(this, exhibitor))
                icon1off.setOnClickListener(IconOneOffClickListener(this, exhibitor))
                icon2!!.setOnClickListener(IconTwoClickListener(this, exhibitor))
                icon2.text = ContainerResources.getLocalizedString(context, "directions")

                itemView.setOnClickListener(ItemClickListener(this, exhibitor))

                // Falls back to the white color resource when the entity has no background color
                // string.
                if (!TextUtils.isEmpty(exhibitor.backgroundColor)) {
                    cell!!.background = getSelectorDrawable(ColorParser.parseColor(exhibitor.backgroundColor))
                } else {
                    cell!!.background = getSelectorDrawable(ContextCompat.getColor(context, R.color.white))
                }
            }
        }

        /**
         * Reads the current state from the provider, not from the entity flag, then stores the
         * opposite state and mirrors it into the entity. parseInt throws on a non-numeric id_2,
         * and the cast throws for other entity types. The UI-thread notify redraws all rows so the
         * visited buttons swap.
         */
        fun toggle(exhibitor: AbstractEntity) {
            doAsync {
                val provider = FavoriteVisitableBoothDataProvider(context)
                val id = Integer.parseInt(exhibitor.id_2)
                val visited = provider.isVisited(id)
                if (!visited) {
                    provider.markExhibitorAsVisited(id)
                } else {
                    provider.markExhibitorAsNotVisited(id)
                }
                (exhibitor as ExhibitorShortlist).isVisited = !visited
                uiThread {
                    notifyDataSetChanged()
                }
            }
        }

        /**
         * StateListDrawable uses the first state that matches, and WILD_CARD matches every state,
         * so the pressed color must be added first or it would never show. The pressed color fades
         * out over 400 ms.
         */
        private fun getSelectorDrawable(backgroundColor: Int): StateListDrawable {
            val pressed = ColorDrawable(ContainerResources.getColor(context, "ton3"))
            val states = StateListDrawable()
            states.setExitFadeDuration(400)
            states.addState(intArrayOf(android.R.attr.state_pressed), pressed)
            states.addState(StateSet.WILD_CARD, ColorDrawable(backgroundColor))
            return states
        }
    }
}
