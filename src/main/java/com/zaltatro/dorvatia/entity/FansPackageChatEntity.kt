/*
 * Socket message whose content carries one fan-team red packet, null until assigned.
 */
package com.zaltatro.dorvatia.entity

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity

class FansPackageChatEntity : MobileSocketEntity() {
    var content: FansTeamPackageEntity? = null
}
