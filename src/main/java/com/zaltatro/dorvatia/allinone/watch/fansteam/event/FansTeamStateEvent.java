package com.zaltatro.dorvatia.allinone.watch.fansteam.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted by ChatMsgParser after the viewer's own chat line in a normal room, when the fans team
 * prompt is due (FansTeamManager.shouldNotify); it carries nothing.
 */
public class FansTeamStateEvent implements BaseMarker {
}
