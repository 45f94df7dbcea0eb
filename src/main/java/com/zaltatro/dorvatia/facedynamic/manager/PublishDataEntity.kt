/*
 * Read-only holder for report text, AI generator ids and two nullable integer sizes.
 */
package com.zaltatro.dorvatia.facedynamic.manager

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class PublishDataEntity(val faceDynamicReportData: String?, val aiGeneratorIds: String?, val fileSize: Int?, val aiFileSize: Int?) : BaseEntity
