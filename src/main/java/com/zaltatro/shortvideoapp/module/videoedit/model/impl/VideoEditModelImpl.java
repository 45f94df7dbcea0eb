/*
 * Holds the editing state of one session, reading the pieces from the session's beat entity on
 * each call rather than keeping a copy. Timing adds up each piece's length (its start-to-end span,
 * else its whole duration, times loopCount above 1) to place the pieces on the merged timeline.
 * Split screen choices sit in a SparseArray keyed by piece index, seeded from the session and
 * filled lazily with one-part entries. The split screen panel saves a snapshot when it opens;
 * finishSplitScreenEdit restores it unless setSplitScreenParam confirmed a choice. Canvas,
 * transition and automatic effect settings are plain fields.
 */
package com.zaltatro.shortvideoapp.module.videoedit.model.impl;

import android.util.SparseArray;

import com.zaltatro.dorvatia.shortvideo.song.entity.AudioEntity;
import com.zaltatro.shortvideo.common.utils.DateUtil;
import com.zaltatro.shortvideo.entity.RecordSession;
import com.zaltatro.shortvideo.media.api.effect.CurveAnimationParamNode;
import com.zaltatro.shortvideo.media.api.effect.PictureDynamicParamNode;
import com.zaltatro.shortvideo.media.api.effect.SplitScreenParamNode;
import com.zaltatro.shortvideoapp.module.videoedit.entity.SvSplitScreenParamNode;
import com.zaltatro.shortvideoapp.module.videoedit.entity.VideoCanvasEntity;
import com.zaltatro.shortvideoapp.module.videoedit.entity.VideoEditPlayParam;
import com.zaltatro.shortvideoapp.module.videoedit.entity.VideoFunEntity;
import com.zaltatro.shortvideoapp.module.videoedit.model.VideoEditModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The edit model of one recording session: the pieces are the session's beat entity's play
 * params, played one after the other; canvas, split screen and automatic effects are kept here
 * until the publish step copies them into the session.
 */
public class VideoEditModelImpl implements VideoEditModel {
    /** Length of the transition between two pieces that have one (transformType > 0), in ms. */
    private static final long TRANSITION_DURATION = 500L;
    /** Split screen types the panel offers: the number of parts, 1 being no split (SplitScreenAdapter). */
    private static final int[] SPLIT_SCREEN_TYPES = {1, 2, 3, 4};

    /**
     * Fixed at construction; getEditMode documents the values.
     */
    private final int editMode;
    private final EditState editState = new EditState();
    /**
     * Null until setRecordSession; session-backed getters then give empty lists or null.
     */
    private RecordSession recordSession;
    private boolean imageMode;
    private final List<VideoCanvasEntity> canvasList = new ArrayList<>();
    /**
     * Starts at -1, outside canvasList; setSelectedCanvasIndex stores any value without a range
     * check.
     */
    private int canvasIndex = -1;
    private boolean canvasApplyAll;
    private boolean translateApplyAll;
    /**
     * -1 until a type is set; setTranslateApplyAllType stores it even when apply-all is off.
     */
    private int translateApplyAllType = -1;
    /**
     * Keyed by piece index; it may hold keys at or past the piece count, since getSplitScreenParam
     * and setSplitScreenType accept any index.
     */
    private final SparseArray<SplitScreenParamNode> splitScreenParams = new SparseArray<>();
    /**
     * Set by saveSplitScreenSnapshot, read and then cleared by finishSplitScreenEdit.
     */
    private SparseArray<SplitScreenParamNode> splitScreenSnapshot;
    private boolean splitScreenApplyAll;
    private int splitScreenApplyAllType;
    /**
     * -1 until set; setApplyAllPartCount also copies positive counts into splitScreenApplyAllType.
     */
    private int applyAllPartCount = -1;
    private boolean splitScreenEnabled;
    /**
     * Must be true for finishSplitScreenEdit to restore the snapshot.
     */
    private boolean splitScreenEditing;
    /**
     * Set when setSplitScreenParam gets a non-null node; reset by every finishSplitScreenEdit.
     */
    private boolean splitScreenConfirmed;
    /**
     * Backs both isAutoEffectMode and isAutoEffectAnim.
     */
    private boolean autoEffectAnim;
    /**
     * Replaced, never changed in place, by applyAutoEffectAnim.
     */
    private List<CurveAnimationParamNode> autoEffectAnimParam = new ArrayList<>();
    /**
     * Null means getBeatTemplatePath falls back to the session's template path.
     */
    private String beatJsonPath;

