/*
 * Runs the edit function bar. Picking a function selects its tab, locks the bar and broadcasts the
 * matching open message; picking the canvas instead steps to the next canvas and broadcasts that
 * change at once. Messages from other presenters unlock the bar when a panel closes or publishing
 * ends, lock it when publishing starts, and track play state for the view. Removed pieces are kept
 * in removal order, so resetState can reinsert them at their old places until save or startEdit
 * empties the list. Every change to the piece list renumbers the pieces and broadcasts a piece
 * change.
 */
package com.zaltatro.shortvideoapp.module.videoedit.presenter;

import android.os.Bundle;

import com.zaltatro.shortvideoapp.module.videoedit.contract.FunContract;
import com.zaltatro.shortvideoapp.module.videoedit.entity.VideoEditPlayParam;
import com.zaltatro.shortvideoapp.module.videoedit.entity.VideoFunEntity;
import com.zaltatro.shortvideoapp.module.videoedit.model.VideoEditModel;
import com.zaltatro.shortvideoapp.module.videoedit.publish2.BaseVideoEditPresenter;
import com.zaltatro.shortvideoapp.module.videoedit.publish2.PresenterHost;

import java.util.ArrayList;
import java.util.List;

/**
 * The function bar's presenter: opens the chosen function through the host (clip, split, split
 * screen) or changes the canvas, keeps the bar locked while a function is open and unlocks it
 * when the function's panel closes. Pieces removed here can be put back until the edit is saved.
 */
public class MakeWebpImgTask extends BaseVideoEditPresenter implements FunContract.FunPresenter {
    /**
     * Function ids as selectItem receives them, including through VideoFunEntity.type.
     */
    public static final int FUNC_CLIP = 0;
    public static final int FUNC_SPLIT = 1;
    public static final int FUNC_SPLIT_SCREEN = 2;
    public static final int FUNC_CANVAS = 3;

    private final FunContract.FunView view;
    /**
     * Pieces removed since the last save, in removal order, each keeping the itemIndex it had when
     * removed.
     */
    private final List<VideoEditPlayParam> removed = new ArrayList<>();
    /**
     * True while a function's panel is open or publishing runs; selectItem ignores picks then.
     */
    private boolean locked;
    private boolean playing;
    /**
     * Index of the selected function tab, -1 when none.
     */
    private int selected = -1;

    public MakeWebpImgTask(FunContract.FunView view, VideoEditModel model, PresenterHost host) {
        super(view, model, host);
        this.view = view;
    }

