/*
 * Holds a mutable list of DataBean2 records, each made of nullable strings plus Int and Long
 * fields. A record's category can be set only through setCategory and read only through toString.
 */
package com.zaltatro.android.kuqun.kuqunchat.entities

class DataBeanList {
    val dataBeans: MutableList<DataBean2> = ArrayList()

    class DataBean2 {
        private val desc: String? = null
        var sign: String? = null
        var name: String? = null
        var icon: String? = null
        var link: String? = null
        var jump = 0
        var show = 0
        private var category = 0
        var containerId: Long = 0

        fun setCategory(category: Int) {
            this.category = category
        }

        override fun toString(): String {
            return "DataBean(desc=$desc, sign=$sign, name=$name, icon=$icon, link=$link, jump=$jump, show=$show, category=$category, containerId=$containerId)"
        }
    }
}
