/*
 * Stateless list item type extending BaseEntity, with no fields.
 */
package com.zaltatro.dorvatia.modul.livehall.adapter.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class LookMoreEntity: BaseEntity
