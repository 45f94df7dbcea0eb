/*
 * Carries a noble level, its name and a mystical value, and moves them through JSON parsing,
 * Android Parcel transport and copying. The companion's static helpers all forward to the CREATOR
 * object, which also serves as the Parcelable.Creator. writeToParcel and the Parcel constructor
 * must keep the same order: level, name, mystical.
 */
package com.zaltatro.android.kuqun.richlevel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import org.json.JSONObject

class YSNobleLevel() : Parcelable, BaseEntity {

    /**
     * 当前贵族等级
     */
    @SerializedName("level")
    var nobleLevel: Int = 0

    /**
     * 当前贵族名称
     */
    @SerializedName("name")
    var nobleName: String = ""

    /**
     * 地下属性等级
     */
    @SerializedName("mystical")
    var mystical: Int = 0

    constructor(nobleLevel: Int, nobleName: String) : this() {
        this.nobleLevel = nobleLevel
        this.nobleName = nobleName
    }

    /**
     * Reads the fields in the exact order writeToParcel wrote them; reordering either side would
     * mix up the values.
     */
    constructor(parcel: Parcel) : this() {
        nobleLevel = parcel.readInt()
        nobleName = parcel.readString() ?: "null"
        mystical = parcel.readInt()
    }

    /**
     * 复制贵族信息
     */
    fun copyNobleLevel(): YSNobleLevel {
        // Builds a separate instance with the three fields copied, so later changes to the copy
        // leave this object unchanged.
        return YSNobleLevel().apply {
            this.nobleLevel = this@YSNobleLevel.nobleLevel
            this.nobleName = this@YSNobleLevel.nobleName
            this.mystical = this@YSNobleLevel.mystical
        }
    }

    /**
     * A null destination writes nothing.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        if (dest != null) {
            dest.writeInt(nobleLevel)
            dest.writeString(nobleName)
            dest.writeInt(mystical)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * 是否未开通贵族，或者贵族等级小于4
         */
        @JvmStatic
        fun isOpenAndNobleLessV4(mySelfNoe: YSNobleLevel?) = CREATOR.isOpenAndNobleLessV42(mySelfNoe)

        @JvmStatic
        fun isOpenNoble(nobleLevel: YSNobleLevel?) = CREATOR.isOpenNoble2(nobleLevel)

        @JvmStatic
        fun isNobleLevelChange(oldNoe: YSNobleLevel?, newNoe: YSNobleLevel?) = CREATOR.isNobleLevelChanged(oldNoe, newNoe)

        @JvmStatic
        fun parseFromJson(jsonObject: JSONObject): YSNobleLevel? = CREATOR.parseFromJson2(jsonObject)

        @JvmField
        val CREATOR = NobleLevelCreator()
    }

    class NobleLevelCreator : Parcelable.Creator<YSNobleLevel> {
        override fun createFromParcel(parcel: Parcel) = fromParcel(parcel)

        override fun newArray(size: Int) = newTypedArray(size)

        fun fromParcel(parcel: Parcel) = YSNobleLevel(parcel)

        fun newTypedArray(size: Int) = arrayOfNulls<YSNobleLevel>(size)

        /**
         * 是否未开通贵族，或者贵族等级小于4
         */
        fun isOpenAndNobleLessV42(mySelfNoe: YSNobleLevel?): Boolean {
            // A missing level counts as not opened. For example, level 3 returns true and level 4
            // returns false.
            if (mySelfNoe == null) {
                return true
            }
            if (mySelfNoe.nobleLevel < 4) {
                return true
            }
            return false
        }

        fun isOpenNoble2(nobleLevel: YSNobleLevel?): Boolean {
            var isOpen = false
            // Opened means a non-null object whose level is above 0.
            if (nobleLevel != null && nobleLevel.nobleLevel > 0) {
                isOpen = true
            }
            return isOpen
        }

        /**
         * Two nulls are unchanged and a single null is a change. Otherwise only level and name are
         * compared, so level 5 with mystical 0 against the same level and name with mystical 2 is
         * not a change.
         */
        fun isNobleLevelChanged(oldNoe: YSNobleLevel?, newNoe: YSNobleLevel?): Boolean {
            if (oldNoe == null && newNoe == null) {
                return false
            }

            if ((oldNoe != null && newNoe == null) || (oldNoe == null && newNoe != null)) {
                return true
            }

            //老数据和新数据都不是null的话这里进行等级进行判断吧。
            return !((oldNoe?.nobleLevel == newNoe?.nobleLevel) && (oldNoe?.nobleName == newNoe?.nobleName))
        }

        /**
         * 解析出贵族属性
         */
        fun parseFromJson2(jsonObject: JSONObject): YSNobleLevel? {
            // Reads the nested noble object. A missing level or mystical becomes 0 and a missing
            // name becomes an empty string, while a missing or non-object noble yields null.
            val nobleObj = jsonObject.optJSONObject("noble")
            return if (nobleObj != null) {
                YSNobleLevel().apply {
                    this.nobleLevel = nobleObj.optInt("level")
                    this.nobleName = nobleObj.optString("name")
                    this.mystical = nobleObj.optInt("mystical")
                }
            } else {
                null
            }
        }
    }
}
