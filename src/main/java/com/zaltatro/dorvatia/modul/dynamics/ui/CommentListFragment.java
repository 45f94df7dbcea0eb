/*
 * Shows one dynamic's comments as plain text rows in a RecyclerView and loads them 20 at a time
 * through DynamicCommentHelper. onCreate resolves the target (user, dynamic, type, video and child
 * fields) from a CommentAction, from separate argument keys or from the dynamic item.
 * showCommentInput then aims a lazily created CommentInputWidget at that target. loadPage is the
 * one loading path: it runs on view creation, on scrolling to the bottom, after a post and on a
 * count change, with at most one request out. The host calls the public methods on keyboard, like
 * and count changes.
 */
package com.zaltatro.dorvatia.modul.dynamics.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.allinone.watch.dynamic.entity.CommentAction;
import com.zaltatro.allinone.watch.dynamic.entity.DynamicCommentType;
import com.zaltatro.allinone.watch.dynamic.entity.DynamicsCommentListEntity;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicCommentHelper;
import com.zaltatro.allinone.watch.dynamic.protocol.CancelableCommentProtocol;
import com.zaltatro.allinone.watch.dynamic.widget.CommentInputWidget;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The comment list of one dynamic, page by page, with the comment input. Used as the comment tab
 * of the dynamic detail page (arguments from DynamicsViewPageDelegate.buildArgs) and inside the
 * comment dialogs (newInstance). A comment posted here reloads the first page.
 */
public class CommentListFragment extends Fragment implements CommentInputWidget.PostResultListener {

    private static final String TAG = "CommentListFragment";
    private static final int PAGE_SIZE = 20;

    /**
     * KEY_KUGOU_ID to KEY_CHILD_ID are read only in onCreate when no CommentAction was passed;
     * newInstance never writes them.
     */
    private static final String KEY_DYNAMIC_ITEM = "dynamicItem";
    private static final String KEY_KUGOU_ID = "kugouId";
    private static final String KEY_DYNAMIC_ID = "dynamicId";
    private static final String KEY_TYPE = "type";
    private static final String KEY_VIDEO_ID = "videoId";
    private static final String KEY_CHILD_NAME = "childName";
    private static final String KEY_ALBUM_AUDIO_ID = "albumAudioId";
    private static final String KEY_CHILD_ID = "childId";
    private static final String KEY_COMMENT_ACTION = "commentAction";
    private static final String KEY_IN_DIALOG = "inDialog";
    private static final String KEY_SOURCE_TYPE = "sourceType";

    private DynamicsDetailEntity.DynamicsItem dynamicItem;
    private CommentAction commentAction;
    private long kugouId;
    private String dynamicId;
    private DynamicCommentType commentType;
    private String videoId;
    private String childName;
    private String albumAudioId;
    private String childId;
    /** Shown inside a comment dialog (newInstance) rather than as a tab of the detail page. */
    private boolean inDialog;
    private int sourceType;

    private final List<DynamicsCommentListEntity.DynamicsCommentEntity> comments = new ArrayList<>();
    private RecyclerView recyclerView;
    private CommentListAdapter adapter;
    private CommentInputWidget inputWidget;
    /**
     * The last page loaded; it stays unchanged on failure, so the next scroll to the bottom asks
     * for the same page again.
     */
    private int currentPage;
    /**
     * The page count from the last answer. It is 0 until an answer arrives, which still lets page
     * 1 load because the limit applies only above page 1.
     */
    private int totalPage;
    /**
     * The comment total from the last answer, compared in onCountChanged.
     */
    private long totalCount;
    /**
     * True while a request is out. Every callback clears it, so loads never overlap and a failed
     * load does not block the next.
     */
    private boolean loading;

