/*
 * Gathers the string widget keys of the joy menu as constants inside a source-retention
 * annotation, so the annotation leaves no trace at runtime while the constants stay usable as
 * plain strings. The manager's badge lookup treats two of these keys as prefixes.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.helper

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

class JoyMenuWidgetType {
    @Retention(AnnotationRetention.SOURCE)
    annotation class WidgetKey {
        companion object {
            const val Follow: String = "follow"
            const val Game: String = "game"
            /**
             * getBadgeCount maps any key starting with "notice" to this entry; "web_notice" does
             * not start with it and needs an exact match.
             */
            const val CommonNotice: String = "notice"
            const val CommonWebNotice: String = "web_notice"
            const val GameVideo: String = "gameVideo"
            const val MiniProgram: String = "miniProgram"
            const val FreeGift: String = "FreeGift"
            const val H5Webview: String = "webContainer"
            const val Gift: String = "gift"
            const val SuspendTips: String = "suspendTips"
            const val AccomRecord: String = "AccomRecord"
            const val TalentHeadlineCongratulation: String = "TalentHeadlineCongratulation"
            const val TitleSong: String = "titleSong"
            const val HighLight: String = "highLight"
            const val BookLive: String = "bookLive"
            /**
             * Keys starting with this value share its badge count in getBadgeCount.
             */
            const val WeekSpokes: String = "weekSpokes"
            const val TopicInfo: String = "topicInfo"
            const val TravelWorld_ASSIGNSPOT: String = "travelworld_assignspot"
            const val TravelWorld_SENDER: String = "travelworld_sender"
            const val TravelWorld_HIDE: String = "travelworld_hide"
            const val MusicBlindBox: String = "musicBlindBox"
            const val PKBigAdventure_Gift: String = "PKBigAdventure_Gift"
            const val PKBigAdventure_Tips: String = "PKBigAdventure_Tips"
            const val BirthCelebrate: String = "birthCelebrate"
            const val CallbackStarOffline: String = "callbackStarOffline"
        }
    }
}
