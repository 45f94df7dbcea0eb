/*
 * Plain data holder for one MV record: its id, title and type label; an actor and a director, each
 * with a name, kugouId and userId; the add time, duration and cover URL; counters for plays,
 * comments and likes; and degrees and upDownRank. Every field is public, and each getter returns
 * its field unchanged. typeLabel starts as an empty string, while the other String fields stay
 * null until something sets them, so code that reads title or coverUrl must allow for null.
 */
package com.zaltatro.dorvatia.allinone.sdk.main.mv.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class FxMvEntity implements BaseEntity {

	public long mvId;
	public String title;
	public String typeLabel = "";
	public String actorName;
	public long actorKugouId;
	public long actorUserId;
	public String directorName;
	public long directorKugouId;
	public long directorUserId;
	public int addTime;
	public int duration;
	public String coverUrl;
	public int playCnt;
	public long degrees;
	public int upDownRank;
	public int commentCnt;
	public int likeCnt;

	public long getMvId() {
		return mvId;
	}

	public String getTitle() {
		return title;
	}

	public String getActorName() {
		return actorName;
	}

	public long getActorKugouId() {
		return actorKugouId;
	}

	public long getActorUserId() {
		return actorUserId;
	}

	public String getDirectorName() {
		return directorName;
	}

	public long getDirectorKugouId() {
		return directorKugouId;
	}

	public long getDirectorUserId() {
		return directorUserId;
	}

	public int getAddTime() {
		return addTime;
	}

	public int getDuration() {
		return duration;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public int getPlayCnt() {
		return playCnt;
	}

	public long getDegrees() {
		return degrees;
	}

	public int getUpDownRank() {
		return upDownRank;
	}

	public int getCommentCnt() {
		return commentCnt;
	}

	public int getLikeCnt() {
		return likeCnt;
	}

	public String getTypeLabel() {
		return typeLabel;
	}
}