    /**
     * editMode is stored as given; four canvases are always prepared in the order black, white,
     * blur, heavy blur, so canvas indices 0 to 3 follow that order.
     */
    public VideoEditModelImpl(int editMode) {
        this.editMode = editMode;
        // The canvases offered by default: black and white backgrounds and the blurred picture.
        canvasList.add(canvas("canvas_black", 0, android.R.color.black, 0f));
        canvasList.add(canvas("canvas_white", 0, android.R.color.white, 0f));
        // The two blur entries have bgType 1 and no colour resource; they differ only in gauss,
        // 0.5 here and 1 on the next line.
        canvasList.add(canvas("canvas_blur", 1, 0, 0.5f));
        canvasList.add(canvas("canvas_blur_heavy", 1, 0, 1f));
    }

    /**
     * Builds an entry with imagePath left null.
     */
    private static VideoCanvasEntity canvas(String id, int bgType, int resId, float gauss) {
        VideoCanvasEntity entity = new VideoCanvasEntity();
        entity.canvasId = id;
        entity.bgType = bgType;
        entity.resId = resId;
        entity.gauss = gauss;
        return entity;
    }

    @Override
    public RecordSession getRecordSession() {
        return recordSession;
    }

    /**
     * Renumbers itemIndex to each piece's list position, which updatePlayParam relies on, then
     * seeds splitScreenParams by list position; existing entries are overwritten but never
     * cleared.
     */
    @Override
    public void setRecordSession(RecordSession recordSession) {
        this.recordSession = recordSession;
        // With a null session or no beat entity this list is empty, so nothing is renumbered.
        List<VideoEditPlayParam> params = getPlayParamList();
        for (int i = 0; i < params.size(); i++) {
            params.get(i).itemIndex = i;
        }
        if (recordSession != null && recordSession.getSplitScreenParamNode() != null) {
            List<?> nodes = recordSession.getSplitScreenParamNode();
            for (int i = 0; i < nodes.size(); i++) {
                // The session list is untyped here; only SplitScreenParamNode entries are kept,
                // under their list index.
                if (nodes.get(i) instanceof SplitScreenParamNode) {
                    splitScreenParams.put(i, (SplitScreenParamNode) nodes.get(i));
                }
            }
        }
    }

    @Override
    public EditState getEditState() {
        return editState;
    }

    @Override
    public int getEditMode() {
        return editMode;
    }

    /** Nothing is lost when there is no piece to edit. */
    @Override
    public boolean canExitDirectly() {
        // Also true when there is no session or beat entity, since the list is then empty.
        return getPlayParamList().isEmpty();
    }

    /** Uploaded videos play whole: a piece without an end plays to its own duration. */
    @Override
    public void prepareUploadMode() {
        // Example: startTime 0, endTime 0, duration 8000 gives endTime 8000; startTime 1000 with
        // endTime 3000 is left alone.
        for (VideoEditPlayParam param : getPlayParamList()) {
            if (param.endTime <= param.startTime) {
                param.endTime = param.startTime + param.duration;
            }
        }
    }

    @Override
    public List<VideoEditPlayParam> getPlayParamList() {
        // A fresh empty list, so anything added to it never reaches the session.
        if (recordSession == null || recordSession.getBeatEntity() == null) {
            return new ArrayList<>();
        }
        // The beat entity's own list: changes made through it, like updatePlayParam, land in the
        // session.
        return recordSession.getBeatEntity().mEditPlayParamList;
    }

    @Override
    public VideoEditPlayParam getPlayParam(int index) {
        List<VideoEditPlayParam> params = getPlayParamList();
        // An out-of-range index gives null rather than throwing.
        return index >= 0 && index < params.size() ? params.get(index) : null;
    }

