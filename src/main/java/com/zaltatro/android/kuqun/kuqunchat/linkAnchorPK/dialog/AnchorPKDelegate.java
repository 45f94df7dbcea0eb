package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.dialog;

/**
 * What the anchor PK dialog (KuqunAnchorPKDialog) reports to the anchor PK controller that shows
 * it.
 */
public interface AnchorPKDelegate {

    /** The dialog went away; available is whether the PK entry may be offered again. */
    void onPKDialogDismiss(boolean available);

    /** The group entry or the idle view was tapped: the group's PK page opens. */
    void onGroupEntryClick(int groupId);

    /** The action button of the idle dialog: cancel false starts matching, true withdraws it. */
    void onPKActionClick(boolean cancel);

    /** The link button: the matched anchors are linked. */
    void onLinkClick();

    /** Matching ran out of time while the dialog was up. */
    void onMatchTimeout();
}
