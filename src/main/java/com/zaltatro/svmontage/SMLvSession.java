package com.zaltatro.svmontage;

import com.zaltatro.shortvideo.draft.entity.DraftSession;

/**
 * A montage session kept in the draft box; SessionManager only tests drafts against this type.
 */
public class SMLvSession implements DraftSession {
}
