package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.callback;

/**
 * Told by the PK blood bar when it shows or hides and when the votes of the two sides change
 * (progress) or their counts are updated.
 */
public interface LivePkProgressListener {

    void onBloodBarShowed();

    void onBloodBarHidden();

    void onProgress(long mineVotes, long hisVotes);

    void onCountChanged(long mineVotes, long hisVotes);
}
