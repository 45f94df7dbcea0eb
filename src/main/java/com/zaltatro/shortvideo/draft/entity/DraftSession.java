package com.zaltatro.shortvideo.draft.entity;

/**
 * A session that the draft box can keep and resume: a recorded or imported video session, or a
 * montage session.
 */
public interface DraftSession {
}