    @Override
    public VideoEditPlayParam getCurrentPlayParam() {
        return getPlayParam(getCurrentPlayIndex());
    }

    /** The selected piece, else the first. */
    @Override
    public int getCurrentPlayIndex() {
        // Returns 0 even for an empty list, so getCurrentPlayParam then gives null.
        List<VideoEditPlayParam> params = getPlayParamList();
        for (int i = 0; i < params.size(); i++) {
            if (params.get(i).isSelect) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void updatePlayParam(VideoEditPlayParam param) {
        List<VideoEditPlayParam> params = getPlayParamList();
        // Replaces the entry at param.itemIndex, so itemIndex must match the list position; null
        // or out-of-range params are ignored.
        if (param != null && param.itemIndex >= 0 && param.itemIndex < params.size()) {
            params.set(param.itemIndex, param);
        }
    }

    /**
     * Example: start 1000, end 4000, loopCount 1.5 gives 3000 times 1.5 = 4500 ms; loopCount 0 or
     * 1 leaves 3000; the product is truncated to a whole ms.
     */
    private static long pieceDuration(VideoEditPlayParam param) {
        long length = param.endTime > param.startTime ? param.endTime - param.startTime : param.duration;
        return param.loopCount > 1 ? (long) (length * param.loopCount) : length;
    }

    @Override
    public long getItemStartTime(int index) {
        List<VideoEditPlayParam> params = getPlayParamList();
        long start = 0;
        // Sums the pieces before index, with transitions adding nothing; an index past the end
        // gives the total. Example: lengths 3000 and 4500 put index 2 at 7500.
        for (int i = 0; i < index && i < params.size(); i++) {
            start += pieceDuration(params.get(i));
        }
        return start;
    }

    @Override
    public long getTransitionDuration(int index) {
        VideoEditPlayParam param = getPlayParam(index);
        // Every transformType above 0 gets the same 500 ms; 0, negatives and missing pieces give
        // -1.
        return param != null && param.transformType > 0 ? TRANSITION_DURATION : -1;
    }

    @Override
    public int getPlayOffset(int index, int maxOffset) {
        VideoEditPlayParam param = getPlayParam(index);
        if (param == null) {
            return 0;
        }
        // Clamped to maxOffset and to the piece's last ms, never below 0. Example: length 4500,
        // maxOffset 10000 gives 4499; length 0 gives 0.
        return (int) Math.max(0, Math.min(maxOffset, pieceDuration(param) - 1));
    }

    @Override
    public long getVideoDuration() {
        // The start is always 0, so this equals getTotalDuration.
        return getEndMls() - getStartMls();
    }

    @Override
    public long getTotalDuration() {
        // The start time of the slot just past the last piece, which is the sum of all piece
        // lengths.
        return getItemStartTime(getPlayParamList().size());
    }

    @Override
    public long getStartMls() {
        return 0;
    }

    @Override
    public long getEndMls() {
        return getTotalDuration();
    }

    @Override
    public String formatDuration(long durationMs) {
        return DateUtil.formatDuration(durationMs, false);
    }

    @Override
    public String formatTime(long timeMs) {
        // Whole seconds as minutes:seconds, negatives shown as 00:00, minutes never rolled into
        // hours; Locale.US keeps ASCII digits. Example: 125999 ms gives 02:05, 3725000 gives
        // 62:05.
        long seconds = Math.max(0, timeMs) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public boolean isImageMode() {
        return imageMode;
    }

    @Override
    public void setImageMode(boolean imageMode) {
        this.imageMode = imageMode;
    }

    @Override
    public List<VideoCanvasEntity> getCanvasList() {
        // The field itself, so a change a caller makes to it changes the offered canvases.
        return canvasList;
    }

    @Override
    public int getCanvasIndex() {
        return canvasIndex;
    }

    @Override
    public void setSelectedCanvasIndex(int index) {
        this.canvasIndex = index;
    }

    @Override
    public boolean isCanvasApplyAll() {
        return canvasApplyAll;
    }

    @Override
    public void setCanvasApplyAll(boolean applyAll) {
        this.canvasApplyAll = applyAll;
    }

    @Override
    public void setTranslateApplyAll(boolean applyAll) {
        this.translateApplyAll = applyAll;
    }

    @Override
    public void setTranslateApplyAllType(int type) {
        this.translateApplyAllType = type;
        // Written into each piece only if setTranslateApplyAll(true) came first; turning apply-all
        // on later does not re-apply the stored type.
        if (translateApplyAll) {
            for (VideoEditPlayParam param : getPlayParamList()) {
                param.transformType = type;
            }
        }
    }

    @Override
    public List<VideoFunEntity> getSplitScreenFunList() {
        // Built anew on each call, one entry per type in the order 1 to 4.
        List<VideoFunEntity> list = new ArrayList<>();
        for (int type : SPLIT_SCREEN_TYPES) {
            VideoFunEntity entity = new VideoFunEntity();
            entity.type = type;
            list.add(entity);
        }
        return list;
    }

    /** The piece's split screen; a piece never split shows whole (one part). */
    @Override
    public SplitScreenParamNode getSplitScreenParam(int index) {
        SplitScreenParamNode node = splitScreenParams.get(index);
        // A missing entry is created with one part and stored, so a read also adds an entry that a
        // later snapshot includes.
        if (node == null) {
            node = new SplitScreenParamNode();
            node.partCount = 1;
            splitScreenParams.put(index, node);
        }
        return node;
    }

    @Override
    public void setSplitScreenParam(int index, SvSplitScreenParamNode node, boolean applyAll) {
        if (node != null) {
            // Marks the choice confirmed so finishSplitScreenEdit keeps it instead of restoring
            // the snapshot; a null node changes nothing.
            splitScreenConfirmed = true;
            setSplitScreenType(index, node.partCount, applyAll);
        }
    }

    @Override
    public void setSplitScreenType(int index, int type, boolean applyAll) {
        int count = getPlayParamList().size();
        // With applyAll every piece gets the type and index is ignored; otherwise only index
        // changes.
        for (int i = 0; i < count; i++) {
            if (applyAll || i == index) {
                getSplitScreenParam(i).partCount = type;
            }
        }
        // An index past the pieces is still stored when not applying to all; a negative index
        // changes nothing.
        if (!applyAll && index >= count) {
            getSplitScreenParam(index).partCount = type;
        }
    }

    @Override
    public List<SplitScreenParamNode> getSplitScreenParamNode() {
        List<SplitScreenParamNode> list = new ArrayList<>();
        // One stored node per piece in order, with one-part defaults created for pieces never
        // split, so changing a returned node changes the model.
        for (int i = 0; i < getPlayParamList().size(); i++) {
            list.add(getSplitScreenParam(i));
        }
        return list;
    }

    @Override
    public boolean isSplitScreenApplyAll() {
        return splitScreenApplyAll;
    }

    @Override
    public void setSplitScreenApplyAll(boolean applyAll) {
        this.splitScreenApplyAll = applyAll;
    }

    @Override
    public int getSplitScreenApplyAllType() {
        return splitScreenApplyAllType;
    }

    @Override
    public void setSplitScreenApplyAllType(int type) {
        this.splitScreenApplyAllType = type;
    }

    @Override
    public void setApplyAllPartCount(int partCount) {
        this.applyAllPartCount = partCount;
        // Example: 3 sets both fields to 3; 0 or -1 sets only applyAllPartCount.
        if (partCount > 0) {
            splitScreenApplyAllType = partCount;
        }
    }

    @Override
    public void setSplitScreenEnabled(boolean enabled) {
        this.splitScreenEnabled = enabled;
    }

    @Override
    public void setSplitScreenEditing(boolean editing) {
        this.splitScreenEditing = editing;
    }

    @Override
    public SparseArray<SplitScreenParamNode> getSplitScreenSnapshot() {
        SparseArray<SplitScreenParamNode> copy = new SparseArray<>();
        // Each node is copied with only its partCount, so later changes to the stored nodes do not
        // reach the copy.
        for (int i = 0; i < splitScreenParams.size(); i++) {
            SplitScreenParamNode node = new SplitScreenParamNode();
            node.partCount = splitScreenParams.valueAt(i).partCount;
            copy.put(splitScreenParams.keyAt(i), node);
        }
        return copy;
    }

    @Override
    public void saveSplitScreenSnapshot(SparseArray<SplitScreenParamNode> snapshot) {
        // Stored by reference; finishSplitScreenEdit restores from it only while
        // setSplitScreenEditing(true) is in effect.
        this.splitScreenSnapshot = snapshot;
    }

    /**
     * Ends the panel's editing: a choice that was not confirmed (setSplitScreenParam) is undone by
     * putting back the snapshot taken when the panel opened.
     */
    @Override
    public void finishSplitScreenEdit() {
        // A restore needs all three: editing on, no confirmation and a saved snapshot. Entries
        // created while the panel was open and missing from the snapshot are dropped by the clear.
        if (splitScreenEditing && !splitScreenConfirmed && splitScreenSnapshot != null) {
            splitScreenParams.clear();
            for (int i = 0; i < splitScreenSnapshot.size(); i++) {
                // The snapshot's own nodes become the stored ones.
                splitScreenParams.put(splitScreenSnapshot.keyAt(i), splitScreenSnapshot.valueAt(i));
            }
        }
        // All three are reset whatever happened, so the next panel session starts unconfirmed and
        // needs a new snapshot.
        splitScreenEditing = false;
        splitScreenConfirmed = false;
        splitScreenSnapshot = null;
    }

    @Override
    public boolean isAutoEffectMode() {
        // The same flag as isAutoEffectAnim.
        return autoEffectAnim;
    }

    @Override
    public boolean isAutoEffectAnim() {
        return autoEffectAnim;
    }

    @Override
    public void setAutoEffectAnim(boolean autoEffectAnim) {
        // Sets the flag only; the animation list stays as applyAutoEffectAnim last left it.
        this.autoEffectAnim = autoEffectAnim;
    }

    /** Takes the session's automatic animation when it is on, none when it is off. */
    @Override
    public void applyAutoEffectAnim(boolean autoEffectAnim) {
        this.autoEffectAnim = autoEffectAnim;
        List<CurveAnimationParamNode> sessionParams = recordSession != null ? recordSession.getAutoEffectAnimParam() : null;
        // When on, the session's list itself is kept, not a copy; when on but the session has no
        // params, the list is a new empty one.
        autoEffectAnimParam = autoEffectAnim && sessionParams != null ? sessionParams : new ArrayList<CurveAnimationParamNode>();
    }

    @Override
    public List<CurveAnimationParamNode> getAutoEffectAnimParam() {
        return autoEffectAnimParam;
    }

    @Override
    public List<PictureDynamicParamNode> getPictureDynamicParamNodeList() {
        List<PictureDynamicParamNode> list = recordSession != null ? recordSession.getPictureDynamicParamNodeList() : null;
        // Never null: a missing session or list gives a new empty list, and anything added to it
        // never reaches the session.
        return list != null ? list : new ArrayList<PictureDynamicParamNode>();
    }

    @Override
    public void setBeatJsonPath(String beatJsonPath) {
        this.beatJsonPath = beatJsonPath;
    }

    /** The template's folder, ending with a separator (the merge reads its config.json there). */
    @Override
    public String getBeatTemplatePath() {
        // Without an explicit beat JSON path, the session's own template path is used.
        if (beatJsonPath == null) {
            return recordSession != null ? recordSession.getBeatTemplatePath() : null;
        }
        File file = new File(beatJsonPath);
        File dir = file.isDirectory() ? file : file.getParentFile();
        // A bare relative file name has no parent and gives null.
        return dir == null ? null : dir.getAbsolutePath() + File.separator;
    }

    @Override
    public AudioEntity getAudioEntity() {
        if (recordSession == null) {
            return null;
        }
        AudioEntity audio = recordSession.getAudioEntity();
        // The session's own audio comes first; the beat entity's audio is the fallback.
        if (audio == null && recordSession.getBeatEntity() != null) {
            audio = recordSession.getBeatEntity().audio;
        }
        return audio;
    }
}
