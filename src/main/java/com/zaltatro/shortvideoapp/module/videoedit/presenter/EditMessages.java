package com.zaltatro.shortvideoapp.module.videoedit.presenter;

/**
 * Ids of the messages the editor's presenters send each other through PresenterHost, besides the
 * ones PublishPresenter and SplitScreenPresenter already use (2 publishing starts, 45 published,
 * 5 seek to "seek_position", 54/55 split screen seeking and shown, 61 split screen panel opens,
 * 62/63 it closes). A panel that opens hides the top bar's actions (PublishPresenter's hide list),
 * one that closes shows them again (its show list).
 */
public final class EditMessages {
    /** The preview starts playing. */
    public static final int PLAY = 3;
    /** The preview pauses. */
    public static final int PAUSE = 4;
    /** Plays only "range_start".."range_end" of the merged video (ms); -1 end plays all. */
    public static final int PLAY_RANGE = 6;
    /** The pieces changed (clipped, split, reordered): the preview reloads them. */
    public static final int PIECES_CHANGED = 7;
    /** The clip panel opens for the current piece (top bar hidden). */
    public static final int CLIP_OPEN = 8;
    /** The clip panel closes, confirmed / cancelled. */
    public static final int CLIP_CONFIRMED = 20;
    public static final int CLIP_CANCELLED = 21;
    /** The split panel opens for the current piece (top bar hidden). */
    public static final int SPLIT_OPEN = 58;
    /** The split panel closes, confirmed / cancelled. */
    public static final int SPLIT_CONFIRMED = 59;
    public static final int SPLIT_CANCELLED = 60;
    /** The split screen panel opens (SplitScreenPresenter shows it). */
    public static final int SPLIT_SCREEN_OPEN = 61;
    /** The canvas changed: "canvas_index" is the selected canvas. */
    public static final int CANVAS_CHANGED = 10;
    /** The preview played to "position" of the merged video, "file_position" of piece "piece_index". */
    public static final int PROGRESS = 11;
    /** Only "range_start".."range_end" (times of its file) of piece "piece_index" plays, looped. */
    public static final int CLIP_PREVIEW = 12;

    public static final String KEY_SEEK_POSITION = "seek_position";
    public static final String KEY_RANGE_START = "range_start";
    public static final String KEY_RANGE_END = "range_end";
    public static final String KEY_CANVAS_INDEX = "canvas_index";
    public static final String KEY_PIECE_INDEX = "piece_index";
    public static final String KEY_FILE_POSITION = "file_position";
    public static final String KEY_POSITION = "position";

    private EditMessages() {
    }
}
