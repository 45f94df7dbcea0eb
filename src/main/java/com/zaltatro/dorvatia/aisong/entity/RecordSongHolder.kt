/*
 * Wraps a nullable RecordSongEntity in a read-only holder.
 */
package com.zaltatro.dorvatia.aisong.entity

class RecordSongHolder (val entity: RecordSongEntity?){
}
