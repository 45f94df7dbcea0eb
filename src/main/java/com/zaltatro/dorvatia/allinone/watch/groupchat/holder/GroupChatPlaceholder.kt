/*
 * Declares a BaseMarker type with no members of its own.
 */
package com.zaltatro.dorvatia.allinone.watch.groupchat.holder

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class GroupChatPlaceholder : BaseMarker
