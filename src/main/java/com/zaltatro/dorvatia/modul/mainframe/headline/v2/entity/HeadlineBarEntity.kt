/*
 * Merges a song column and a headline's item list into one ordered list for the bar, then picks a
 * display type for the songs and the operate items. Each setter stores its input, raises its
 * update flag and calls update(). update() rebuilds dataList from scratch: the song column goes
 * first, but only if it has content, and the headline items follow. It then chooses both types
 * from whether songs exist and how many headline items there are, and writes them onto the
 * matching entries.
 */
package com.zaltatro.dorvatia.modul.mainframe.headline.v2.entity

import com.zaltatro.dorvatia.modul.mainframe.headline.entity.HeadlineEntity
import com.zaltatro.dorvatia.modul.mainframe.headline.entity.SongColumnEntity

class HeadlineBarEntity : HeadlineEntity() {

    private var songColumnEntity: SongColumnEntity? = SongColumnEntity()
    var isSongColumnUpdate: Boolean = true
    private var headlineEntity: MoHeadlineEntity? = MoHeadlineEntity()
    var isHeadlineUpdate = true

    private val dataList: MutableList<HolderItem> = mutableListOf()
    /**
     * Returns the live backing list, not a copy, and it is never actually null. Any change a
     * caller makes is discarded by the next update().
     */
    fun getDataList(): MutableList<HolderItem>? = dataList

    var songUiType: Int? = 3
    var operateUiType: Int? = 3

    fun setSongEntity(songColumnEntity: SongColumnEntity?) {
        this.songColumnEntity = songColumnEntity
        songColumnEntity?.localSongUpdate = true
        isSongColumnUpdate = true
        update()
    }

    fun setMoHeadlineEntity(headlineEntity: MoHeadlineEntity?) {
        this.headlineEntity = headlineEntity
        isHeadlineUpdate = true
        update()
    }

    private fun update() {
        dataList.clear()
        val songColumnEntity = this.songColumnEntity
        if (songColumnEntity != null && songColumnEntity.hasContent()) {
            dataList.add(songColumnEntity)
        }
        // Elvis binds tighter than the comparison, so this reads (size ?: 0) > 0. A missing
        // headline or list adds nothing.
        if (headlineEntity?.list?.size ?: 0 > 0) {
            headlineEntity?.list?.let { dataList.addAll(it) }
        }

        var songUiType = 3
        var opUiType = 2
        // The count covers every entry in the headline list, not only HeadlineOperateEntity items.
        val opCount = getOperateCount()
        // This uses the same hasContent() test as the insertion above, so it is true exactly when
        // the song column was added to dataList.
        val hasSong = hasSongData()

        // ui types depend on whether songs exist and on the number of operate items
        when (hasSong) {
            // With songs present, 0 items gives songs type 0, 1 item gives type 1, and more items
            // give type 3. Operate items always get type 3 here.
            true -> when {
                opCount == 0 -> {
                    songUiType = 0
                    opUiType = 3
                }
                opCount == 1 -> {
                    songUiType = 1
                    opUiType = 3
                }
                else -> {
                    songUiType = 3
                    opUiType = 3
                }
            }
            // Without songs, 0 or 1 item gives type 0 and 2 items give type 1. Exactly 3 items
            // keeps the default 2, and 4 or more give type 3. songUiType stays 3.
            false -> {
                when {
                    opCount == 0 -> {
                        opUiType = 0
                    }
                    opCount == 1 -> {
                        opUiType = 0
                    }
                    opCount == 2 -> {
                        opUiType = 1
                    }
                    opCount == 3 -> {
                    }
                    else -> {
                        opUiType = 3
                    }
                }
            }
        }
        this.songUiType = songUiType
        this.operateUiType = opUiType
        // The song type is pushed down to each non-null song child as well as the column.
        dataList.forEachIndexed { _, item ->
            if (item is SongColumnEntity) {
                item.uiType = songUiType
                if(item.hasContent()){
                    item.list?.forEach { listItem->
                        if(listItem != null){
                            listItem.uiType = songUiType
                        }
                    }
                }
            } else if (item is HeadlineOperateEntity) {
                item.uiType = opUiType
            }
        }
    }

    private fun hasSongData(): Boolean {
        return songColumnEntity?.hasContent() == true
    }


    private fun getOperateCount(): Int {
        return headlineEntity?.list?.size ?: 0
    }

    fun hasData(): Boolean {
        return dataList.isNotEmpty()
    }
}
