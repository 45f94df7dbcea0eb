package com.zaltatro.dorvatia.modul.mainframe.base.entity

/**
 * A list row that shows a title; the row types of the follow list build on it.
 */
open class CommonTitleEntity(val title: String)