    @Override
    public void onMessage(int msgId, Bundle data) {
        switch (msgId) {
            case EditMessages.CLIP_CONFIRMED:
            case EditMessages.CLIP_CANCELLED:
            case EditMessages.SPLIT_CONFIRMED:
            case EditMessages.SPLIT_CANCELLED:
            // Messages 62 and 63 are the split screen panel closing.
            case 62:
            case 63:
                clearSelection();
                setEnabled(true);
                break;
            // Publishing starting (2) locks the bar until published (45) unlocks it.
            case 2:
                setEnabled(false);
                break;
            case 45:
                setEnabled(true);
                break;
            case EditMessages.PLAY:
                playing = true;
                view.setPlaying(true);
                break;
            case EditMessages.PAUSE:
                playing = false;
                view.setPlaying(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        view.showEffectData(model);
        view.onResume();
    }

    @Override
    public void onPause() {
        view.onPause();
    }

    @Override
    public boolean canUndo() {
        return !removed.isEmpty();
    }

    @Override
    public void clearSelection() {
        selected = -1;
        view.onTabSelected(-1);
    }

    /** Ends the editing: the changes are kept and the bar is free again. */
    @Override
    public void finish() {
        // Saving first empties the removed list, so the resetState call here restores nothing and
        // only unlocks the bar and clears the selection.
        save();
        resetState();
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public boolean isReady() {
        // Functions need at least one piece to work on.
        return !model.getPlayParamList().isEmpty();
    }

    @Override
    public void lock() {
        locked = true;
        view.refresh();
    }

    @Override
    public void refreshList() {
        view.showEffectData(model);
    }

    /** Removes piece index (the last piece stays); it can be put back by resetState before save. */
    @Override
    public void removeItem(int index) {
        List<VideoEditPlayParam> params = model.getPlayParamList();
        // At least one piece must remain, so a single-piece list and out-of-range indexes are
        // ignored.
        if (index < 0 || index >= params.size() || params.size() <= 1) {
            return;
        }
        removed.add(params.remove(index));
        // The removed piece keeps its old index for resetState, while the remaining pieces are
        // numbered from 0 again so that itemIndex matches list position.
        reindex(params);
        host.sendMessage(this, EditMessages.PIECES_CHANGED);
        view.showEffectData(model);
    }

    private static void reindex(List<VideoEditPlayParam> params) {
        for (int i = 0; i < params.size(); i++) {
            params.get(i).itemIndex = i;
        }
    }

    /** Unlocks the bar and puts back the pieces removed since the last save. */
    @Override
    public void resetState() {
        locked = false;
        if (!removed.isEmpty()) {
            List<VideoEditPlayParam> params = model.getPlayParamList();
            // Reinserting newest first rebuilds the order. From A B C D, removing B (index 1) and
            // then D (by then index 2) leaves A C. D goes back at min(2, 2) = 2, then B at 1,
            // giving A B C D. The min keeps an index past the end from throwing.
            for (int i = removed.size() - 1; i >= 0; i--) {
                VideoEditPlayParam param = removed.get(i);
                params.add(Math.min(param.itemIndex, params.size()), param);
            }
            removed.clear();
            reindex(params);
            host.sendMessage(this, EditMessages.PIECES_CHANGED);
        }
        clearSelection();
        view.refresh();
    }

    @Override
    public void save() {
        removed.clear();
    }

    /** Opens function index; the canvas has no panel: the next canvas of the list is taken. */
    @Override
    public void selectItem(int index) {
        // A locked bar or an empty piece list ignores the pick.
        if (locked || !isReady()) {
            return;
        }
        selected = index;
        view.onTabSelected(index);
        switch (index) {
            case FUNC_CLIP:
                // Locking before the open message keeps a second pick from opening another panel
                // until a close message unlocks the bar.
                lock();
                host.sendMessage(this, EditMessages.CLIP_OPEN);
                break;
            case FUNC_SPLIT:
                lock();
                host.sendMessage(this, EditMessages.SPLIT_OPEN);
                break;
            case FUNC_SPLIT_SCREEN:
                lock();
                host.sendMessage(this, EditMessages.SPLIT_SCREEN_OPEN);
                break;
            case FUNC_CANVAS:
                int count = model.getCanvasList().size();
                if (count > 0) {
                    // Cycles through the canvases: with 3 canvases, index 2 wraps to 0.
                    int canvas = (model.getCanvasIndex() + 1) % count;
                    model.setSelectedCanvasIndex(canvas);
                    Bundle data = new Bundle();
                    data.putInt(EditMessages.KEY_CANVAS_INDEX, canvas);
                    host.sendMessage(this, EditMessages.CANVAS_CHANGED, data);
                }
                // The canvas has no panel to close, so its tab is cleared right away and the bar
                // stays unlocked.
                clearSelection();
                break;
            default:
                break;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // This also clears a lock set by lock() or by a function pick.
        locked = !enabled;
        view.refresh();
    }

    @Override
    public void setPlayParams(ArrayList<VideoEditPlayParam> playParams, int index) {
        List<VideoEditPlayParam> params = model.getPlayParamList();
        params.clear();
        params.addAll(playParams);
        // Renumbering the refilled list makes each piece's itemIndex its new position before
        // setTrack selects one.
        reindex(params);
        setTrack(index);
        host.sendMessage(this, EditMessages.PIECES_CHANGED);
        view.showEffectData(model);
    }

    /** Selects piece track (the piece the functions work on). */
    @Override
    public void setTrack(int track) {
        List<VideoEditPlayParam> params = model.getPlayParamList();
        for (int i = 0; i < params.size(); i++) {
            // Exactly one piece is selected when track is in range; an out-of-range track leaves
            // none selected.
            params.get(i).isSelect = i == track;
        }
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            view.onPageShown();
        } else {
            view.onPageHidden();
        }
    }

    @Override
    public void showFunEntity(VideoFunEntity videoFunEntity) {
        if (videoFunEntity != null) {
            selectItem(videoFunEntity.type);
        }
    }

    @Override
    public void showPlayParam(VideoEditPlayParam videoEditPlayParam) {
        if (videoEditPlayParam != null) {
            setTrack(videoEditPlayParam.itemIndex);
        }
    }

    @Override
    public void startEdit() {
        // A new edit starts with nothing to put back.
        removed.clear();
        view.showMenu();
        view.refresh();
    }

    @Override
    public int getTotalCount() {
        return model.getPlayParamList().size();
    }
}
