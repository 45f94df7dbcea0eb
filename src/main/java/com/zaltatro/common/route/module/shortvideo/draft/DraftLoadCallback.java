package com.zaltatro.common.route.module.shortvideo.draft;

import com.zaltatro.shortvideo.draft.entity.VideoDraft;

import java.util.List;

/**
 * Gets the drafts of the signed-in user, newest first, on the main thread.
 */
public interface DraftLoadCallback {
    void onDraftsLoaded(List<VideoDraft> drafts);
}
