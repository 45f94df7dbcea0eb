package com.zaltatro.dorvatia.allinone.watch.music.entity

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity

/**
 * Public-chat message that guides the viewer to the song list; its content is the guide (cover,
 * tips and whether the viewer already has favourites).
 */
class MusicSongGuidePublicEntity(val content: MusicSongGuideEntity) : MobileSocketEntity()
