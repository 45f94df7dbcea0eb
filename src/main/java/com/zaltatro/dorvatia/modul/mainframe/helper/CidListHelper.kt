/*
 * Parses a configured list of id and name pairs into a lazily built map that is cached for the
 * process, and answers lookups by id against it. Both public methods go through loadCidMap, so the
 * first lookup does the parsing and every later call reuses the cached map.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2

object CidListHelper {
    private var cidNameMap: HashMap<Long?, String>? = null
    private fun loadCidMap(): Map<Long?, String?>? {
        // The map is built only once. Changes to the config after that are not seen, and if
        // parsing throws part way through, the entries parsed so far stay cached.
        if (cidNameMap == null) {
            cidNameMap = HashMap<Long?, String>()
            val cidList = FAConstant.getHomeMusicCardCidList()
            try {
                if (!StringUtils2.isEmpty(cidList)) {
                    val splits: Array<String> =
                        cidList.split(",").toTypedArray()
                    if (splits.size <= 0) {
                        return cidNameMap
                    }
                    for (next in splits) {
                        if (StringUtils2.isEmpty(next)) {
                            continue
                        }
                        val ss = next.split(":")
                            .toTypedArray()
                        if (ss.size <= 0) {
                            continue
                        }
                        // A non-numeric id is skipped, and the entries after it are still
                        // loaded into the cached map.
                        val cid = ss[0].trim().toLongOrNull() ?: continue
                        var name = ""
                        // An entry without a colon gets an empty name. Text after a second colon
                        // is dropped.
                        if (ss.size > 1) {
                            name = ss[1]
                        }
                        if (cidNameMap != null) {
                            cidNameMap!![cid] = name
                        }
                    }
                }
            } catch (e: java.lang.Exception) {
            }
        }
        return cidNameMap
    }

    fun containsCid(cid: Long): Boolean {
        // An id whose name is empty still counts as present, because the stored value is "" and
        // not null.
        if (loadCidMap() != null) {
            val name = loadCidMap()!![cid]
            if (name != null) {
                return true
            }
        }
        return false
    }

    fun getCidName(cid: Long): String? {
        val name =
            if (loadCidMap() != null) loadCidMap()!![cid] else null
        return name
    }
}
