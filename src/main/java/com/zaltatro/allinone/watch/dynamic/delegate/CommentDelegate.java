/*
 * Holds the target of one comment session (dynamic, video, child, album audio, red packet, star
 * info and count) and drives a CommentInputWidget for it. applyComment checks and stores a
 * CommentAction, creates the widget once and, when the action asks for it, points the widget at
 * that target after a login check. Submitted text goes out through CommentCallback together with
 * the stored values. A successful post result records a statistic and posts a CommentCountEvent
 * carrying the stored count plus one. startListening passes size changes to the widget and to an
 * optional listener; markDestroyed dismisses the popup and stops the size helper.
 */
package com.zaltatro.allinone.watch.dynamic.delegate;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.allinone.watch.dynamic.entity.CommentAction;
import com.zaltatro.allinone.watch.dynamic.entity.DynamicCommentType;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicsStatistics;
import com.zaltatro.allinone.watch.dynamic.widget.CommentInputWidget;
import com.zaltatro.allinone.watch.dynamic.widget.DynamicsFragment;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.screen.FullscreenHelper;
import com.zaltatro.dorvatia.allinone.common.helper.screen.SizeChangeListener;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.dynamics.event.CommentCountEvent;

public class CommentDelegate extends ActivityDelegate implements CommentInputWidget.PostResultListener {
    /**
     * Both constructors set this; onPostResult turns it into the page tag for the success
     * statistic.
     */
    private int sourceType = 1;
    private DynamicCommentType commentType;
    private String videoId;
    private String dynamicsId;
    private long startKgId;
    private String childrenId;
    private String childrenName;
    private String albumAudioId;
    private String redPacketId = "";

    private String starLogo = "";
    private String starNickname = "";
    /**
     * This is the count from the last applied action and is never incremented here, so two posts
     * without a new applyComment both report the same count + 1.
     */
    private long commentCount;

    private String extraParam = "";

    private CommentInputWidget inputWidget;
    private PopupBuilder popupWindow;
    private FullscreenHelper sizeHelper;
    private SizeChangeListener sizeListener;

    private CommentCallback commentCallback;

    public CommentDelegate(Activity activity, int sourceType) {
        super(activity);
        this.sourceType = sourceType;
    }

    public CommentDelegate(DynamicsFragment fragment, int sourceType) {
        super(fragment);
        this.sourceType = sourceType;
    }

    public void setCommentCallback(CommentCallback commentCallback) {
        this.commentCallback = commentCallback;
    }

    public void setSizeListener(SizeChangeListener sizeListener) {
        this.sizeListener = sizeListener;
    }

    /**
     * 开始监听尺寸变化
     */
    public void startListening(Activity activity) {
        // The helper is created once and reused, so a later call observes again with the same
        // helper; markDestroyed stops it.
        if (sizeHelper == null) {
            sizeHelper = new FullscreenHelper();
        }
        sizeHelper.observe(activity, new SizeChangeListener() {
            @Override
            public void onSizeChanged(int portraitSize, int landscapeSize) {
                super.onSizeChanged(portraitSize, landscapeSize);
                // Size changes reach the widget first and then the listener from setSizeListener;
                // either may be null.
                if (inputWidget != null) {
                    inputWidget.onSizeChanged(portraitSize, landscapeSize);
                }
                if (sizeListener != null) {
                    sizeListener.onSizeChanged(portraitSize, landscapeSize);
                }
            }
        });
    }

    public void applyComment(CommentAction action) {
        // A null action, an empty dynamics id or a negative star id is rejected with a toast, and
        // the fields from the previous action stay as they were.
        if (action == null || TextUtils.isEmpty(action.dynamicsId) || action.startKgId < 0) {
            FxToast.show((Context) getActivity(), "非法动态id");
            return;
        }
        // Every field is overwritten, with nulls too, so values from an earlier action are not
        // carried into this one.
        this.commentType = action.type;
        this.videoId = action.videoId;
        this.dynamicsId = action.dynamicsId;
        this.startKgId = action.startKgId;
        this.childrenId = action.childrenid;
        this.childrenName = action.childrenname;
        this.albumAudioId = action.album_audio_id;
        this.redPacketId = action.redPacketId;
        this.starLogo = action.starLogo;
        this.starNickname = action.starNickname;
        this.commentCount = action.commentCount;
        this.extraParam = action.p3;

        // The widget is built lazily on the first valid action and then reused for later ones.
        if (inputWidget == null) {
            createInputWidget();
        }
        if (action.showInput) {
            showInput();
        }
    }

    private void showInput() {
        // When logged out, the login screen opens and the widget is not retargeted, although
        // applyComment has already stored the new fields.
        if (!GlobalUser.isLogin()) {
            AppFacade.startLogin(getActivity());
            return;
        }
        if (inputWidget != null) {
            inputWidget.setAlbumAudioId(albumAudioId);
            inputWidget.setChildrenId(childrenId);
            inputWidget.setChildrenName(childrenName);
            inputWidget.setTarget(startKgId, dynamicsId, videoId, commentType);
        }
    }

    private void createInputWidget() {
        inputWidget = new CommentInputWidget(getActivity(), this);
        // The callback reads the fields when text is submitted, not when the widget is built, so
        // it always sees the latest applied action.
        inputWidget.setContentListener(new CommentInputWidget.ContentListener() {
            @Override
            public void onContentSubmit(String content) {
                if (commentCallback != null) {
                    commentCallback.onComment(dynamicsId, redPacketId, content, startKgId, starLogo, starNickname, commentCount);
                }
            }
        });
    }

    @Override
    public void onPostResult(boolean hint, int type) {
        // Only a hinted result of type 1 or 2 counts as a successful post; any other result leaves
        // statistics and counts untouched.
        if (!hint || !(type == 1 || type == 2)) {
            return;
        }
        DynamicsStatistics.trackCommentSuccess(getActivity(),DynamicsStatistics.getPageTag(sourceType),extraParam);
        //评论数+1
        if (commentType == DynamicCommentType.TYPE_NORMAL || commentType == DynamicCommentType.TYPE_SONG ||
                commentType == DynamicCommentType.TYPE_SONG_SHEET || commentType == DynamicCommentType.TYPE_RADIO) {
            CommentCountEvent event = new CommentCountEvent(1, commentCount + 1, dynamicsId, null);
            EventBus2.getInstance().post(event);

        } else if (commentType == DynamicCommentType.TYPE_SHORT_VIDEO) {
            CommentCountEvent event = new CommentCountEvent(3, commentCount + 1, videoId, null);
            EventBus2.getInstance().post(event);
        }
    }

    @Override
    public void markDestroyed() {
        super.markDestroyed();
        // Clearing the reference means a second markDestroyed call does not dismiss it again.
        if(popupWindow !=null){
            popupWindow.dismiss();
            popupWindow=null;
        }
        if(sizeHelper!=null){
            sizeHelper.stop();
        }
        // The outside listener is dropped, but the widget reference is kept.
        sizeListener = null;
    }

    /**
     * The host implements this to send the comment; it receives the typed content and the values
     * of the last applied action.
     */
    public interface CommentCallback {
        void onComment(String dynamicsId, String redPacketId, String content, long startKgId,
                       String starLogo, String starNickname, long commentCount);
    }
}
