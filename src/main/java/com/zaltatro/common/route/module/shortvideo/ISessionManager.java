package com.zaltatro.common.route.module.shortvideo;

import com.zaltatro.shortvideo.draft.entity.VideoDraft;
import com.zaltatro.shortvideo.entity.RecordSession;

/**
 * Owns the recording session of the short video recorder: hands it out, saves it periodically
 * while editing, and keeps it as a draft.
 */
public interface ISessionManager {

    /** Told when saveToDraft has finished. */
    interface DraftSaveListener {
        void onSaved(boolean success, VideoDraft draft);
    }

    /**
     * Told when the draft store has saved or deleted a draft; override the one you wait for.
     */
    abstract class DraftCallback {
        public void onSaved(boolean success, VideoDraft draft) {
        }

        public void onDeleted(boolean needToast, VideoDraft draft) {
        }
    }

    RecordSession obtainSession(int source);

    void releaseSession();

    boolean isFromDraft();

    void setLaunching(boolean launching);

    void startAutoSave();

    void stopAutoSave();

    void saveToDraft(boolean openTask, DraftSaveListener listener);
}