    public static CommentListFragment newInstance(DynamicsDetailEntity.DynamicsItem item, CommentAction action, boolean inDialog) {
        CommentListFragment fragment = new CommentListFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_DYNAMIC_ITEM, item);
        args.putParcelable(KEY_COMMENT_ACTION, action);
        args.putBoolean(KEY_IN_DIALOG, inDialog);
        fragment.setArguments(args);
        return fragment;
    }

    public static CommentListFragment newInstance(int sourceType, DynamicsDetailEntity.DynamicsItem item, CommentAction action, boolean inDialog) {
        CommentListFragment fragment = newInstance(item, action, inDialog);
        // Also stored in the field, so getSourceType answers before onCreate runs; onCreate reads
        // it back with the field as fallback.
        fragment.getArguments().putInt(KEY_SOURCE_TYPE, sourceType);
        fragment.sourceType = sourceType;
        return fragment;
    }

    public void setSourceType(int sourceType) {
        // Sets the field only; if the arguments hold a source type, onCreate later replaces this
        // value with it.
        this.sourceType = sourceType;
    }

    public int getSourceType() {
        return sourceType;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments every field keeps its default; dynamicId stays null, so loadPage never
        // sends.
        if (args == null) {
            return;
        }
        dynamicItem = args.getParcelable(KEY_DYNAMIC_ITEM);
        commentAction = args.getParcelable(KEY_COMMENT_ACTION);
        inDialog = args.getBoolean(KEY_IN_DIALOG, false);
        sourceType = args.getInt(KEY_SOURCE_TYPE, sourceType);
        // A CommentAction wins over the separate argument keys, which are read only without it.
        if (commentAction != null) {
            kugouId = commentAction.startKgId;
            dynamicId = commentAction.dynamicsId;
            commentType = commentAction.type;
            videoId = commentAction.videoId;
            childName = commentAction.childrenname;
            albumAudioId = commentAction.album_audio_id;
            childId = commentAction.childrenid;
        } else {
            kugouId = args.getLong(KEY_KUGOU_ID);
            dynamicId = args.getString(KEY_DYNAMIC_ID);
            commentType = (DynamicCommentType) args.getSerializable(KEY_TYPE);
            videoId = args.getString(KEY_VIDEO_ID);
            childName = args.getString(KEY_CHILD_NAME);
            albumAudioId = args.getString(KEY_ALBUM_AUDIO_ID);
            childId = args.getString(KEY_CHILD_ID);
        }
        // Falls back to the item when neither source gave an id, and takes the item's user id as
        // well so both come from the same dynamic.
        if (TextUtils.isEmpty(dynamicId) && dynamicItem != null) {
            dynamicId = dynamicItem.id;
            kugouId = dynamicItem.kugouId;
        }
        // The type is derived from the item only when neither source supplied one.
        if (commentType == null) {
            commentType = DynamicCommentType.getCommentType(dynamicItem);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // On the detail page the list scrolls with the page; in a dialog it scrolls by itself.
        recyclerView.setNestedScrollingEnabled(inDialog);
        adapter = new CommentListAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // Only a downward scroll that has reached the end asks for the next page. loadPage
                // rejects it while loading or past the last page: with currentPage 3 and totalPage
                // 3, page 4 is asked for and dropped.
                if (dy > 0 && !rv.canScrollVertically(1)) {
                    loadPage(currentPage + 1);
                }
            }
        });
        return recyclerView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Page 1 loads each time a view is created, so a recreated view refills the list the
        // fragment kept.
        loadPage(1);
    }

    /**
     * Loads one page of comments; page 1 replaces the list, later pages are appended while there
     * are pages left.
     */
    private void loadPage(final int page) {
        // Dropped while another load is out, when there is no dynamic id, or once the fragment has
        // left its activity.
        if (loading || TextUtils.isEmpty(dynamicId) || getActivity() == null) {
            return;
        }
        if (page > 1 && page > totalPage) {
            return;
        }
        loading = true;
        DynamicCommentHelper.sendCancelableComment(getActivity(), dynamicId, page, PAGE_SIZE,
                new CancelableCommentProtocol.CommentListCallback<DynamicsCommentListEntity>() {
                    @Override
                    public void onSuccess(DynamicsCommentListEntity result) {
                        // Cleared before the isAdded check, so a detached fragment does not keep
                        // the flag set.
                        loading = false;
                        if (!isAdded()) {
                            return;
                        }
                        // Page 1 replaces the list even when the answer is null, since the clear
                        // comes first.
                        if (page == 1) {
                            comments.clear();
                        }
                        if (result != null) {
                            if (result.list != null) {
                                comments.addAll(result.list);
                            }
                            totalPage = result.totalPage;
                            totalCount = result.totalNum;
                        }
                        // Recorded even for a null answer; in that case the totals keep their
                        // earlier values.
                        currentPage = page;
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFail(Integer code, String msg) {
                        loading = false;
                        AppLog.debug(TAG, "loadPage onFail: " + code + " " + msg);
                    }

                    @Override
                    public void onNetworkError() {
                        loading = false;
                        AppLog.debug(TAG, "loadPage onNetworkError");
                    }
                });
    }

    /**
     * The comment count of the dynamic changed elsewhere: a total that differs from the loaded one
     * reloads the first page.
     */
    public void onCountChanged(int count, int totalCount) {
        // Compares the reported total with the one from the last answer: 20 loaded and 21 reported
        // reloads page 1, while an equal total changes nothing.
        if (isAdded() && totalCount != this.totalCount) {
            loadPage(1);
        }
    }

    /** Loads the first page again while no comment is shown (an earlier load failed). */
    public void reloadIfEmpty() {
        if (comments.isEmpty()) {
            loadPage(1);
        }
    }

    /** Opens the comment input for the given dynamic. */
    public void showCommentInput(DynamicsDetailEntity.DynamicsItem item) {
        if (getActivity() == null || item == null) {
            return;
        }
        // Created on first use and reused, so later calls only retarget it.
        if (inputWidget == null) {
            inputWidget = new CommentInputWidget(getActivity(), this);
        }
        // Matching ids use the target resolved in onCreate; any other dynamic gets a CommentAction
        // built from its item.
        if (TextUtils.equals(item.id, dynamicId)) {
            // The dynamic of this list: the target read from the arguments.
            inputWidget.setChildrenId(childId);
            inputWidget.setChildrenName(childName);
            inputWidget.setAlbumAudioId(albumAudioId);
            inputWidget.setTarget(kugouId, dynamicId, videoId, commentType);
            return;
        }
        CommentAction action = CommentAction.getCommentAction(item);
        inputWidget.setChildrenId(action.childrenid);
        inputWidget.setChildrenName(action.childrenname);
        inputWidget.setAlbumAudioId(action.album_audio_id);
        inputWidget.setTarget(action.startKgId, action.dynamicsId, action.videoId, action.type);
    }

    /** The send entrance of the comment dialog: opens the input for the dynamic. */
    public void sendComment(DynamicsDetailEntity.DynamicsItem item) {
        showCommentInput(item);
    }

    /** The input sits above the keyboard while it is shown. */
    public void onKeyboardStateChanged(int keyboardShowStatus, int height) {
        if (inputWidget == null) {
            return;
        }
        // Any positive status counts as shown: status 1 with height 800 passes 800 for both sizes,
        // and a status of 0 or below passes 0.
        int size = keyboardShowStatus > 0 ? height : 0;
        inputWidget.onSizeChanged(size, size);
    }

    /** The like count of the comment at position changed to value. */
    public void notifyChildChanged(int position, int value) {
        // Out-of-range positions are ignored, for example after a reload has shortened the list.
        if (position < 0 || position >= comments.size()) {
            return;
        }
        comments.get(position).likeCount = value;
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onPostResult(boolean hint, int type) {
        // Only a result with hint set reloads the first page.
        if (hint) {
            loadPage(1);
        }
    }

    private class CommentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            // The vertical padding is half the horizontal: 12dp at 3x density gives 36px at the
            // sides and 18px at the top and bottom.
            int padding = DisplayUtils.dp2px(parent.getContext(), 12);
            textView.setPadding(padding, padding / 2, padding, padding / 2);
            textView.setTextColor(Color.DKGRAY);
            textView.setTextSize(14);
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(textView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            DynamicsCommentListEntity.DynamicsCommentEntity comment = comments.get(position);
            StringBuilder text = new StringBuilder();
            // The row text is the nickname, a full-width colon, an optional @reply name, the
            // content, and a heart with the like count when it is above zero, as in "A：@B hi  ♥3".
            text.append(comment.nickName).append("：");
            if (!TextUtils.isEmpty(comment.followNickName)) {
                text.append("@").append(comment.followNickName).append(" ");
            }
            text.append(comment.content);
            if (comment.likeCount > 0) {
                text.append("  ♥").append(comment.likeCount);
            }
            ((TextView) holder.itemView).setText(text);
        }

        @Override
        public int getItemCount() {
            // The count follows the shared comments list, which loadPage and notifyChildChanged
            // change before notifying.
            return comments.size();
        }
    }
}
