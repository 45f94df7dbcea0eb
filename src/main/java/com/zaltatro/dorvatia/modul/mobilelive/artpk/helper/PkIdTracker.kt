/*
 * Process-wide singleton keeping a lazily created list of unique IDs plus an on/off flag; clearIds
 * empties the list and also turns the flag off.
 */
package com.zaltatro.dorvatia.modul.mobilelive.artpk.helper

/**
 * 记录一组ID，并保存一个开关状态
 */
internal object PkIdTracker {

    private var enabled = false
    private var loadedIds: ArrayList<Long>? = null

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun isEnabled() = enabled

    fun addId(id: Long?) {
        id?.let {
            if (loadedIds == null) {
                loadedIds = ArrayList()
            }

            // Duplicates are skipped, so each ID is stored at most once.
            if (loadedIds?.contains(it) != true) {
                loadedIds?.add(it)
            }
        }
    }

    fun removeId(id: Long?) = (id?.let { loadedIds?.remove(it) } == true)

    fun clearIds() {
        loadedIds?.clear()
        enabled = false
    }

}
