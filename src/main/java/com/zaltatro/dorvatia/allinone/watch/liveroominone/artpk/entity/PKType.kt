/*
 * Holds string codes for three pk kinds; SOURCE retention keeps the annotation out of compiled
 * classes.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity

@Retention(AnnotationRetention.SOURCE)
annotation class PKType {
    companion object {

        /** 才艺Pk*/
        const val ART_PK = "1"

        /** 自由pk*/
        const val FREE_PK = "2"

        /** 多频pk*/
        const val Multi_PK = "3"
    }
}
