/*
 * Declares a BaseEntity subtype with no fields or behaviour of its own.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class SearchAnchorEmptyEntity : BaseEntity
