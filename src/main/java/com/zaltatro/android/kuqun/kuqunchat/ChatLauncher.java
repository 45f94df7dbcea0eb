package com.zaltatro.android.kuqun.kuqunchat;

import com.zaltatro.android.common.delegate.DelegateFragment;

/**
 * Opens a room entry's H5 page in a web panel over the chat and remembers which entry it opened,
 * so that chat messages carrying that entry's id reach the open page.
 */
public class ChatLauncher {

    private final KuqunWebDialog webDialog = new KuqunWebDialog();

    /** The id of the entry whose page was launched last; 0 before any entry is set. */
    private long entryId;

    public void setEntryId(long entryId) {
        this.entryId = entryId;
    }

    public long getEntryId() {
        return entryId;
    }

    /**
     * Loads url in the web panel; fromLocation tells the panel where the entry was opened from,
     * and callback hears when the panel closes.
     */
    public void launch(DelegateFragment fragment, String url, int fromLocation, KuqunWebDialog.RankCallback callback) {
        webDialog.open(fragment, url, fromLocation, callback);
    }

    /**
     * Passes text to the open page when id is the launched entry's id; other ids and an id of 0
     * are ignored.
     */
    public void openWithText(String text, long id) {
        if (id == 0L || id != entryId) {
            return;
        }
        webDialog.showMessage(text);
    }
}
