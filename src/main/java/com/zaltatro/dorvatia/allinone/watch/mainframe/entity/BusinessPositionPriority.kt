package com.zaltatro.dorvatia.allinone.watch.mainframe.entity

/**
 * Priority of a business item kept at a fixed position in the recommend list: when two items
 * want the same position, the one with the larger value stays there (e.g. -1 banner, 2 refresh
 * bar and top-one card).
 */
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
annotation class BusinessPositionPriority
