/*
 * Refreshes song and group state whenever a group message arrives. accept takes non-null messages
 * of type 102, 103, 104, 106 or 131 that have mode 0. handle then submits a task to the
 * dispatcher's executor that requests a song list update and refreshes group info, so the
 * dispatching thread is never blocked.
 */
package com.zaltatro.android.kuqun.msgdispatch;

import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.playlist.manager.KuqunSongManager;
import com.zaltatro.common.msgcenter.entity.MsgEntity;

public class GroupMsgHandler extends MsgHandler {

	public GroupMsgHandler(MsgDispatcher dispatcher) {
		super(dispatcher);
	}

	@Override
	public boolean accept(MsgEntity msgEntity) {
		if (msgEntity == null) {
			return false;
		}
		return (msgEntity.msgtype == 102
				|| msgEntity.msgtype == 103
				|| msgEntity.msgtype == 104
				|| msgEntity.msgtype == 131
				|| msgEntity.msgtype == 106)
				&& msgEntity.mode == 0;
	}

	@Override
	public void handle(MsgEntity msgEntity) {
		dispatcher.getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				KuqunSongManager.getInstance().requestUpdate(true);
				GroupStatusManager.getInstance().refreshGroupInfo();
			}

		});
	}

}
