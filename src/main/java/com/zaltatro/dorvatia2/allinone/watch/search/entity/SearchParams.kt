/*
 * Carries default search entries and the currently chosen one through a Parcel between Android
 * components. The parcel constructor must read fields in the order writeToParcel writes them: the
 * typed list first, then the single parcelable.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.entity

import android.os.Parcel
import android.os.Parcelable
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class SearchParams : Parcelable, BaseEntity {

    var defaultSearchEntityList:List<DefaultSearchEntity>? = null
    var currentEntity:DefaultSearchEntity? = null

    constructor(){}

    constructor(parcel: Parcel) {
        // Rebuilt with the element CREATOR; a null list written by writeTypedList reads back as
        // null.
        defaultSearchEntityList = parcel.createTypedArrayList(DefaultSearchEntity.CREATOR)
        currentEntity = parcel.readParcelable<DefaultSearchEntity>(DefaultSearchEntity::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(defaultSearchEntityList)
        parcel.writeParcelable(currentEntity, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Parcelable mechanism looks up by
         * reflection.
         */
        @JvmField
        val CREATOR = ParamsCreator()
    }

    class ParamsCreator : Parcelable.Creator<SearchParams> {
        override fun createFromParcel(parcel: Parcel): SearchParams {
            return newParams(parcel)
        }

        override fun newArray(size: Int): Array<SearchParams?> {
            return newParamsArray(size)
        }

        fun newParams(parcel: Parcel): SearchParams {
            return SearchParams(parcel)
        }

        fun newParamsArray(size: Int): Array<SearchParams?> {
            return arrayOfNulls(size)
        }

    }
}
