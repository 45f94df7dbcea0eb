/*
 * Copies the song fields of a recorded-audio entity's info onto this audio entity, one field at a
 * time.
 */
package com.zaltatro.shortvideo.utils

import com.zaltatro.dorvatia.shortvideo.song.entity.AudioEntity
import com.zaltatro.shortvideoapp.module.audiocollection.entity.RecordAudioEntity

fun AudioEntity.copyRecordAudioEntity(entity: RecordAudioEntity?) {
    // A null entity or null info leaves the receiver unchanged, and no field is ever cleared.
    entity?.info?.let { rec ->
        audio_name = rec.audio_name
        cover = rec.cover
        chords = rec.chords
        start = rec.start
        end = rec.end
        dbeats = rec.dbeats
        audio_id = rec.audio_id
        audio_type = rec.audio_type
        hash = rec.hash
        author_name = rec.author_name
        albumAudioId = rec.album_audio_id
    }
}
