/*
 * Drives a profile album section made of an add button, a horizontal photo strip and an
 * empty-state text. Incoming entries are copied into one photos list that the adapter also holds,
 * so every change to it is followed by refreshViews. bindView must run before the first bindData
 * or removePhotoById. If it doesn't, setupAdapter finds no RecyclerView, the adapter is never
 * attached, and later refreshes only notify it. Item clicks and add-button clicks are forwarded to
 * the listener at click time.
 */
package com.zaltatro.dorvatia.core.modul.user.ui

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.user.entity.PhotoInfo
import com.zaltatro.dorvatia.allinone.user.entity.UserAlbumDetailEntity

class UserAlbumDelegate(activity: Activity) : Delegate(activity) {

    private var recyclerView: RecyclerView? = null
    private var adapter: UserPreviewAlbumAdapter? = null
    /**
     * Upper limit from the bound data. The add button is hidden once the photo count reaches it,
     * so a value of 0 always hides both the add button and the empty text.
     */
    private var maxCount = 0
    private var addButton: View? = null
    private var emptyView: TextView? = null
    /**
     * Never replaced, only cleared and refilled, because the adapter holds this same instance.
     */
    private val photos = ArrayList<PhotoInfo>()
    var listener: SettingItemListener? = null

    override fun bindView(view: View?) {
        super.bindView(view)
        addButton = view?.findViewById<View>(R.id.fx_user_album_add)
        recyclerView = view?.findViewById<RecyclerView>(R.id.fx_user_rv_album)
        emptyView = view?.findViewById<TextView>(R.id.fx_tv_add_album)
    }

    fun bindData(data: UserAlbumDetailEntity) {
        photos.clear()
        data.photos.forEach { user ->
            val url = user.url
            val dynamicId = user.getDynamicId()
            photos.add(PhotoInfo(url, dynamicId))
        }
        maxCount = data.maxCount
        refreshViews()
    }

    /**
     * Removes every entry whose mId matches, not just the first. The views are refreshed even when
     * nothing matched.
     */
    fun removePhotoById(dynamicId: Long) {
        val iterator = photos.iterator()
        while (iterator.hasNext()) {
            val photo = iterator.next()
            if (dynamicId == photo.mId) {
                iterator.remove()
            }
        }
        refreshViews()
    }

    /**
     * Only forwards the index to the adapter and leaves photos unchanged.
     */
    fun removeAt(index: Int) {
        adapter?.setSelectedPosition(index)
    }

    /**
     * Worked example with maxCount 3: no photos shows the empty text, hides the strip and shows
     * the add button. Three photos shows the strip and hides both the empty text and the add
     * button.
     */
    private fun refreshViews() {
        if (adapter == null) {
            setupAdapter()
        } else {
            adapter?.notifyDataSetChanged()
        }

        if (photos.isEmpty()) {
            if (maxCount > 0) {
                emptyView?.visibility = View.VISIBLE
            } else {
                emptyView?.visibility = View.GONE
            }
            recyclerView?.visibility = View.GONE
        } else {
            emptyView?.visibility = View.GONE
            recyclerView?.visibility = View.VISIBLE
        }

        if (photos.size >= maxCount) {
            addButton?.visibility = View.GONE
        } else {
            addButton?.visibility = View.VISIBLE
        }
    }

    /**
     * Runs once, on the first refresh. The add button gets its click handler only here, so it does
     * nothing before data is first bound.
     */
    private fun setupAdapter() {
        recyclerView?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        adapter = UserPreviewAlbumAdapter(activity, photos)
        adapter?.setListener(object : UserPreviewAlbumAdapter.OnItemClickListener {
            override fun onItemClick(index: Int, clickedView: View) {
                listener?.onItemAction(index, clickedView)
            }
        })
        recyclerView?.adapter = adapter
        addButton?.setOnClickListener(View.OnClickListener {
            listener?.onPrimaryAction()
        })
    }
}
