/*
 * Implements MainSdkApi as an adapter with no state: each SDK call is forwarded to the app's own
 * helpers, routers, dialogs and network requests. register stores a new instance in ServiceLocator
 * under the MainSdkApi type. Results come back either as return values, such as fragment classes
 * or newly built gift and upload helpers, or through SDK-side callbacks. Anonymous adapters invoke
 * those callbacks when the internal callbacks fire, and most of them check the SDK callback for
 * null first. The class has no fields, so its methods share no state and need no call order.
 */
package com.zaltatro.dorvatia.allinone.sdk.mainimpl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zaltatro.allinone.watch.dynamic.ui.DynamicsListFragment;
import com.zaltatro.allinone.watch.dynamic.widget.HighLightPlaybackFragment;
import com.zaltatro.dorvatia.allinone.adapter.AdapterRegistry;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.FileUploadHelper;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.photo.PhotoInfoEntity;
import com.zaltatro.dorvatia.allinone.resources.R;
import com.zaltatro.dorvatia.allinone.sdk.ServiceLocator;
import com.zaltatro.dorvatia.allinone.sdk.gift.C2cGiftServiceApi;
import com.zaltatro.dorvatia.allinone.sdk.gift.C2cGiftStoreApi;
import com.zaltatro.dorvatia.allinone.sdk.image.FxToast2;
import com.zaltatro.dorvatia.allinone.sdk.image.ImageLoader;
import com.zaltatro.dorvatia.allinone.sdk.main.MainSdkApi;
import com.zaltatro.dorvatia.allinone.sdk.main.LocationPermissionCallback;
import com.zaltatro.dorvatia.allinone.sdk.main.album.MaterialCallback;
import com.zaltatro.dorvatia.allinone.sdk.main.album.entity.MediaEntity;
import com.zaltatro.dorvatia.allinone.sdk.main.album.entity.SimpleExifPictureInfo;
import com.zaltatro.dorvatia.allinone.sdk.main.album.entity.SimpleMaterialItem;
import com.zaltatro.dorvatia.allinone.sdk.main.follow.FollowDialogCallback;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.CommonWebViewDialog;
import com.zaltatro.dorvatia.allinone.sdk.main.callback.MusicGuessDialog;
import com.zaltatro.dorvatia.allinone.sdk.main.emoticon.EmoticonLayout;
import com.zaltatro.dorvatia.allinone.sdk.report.ReportSender;
import com.zaltatro.dorvatia.allinone.watch.common.helper.IconReportHelper;
import com.zaltatro.dorvatia.allinone.watch.charge.ChargeDialogBuilder;
import com.zaltatro.dorvatia.allinone.watch.browser.webdialog.WebDialog;
import com.zaltatro.dorvatia.allinone.watch.fansteam.FansTeamManager;
import com.zaltatro.dorvatia.allinone.watch.floating.bussiness.FALiveFloatManager;
import com.zaltatro.dorvatia.allinone.watch.gift.GiftPanelDelegate;
import com.zaltatro.dorvatia.allinone.watch.gift.GiftRenderManager;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.FansTeamHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.TextEmojiHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.NewFansInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.RoomEventMarker;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.entity.MPInviteStateInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.invite.InviteRefuseRequest;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.invite.InviteRequest;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MiniProgramRoomHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ChatIconClickHelper;
import com.zaltatro.dorvatia.allinone.watch.nft.DigitalCollectionListActivity;
import com.zaltatro.dorvatia.allinone.watch.nft.MyDigitalCollectionActivity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.MicRoleEnum;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomHelper2;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.web.ipc.util.IpcAvailability;
import com.zaltatro.dorvatia.modul.friend.dynamics.select.MaterialSelector;
import com.zaltatro.dorvatia.modul.friend.dynamics.select.callback.MaterialSelectCallback;
import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity.ExifPictureInfo;
import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity.MaterialItem;
import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity.MimeType;
import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.utils.ExifUtils;
import com.zaltatro.dorvatia.modul.friend.im.MediaBrowserActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class MainSdkImpl implements MainSdkApi {
    /**
     * Each call builds a fresh instance and hands it to ServiceLocator under the MainSdkApi key.
     * The class holds no fields, so any instance behaves the same as any other.
     */
    public static void register() {
        ServiceLocator.register(MainSdkApi.class, new MainSdkImpl());
    }

    @Override
    public void showCancelFollowDialog(Context context, int plateId, int intimacyLevel, int convertType, String plateName, final FollowDialogCallback callback) {
        // Packs the loose SDK arguments into a NewFansInfo, the type FansTeamManager.show takes.
        // plateId, intimacyLevel, plateName and convertType are copied field for field.
        NewFansInfo newFansInfo = new NewFansInfo();
        newFansInfo.plateId = plateId;
        newFansInfo.intimacyLevel = intimacyLevel;
        newFansInfo.plateName = plateName;
        newFansInfo.convertType = convertType;
        // The internal confirm and cancel events are relayed to the SDK callback. A null callback
        // is allowed: the dialog still shows and both outcomes are simply dropped.
        FansTeamManager.show(context, newFansInfo, new FansTeamManager.FansTeamCallback() {
            @Override
            public void onConfirm() {
                if (callback != null) callback.onConfirm();
            }

            @Override
            public void onCancel() {
                if (callback != null) callback.onCancel();
            }
        });
    }

    @Override
    public void skipFansTeamHomePage(Context context, long userId, long anchorId, long opType,
                                     String channelCode, boolean needVip, boolean standardCodeInclude, String reportFrom) {
        FansTeamHelper.skipFansTeamHomePage(context, userId, anchorId, opType, channelCode, needVip, standardCodeInclude, reportFrom);
    }

    @Override
    public CommonWebViewDialog createCommonWebViewDialog(Activity activity, boolean isFullScreen, boolean isTransparent) {
        // The dialog comes from WebDialog.create and is returned as the SDK's CommonWebViewDialog
        // type, so callers never see the internal class.
        return WebDialog.create(activity, isFullScreen, isTransparent);
    }

    /**
     * This and the following load methods return Fragment classes, not instances, so the caller
     * chooses when and how to instantiate them. Some are fixed classes and some are resolved
     * through DorvatiaRouter.
     */
    @Override
    public Class<? extends Fragment> loadLiveRoomDynamicFragment() {
        return DynamicsListFragment.class;
    }

    @Override
    public Class<? extends Fragment> loadMusicTabFragment() {
        return DorvatiaRouter.getMusicTabFragment();
    }

    @Override
    public Class<? extends Fragment> loadUserLikeFragment() {
        return DorvatiaRouter.getUserLikeFragment();
    }

    @Override
    public Class<? extends Fragment> loadSvTabFragment() {
        return DorvatiaRouter.getSvTabFragment();
    }

    @Override
    public Class<? extends Fragment> loadHighLightPlayBackFragment() {
        return HighLightPlaybackFragment.class;
    }

    @Override
    public void openPhotoGallery(Context context, ArrayList<PhotoInfoEntity> photos, int index, int entrance, boolean isMyAlbum, boolean livePageClosing) {
        DorvatiaRouter.openPhotoGallery(context, photos, index, entrance, isMyAlbum, livePageClosing);
    }

    @Override
    public boolean isInLiveState() {
        // The live state holds exactly when MobileLiveStaticCache reports its begin-live entry as
        // non-null. isBeginLive below evaluates the same expression, so the two methods always
        // agree.
        return !MobileLiveStaticCache.isBeginLiveNull();
    }

    @Override
    public void openIntroH5Dialog(Context context, String tagUrl, boolean isVerified, Object messageObj) {
        ChatIconClickHelper.openIntroH5Dialog(context, tagUrl, isVerified, messageObj);
    }

    @Override
    public void openDigitalCollectionActivity(Context context, long userId, String channelCode) {
        // The id is compared with the signed-in user's id to pick the screen. For example, with a
        // current user id of 42 and userId 42, the own-collection activity opens and channelCode
        // is not used. Any other id opens the list for that user and passes channelCode along.
        if (userId == GlobalUser.getUserId()) {
            MyDigitalCollectionActivity.start(context);
        } else {
            DigitalCollectionListActivity.start(context, userId, channelCode);
        }
    }

    @Override
    public C2cGiftStoreApi createC2cGiftStore(Activity activity, int scene) {
        // Each call builds a new delegate tied to the given activity and scene, so the caller owns
        // its lifetime. createC2cGiftService below follows the same pattern with
        // GiftRenderManager.
        return new GiftPanelDelegate(activity, scene);
    }

    @Override
    public C2cGiftServiceApi createC2cGiftService(Activity activity, int scene) {
        return new GiftRenderManager(activity, scene);
    }

    @Override
    public void showH5VipMall(Context context) {
        DorvatiaRouter.showH5VipMall(context);
    }

    @Override
    public long getCurrentRoomId() {
        return LiveRoomStateHelper.getRealRoomId();
    }

    @Override
    public void showEmoticonVipDialog(Context context) {
        DialogUtils3.showEmoticonVipDialog(context);
    }

    @Override
    public void showReportActivity(Activity activity, long sourceId, long userId) {
        // The router receives userId first, then sourceId narrowed to int. The cast keeps only the
        // low 32 bits, so a sourceId above Integer.MAX_VALUE arrives with a different value.
        DorvatiaRouter.showReportActivity(activity, userId, (int) sourceId);
    }

    @Override
    public RoomEventMarker createBatchSearchSongAndRedPackageHelper() {
        // Nothing is created here despite the method's name. The object is whatever
        // AdapterRegistry currently holds as live features, so repeated calls may return the same
        // object.
        return AdapterRegistry.getInstance().getLiveFeatures();
    }

    @Override
    public EmoticonLayout createEmoticonPanel(Context activity) {
        // The layout is inflated with no parent and attachToRoot false, so the caller must add the
        // returned view to a container itself. The cast throws ClassCastException if the layout's
        // root is not an EmoticonLayout.
        return (EmoticonLayout) LayoutInflater.from(activity).inflate(R.layout.emoticon_panel, null, false);
    }

    @Override
    public SpannableString getTransformText(Context context, boolean canShowEmt, TextView text, String content) {
        return TextEmojiHelper.parseEmoji(context, canShowEmt, text, content);
    }

    @Override
    public String replaceVipEmoticon(Context context, boolean canShowEmt, String content) {
        return TextEmojiHelper.replaceVipEmoticon(context, canShowEmt, content);
    }

    @Override
    public void showMessageCenter(Context context) {
        DorvatiaRouter.showMessageCenter(context);
    }

    @Override
    public void requestLocationPermission(Activity activity, final LocationPermissionCallback mCallback) {
        // With a null activity the method returns at once and neither onGranted nor onDenied is
        // ever called. Callers waiting on the callback get no answer in that case.
        if (activity == null) {
            return;
        }
        PermissionHelper.requestPermissionType0(activity, new PermissionAdapter.ResultCallback() {
            @Override
            public void onGranted() {
                if (mCallback != null) mCallback.onGranted();
            }

            @Override
            public void onDenied() {
                if (mCallback != null) mCallback.onDenied();
            }
        });
    }

    @Override
    public void requestPermissions(Activity activity, int tips, String feature, final PermissionAdapter.PermissionCallback callback, String... permissions) {
        if (activity == null) {
            return;
        }
        // tips is a string resource id that is resolved here through activity.getString. An id
        // that does not exist throws Resources.NotFoundException before any permission request
        // starts.
        PermissionHelper.requestWithCustomTitle(activity, activity.getString(tips), feature, callback, permissions);
    }


    @Override
    public boolean isBeginLive() {
        return !MobileLiveStaticCache.isBeginLiveNull();
    }

    @Override
    public void showNormalDialog(Context context, CharSequence title, CharSequence message, CharSequence ok, CharSequence cancel, boolean cancelOnBack, final Runnable onOk, final Runnable onCancel) {
        // Both buttons dismiss the dialog before running their Runnable, so the action runs with
        // the dialog already closing. A null Runnable just means that button closes the dialog and
        // does nothing more.
        DialogUtils3.showDialog(context, title, message, ok, cancel, cancelOnBack, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                dialog.dismiss();
                if (onOk != null) {
                    onOk.run();
                }
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
                dialog.dismiss();
                if (onCancel != null) {
                    onCancel.run();
                }
            }
        });
    }

    @Override
    public boolean isOnMicInPartyRoom() {
        // Any mic role other than the audience value counts as being on mic.
        return (PartyRoomHelper2.getMicRole() != MicRoleEnum.MIC_AUDIENCE.value());
    }

    @Override
    public void checkStoragePermission(Activity context, final PermissionAdapter.PermissionCallback callback) {
        if (context == null) {
            return;
        }
        // Translates the internal granted and denied events into the SDK's onAccept and onReject.
        // As in the other permission methods, a null activity returns before any callback fires.
        PermissionHelper.requestPermissionType1(context, new PermissionAdapter.ResultCallback() {
            @Override
            public void onGranted() {
                if (callback != null) callback.onAccept();
            }

            @Override
            public void onDenied() {
                if (callback != null) callback.onReject();
            }
        });
    }

    @Override
    public boolean checkPermissionActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results are handed to PermissionHelper only when CoreProvider is initialized
        // and IPC is unavailable. Otherwise false is returned, meaning the result was not consumed
        // here.
        if (CoreProvider.isInitialized() && !IpcAvailability.isAvailable()) {
            return PermissionHelper.handleActivityResult(requestCode, resultCode, data);
        }
        return false;
    }

    @Override
    public void doMPImStateRequest(Context mActivity, List<Long> userIdList, final List<Object> inviteStates, final Runnable callback) {
        InviteRequest inviteRequest = new InviteRequest();
        // The request gets an Activity only when the given Context is one. For any other Context,
        // such as an application context, it gets null.
        inviteRequest.setActivity(mActivity instanceof Activity ? (Activity) mActivity : null);
        inviteRequest.request(userIdList, new ResponseCallback<List<MPInviteStateInfoEntity>>() {
            // Network errors and server failures are both ignored. On these paths inviteStates is
            // left as it was and callback never runs.
            @Override
            public void onNetworkError() {
            }

            @Override
            public void onFail(Integer code, String errMsg) {
            }

            @Override
            public void onSuccess(List<MPInviteStateInfoEntity> result) {
                // Only accept a result that has one state per requested user
                if (result != null && result.size() == userIdList.size()) {
                    // clear, addAll and run are wrapped together, so an exception from any of them
                    // is swallowed. That covers an unmodifiable inviteStates list and a null
                    // callback. If clear succeeds and a later step throws, inviteStates may be
                    // left changed.
                    try {
                        inviteStates.clear();
                        inviteStates.addAll(result);
                        callback.run();
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    @Override
    public ReportSender createReportContentHelper() {
        return new IconReportHelper();
    }

    @Override
    public void miniProgramRefuseInvite(Activity activity, final long roomId, int inviteeId, com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.ResponseCallback<Boolean> callback) {
        // The refusal request is bound to the activity and reports straight to the caller's
        // callback, with no translation here.
        InviteRefuseRequest mInviteRefuseRequest = new InviteRefuseRequest();
        mInviteRefuseRequest.setActivity(activity);
        mInviteRefuseRequest.request(roomId, inviteeId, callback);
    }

    @Override
    public void chooseImageMaterial(Context context, boolean multiple, final MaterialCallback callback) {
        // Image selection reports cancel as onCancel and errors as onFail. On success every
        // selected MaterialItem is turned into a SimpleMaterialItem, and this happens even when
        // the SDK callback is null.
        MaterialSelector.select(context,
                MimeType.ofImage(), multiple, new MaterialSelectCallback() {
                    @Override
                    public void onCancel() {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }

                    @Override
                    public void onError() {
                        if (callback != null) {
                            callback.onFail();
                        }
                    }

                    @Override
                    public void onSelected(List<MaterialItem> items, Context context, Bundle args) {
                        List<SimpleMaterialItem> simpleMaterialItems = new ArrayList<>();
                        for (MaterialItem item : items) {
                            SimpleMaterialItem materialItem = toSimpleMaterialItem(item);
                            simpleMaterialItems.add(materialItem);
                        }
                        if (callback != null) {
                            callback.onSelected(simpleMaterialItems, context, args);
                        }
                    }
                });
    }

    /**
     * Copies the seven media fields the SDK needs, so SDK callers never depend on the internal
     * MaterialItem type. Image and video selection both use this method.
     */
    private SimpleMaterialItem toSimpleMaterialItem(MaterialItem item) {
        SimpleMaterialItem simpleMaterialItem = new SimpleMaterialItem();
        simpleMaterialItem.width = item.width;
        simpleMaterialItem.height = item.height;
        simpleMaterialItem.duration = item.duration;
        simpleMaterialItem.rotation = item.rotation;
        simpleMaterialItem.path = item.path;
        simpleMaterialItem.uri = item.uri;
        simpleMaterialItem.mimeType = item.mimeType;
        return simpleMaterialItem;
    }

    @Override
    public void chooseVideoMaterial(Context context, boolean multiple, final MaterialCallback callback) {
        // Works like chooseImageMaterial above, except the selector is limited to video MIME
        // types.
        MaterialSelector.select(context, MimeType.ofVideo(), multiple, new MaterialSelectCallback() {
            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError() {
                if (callback != null) {
                    callback.onFail();
                }
            }

            @Override
            public void onSelected(List<MaterialItem> items, Context context, Bundle args) {
                List<SimpleMaterialItem> materialItems = new ArrayList<>();
                for (MaterialItem item : items) {
                    SimpleMaterialItem materialItem = toSimpleMaterialItem(item);
                    materialItems.add(materialItem);
                }
                if (callback != null) {
                    callback.onSelected(materialItems, context, args);
                }
            }
        });
    }

    @Override
    public void checkAudioPermission(Activity activity, final PermissionAdapter.PermissionCallback callback) {
        if (activity == null) {
            return;
        }
        // The same accept and reject mapping as checkStoragePermission, but requesting the audio
        // permission type.
        PermissionHelper.requestPermissionType3(activity, new PermissionAdapter.ResultCallback() {
            @Override
            public void onGranted() {
                if (callback != null) callback.onAccept();
            }

            @Override
            public void onDenied() {
                if (callback != null) callback.onReject();
            }
        });
    }

    @Override
    public SimpleExifPictureInfo getExtPictureInfo(String file) {
        // Returns null both when no Exif data can be read and when the data is not valid. Callers
        // must treat null as "no usable picture info".
        ExifPictureInfo extPictureInfo = ExifUtils.getExifPictureInfo(file);
        if (extPictureInfo == null || !extPictureInfo.isValid()) {
            return null;
        }
        // Only width, height and rotation are carried over to the SDK type.
        SimpleExifPictureInfo simpleExifPictureInfo = new SimpleExifPictureInfo();
        simpleExifPictureInfo.width = extPictureInfo.width;
        simpleExifPictureInfo.height = extPictureInfo.height;
        simpleExifPictureInfo.rotation = extPictureInfo.rotation;
        return simpleExifPictureInfo;
    }

    @Override
    public int getExifOrientation(String file) {
        return ExifUtils.getExifOrientation(file);
    }

    @Override
    public void startImMediaBrowseActivity(Context mContext, List<MediaEntity> list, int selectPosition) {
        MediaBrowserActivity.start(mContext, list, selectPosition);
    }

    @Override
    public void recharge(Activity activity, boolean fullScreen, long rechargeType) {
        // The builder is configured for full-screen mode and recharge type, then shown
        // immediately, so nothing is returned to the caller.
        ChargeDialogBuilder.with(activity).setFullScreen(fullScreen).setRechargeType(rechargeType).show();
    }

    @Override
    public void startLogin(Activity activity, int entrance) {
        AppFacade.startLoginDialogWithEntrance(activity, entrance);
    }

    @Override
    public void doOpenMPOrEnterRoomAction(Context activity, String linkID, int mpId, int roomId, String pushEntrance, long delaySeconds, String mpHasJoin, boolean autoInvite, final Runnable runnable) {
        // The boolean autoInvite is turned into the boxed integer the helper expects: 8 when true,
        // 10 when false.
        MiniProgramRoomHelper.openMiniAppInRoom(activity, linkID,
                mpId, roomId, pushEntrance, delaySeconds, mpHasJoin, Integer.valueOf(autoInvite?8:10), new Function0<Unit>() {
                    // Runs the caller's Runnable when the helper invokes its completion function.
                    // A null Runnable makes this step do nothing.
                    @Override
                    public Unit invoke() {
                        if (runnable != null) {
                            runnable.run();
                        }
                        return null;
                    }
                });
    }

    @Override
    public int getVersionCode() {
        return AppFacade.getVersionCode();
    }

    @Override
    public int getPlatform() {
        return AppFacade.getPlatform();
    }

    @Override
    public Dialog createLoadingDialog(Context context) {
        // Builds the loading dialog with its cancelable flag set to false and returns it without
        // showing it. The caller decides when to show it and when to dismiss it.
        return new LoadingDialogBuilder(context, 0).setCancelable(false).build();
    }

    @Override
    public void doEnterRoomForMatchGame(Context context, int roomId, String channel) {
        // Forwards straight to MiniProgramRoomHelper.openGameLink with the room id and channel
        // unchanged.
        MiniProgramRoomHelper.openGameLink(context, roomId, channel);
    }

    @Override
    public ImageLoader createPhotoUploadHelper(Context context) {
        // Each call returns a new FileUploadHelper for the given context, exposed as the SDK's
        // ImageLoader type.
        return new FileUploadHelper(context);
    }

    @Override
    public FxToast2 createFxToast() {
        // The method reference lets FxToast.show stand in as the single method of the FxToast2
        // interface.
        return FxToast::show;
    }

    @Override
    public boolean isRunningFloatService() {
        // Reports whether FALiveFloatManager's shared instance currently has floating playback
        // active.
        return FALiveFloatManager.getInstance().isFloatingActive();
    }

    @Override
    public MusicGuessDialog createMusicGuessDownDialog(Context context) {
        // Always returns null, so callers must handle having no music-guess dialog.
        return null;
    }

    @Override
    public void doJumpFx(Context context, String url) {

    }

    @Override
    public int getSongRecommendNoDataDrawable() {
        // Returns 0, which Android treats as no resource id, so callers must not try to load it as
        // a drawable.
        return 0;
    }

    @Override
    public void startDownloadFxApk(Activity activity, String url) {

    }
}
