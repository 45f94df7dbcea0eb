package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.exclusion.ExclusionDialog;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.songlistmanage.entity.HideSongListEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.songlistmanage.entity.PresetSongInfo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.songlistmanage.entity.SongSheetRefreshEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.songlistmanage.entity.SongSheetVisibleEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.songlistmanage.event.CloseSongListEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.songlistmanage.event.SearchSongEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.songpreset.entity.MobileLiveSongEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveSongHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.ui.SongSearchPanel;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.ui.StarSongSearchDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongHourEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseViewerPanel;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.SongSheetView;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.proxyview.SongHourRankPanel;
import com.zaltatro.dorvatia.allinone.watch.starlight.listener.OnItemClickListener;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.modul.mobilelive.protocol.WantListenReadProtocol;
import com.zaltatro.dorvatia.modul.mobilelive.song.ui.StarDealWantListenView;
import com.zaltatro.dorvatia.modul.mobilelive.user.entity.SongSheetPlayQueue;
import com.zaltatro.dorvatia.modul.mobilelive.user.entity.StarNewSongEntity;
import com.zaltatro.dorvatia.modul.mobilelive.user.event.SongOrderResultEvent;
import com.zaltatro.dorvatia.modul.mobilelive.user.event.SongQueueUpdateEvent;
import com.zaltatro.dorvatia.modul.mobilelive.user.helper.SongPlayHelper;
import com.zaltatro.dorvatia.modul.mobilelive.user.protocol.SongProtocolRequest;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StarSongListDialog
        extends BaseViewerPanel
        implements View.OnClickListener, SocketMessageListener, OnItemClickListener<PresetSongInfo> {

    private boolean starMode;
    private View rootView;
    private RadioGroup tabGroup;
    private RadioButton sheetTab;
    private RadioButton orderTab;
    private RadioButton rankTab;
    private TextView orderCountView;
    private RelativeLayout tabLayout;
    private ViewPager viewPager;
    private LinearLayout searchLayout;
    private RelativeLayout searchResultLayout;
    private ViewStub guideEmptyStub;
    private View maskView;
    private boolean hasPendingLoad = false;
    private StarDealWantListenView wantListenView;
    private SongSheetView songTabView;
    private boolean hasShown = false;
    private boolean visibleFlag;
    private StarSongSearchDelegate songSearchDelegate;
    private SongSearchPanel songSearchPanel;
    private SongHourRankPanel hourSongProxy;
    private Dialog songListDialog;
    /** Whether the panel opens as an exclusion dialog (queued with the room's other dialogs). */
    private boolean exclusionDialog;

    private class SongPagerAdapter extends PagerAdapter {
        List<String> titles;

        public SongPagerAdapter(List<String> titles) {
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (titles != null && titles.size() > position && position >= 0) {
                String title = titles.get(position);
                if (!TextUtils.isEmpty(title)) {
                    return title;
                }
            }
            return "";
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            if (position == 0) {
                if (songTabView == null) {
                    songTabView = new SongSheetView(getActivity7(), true);
                }
                songTabView.setViewerHelper(getViewerHelper());
                songTabView.setEditStateListener(tabListener);
                if (viewPager != null) {
                    songTabView.setUserVisible((starMode && visibleFlag && viewPager.getCurrentItem() == 0) || (!starMode && viewPager.getCurrentItem() == 0));
                }
                else {
                    songTabView.setUserVisible(true);
                }
                container.addView(songTabView.getView());
                view = songTabView.getView();
            }
            else if (position == 1) {
                if (wantListenView == null) {
                    wantListenView = new StarDealWantListenView(getActivity7());
                }
                container.addView(wantListenView);
                view = wantListenView;
            }
            else if (position == 2) {
                if (hourSongProxy == null) {
                    hourSongProxy = new SongHourRankPanel(getActivity7());
                    initRankListeners();
                }
                hourSongProxy.loadRank(MobileLiveStaticCache.getRoomId5());
                container.addView(hourSongProxy.getRootView());
                view = hourSongProxy.getRootView();
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    SongSheetView.OnEditStateListener tabListener = new SongSheetView.OnEditStateListener() {

        @Override
        public void onEditStateChanged(boolean editStatus) {
            if (maskView != null) {
                if (editStatus) {
                    maskView.setVisibility(View.VISIBLE);
                }
                else {
                    maskView.setVisibility(View.GONE);
                }
            }
        }
    };
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public StarSongListDialog(Activity activity, LiveViewerHelper viewerHelper) {
        super(activity, viewerHelper);
        initView();
    }

    private void setup(boolean exclusionDialog) {
        this.exclusionDialog = exclusionDialog;
    }

    private boolean useExclusionDialog() {
        return exclusionDialog;
    }

    /** Back to the tabs: the search closes and the song sheet tab loads again. */
    private void resetPanel() {
        hideSearchPanel();
        if (songTabView != null) {
            songTabView.refresh(true);
        }
    }

    public void setStarMode(boolean starMode) {
        this.starMode = starMode;
    }

    @Override
    public void bindRoomId(long kugouId) {
        SocketManager.register(kugouId, true, this, new int[]{});
    }

    @Override
    protected View getContentView() {
        return rootView;
    }

    private void initView() {
        setup(false);
        if (rootView != null) {
            return;
        }
        rootView = LayoutInflater.from(getActivity7()).inflate(R.layout.fx_mobilelive_star_songlist_layout, null);

        rootView.findViewById(R.id.fa_star_song_list_click_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tabGroup = (RadioGroup) rootView.findViewById(R.id.fa_tab_group);

        sheetTab = (RadioButton) rootView.findViewById(R.id.fa_sheet);
        orderTab = (RadioButton) rootView.findViewById(R.id.fa_order);
        rankTab = (RadioButton) rootView.findViewById(R.id.fa_rank);
        orderCountView = (TextView) rootView.findViewById(R.id.fa_order_count);

        maskView = rootView.findViewById(R.id.fa_song_list_mask);

        tabLayout =  (RelativeLayout) rootView.findViewById(R.id.fa_rl_tab_layout);
        searchLayout = (LinearLayout) rootView.findViewById(R.id.fa_song_search_layout);
        searchResultLayout = (RelativeLayout) rootView.findViewById(R.id.fa_rl_song_search_result_layout);
        songSearchDelegate = new StarSongSearchDelegate(getActivity7(), getViewerHelper());
        songSearchDelegate.attachView(rootView);
        songSearchDelegate.setOnSongClickListener(new StarSongSearchDelegate.OnSongClickListener() {
            @Override
            public void onSongClick(MobileLiveSongEntity entity) {
                if (MobileLiveStaticCache.isTaskPkSpecial()) {
                    FxToast.show(getContext2(), getContext2().getString(R.string.fx_star_auto_play_song_tip));
                } else {
                    StarNewSongEntity songEntity = new StarNewSongEntity();
                    songEntity.songHash = entity.getHashKey();
                    songEntity.songName = entity.getSongName();
                    songEntity.singer = entity.getSingerName();
                    songEntity.privilege = entity.getPrivilege();
                    songEntity.mixSongId = entity.getMixSongId();
                    songEntity.type = entity.Type;

                    LiveSongHelper.setSongFromType(entity.getSongFromType());

                    if (songEntity.isVipSong()) {
                        fetchAndDownloadSong(songEntity, true, false);
                    } else {
                        SongPlayHelper.addSong(getActivity7(), entity.getSongName(), entity.getUsefulHash(),
                                entity.getSingerName(), entity.getBitRate(), entity.getSongId(),
                                entity.getAlbumId(), TextUtils.isEmpty(entity.getComposeHash()),
                                entity.getMixSongId(), 0);
                        EventBus2.getDefault().post(new SongQueueUpdateEvent(SongSheetPlayQueue.ADD_SONG));
                    }
                    StatisticsEvents.onEvent(getActivity7(), "fx3_star_live_song_list_search_download");
                    if(entity.getSongFromType()>0){
                        StatisticsEvents.onEvent(getActivity7(),"fx_liveroom_search_songs_sing_click",String.valueOf(entity.getSongFromType()));
                    }
                }
            }
        });

        if (FAConstant.isMusicSearchV3On()) {
            songSearchPanel = new SongSearchPanel(getActivity7(), getViewerHelper());
            songSearchPanel.setOnSongSelectListener(new SongSearchPanel.OnSongSelectListener() {

                @Override
                public void onSongSelected(MobileLiveSongEntity entity) {
                    SongPlayHelper.addSong(getActivity7(), entity.getSongName(), entity.getUsefulHash(),
                            entity.getSingerName(), entity.getBitRate(), entity.getSongId(),
                            entity.getAlbumId(), TextUtils.isEmpty(entity.getComposeHash()),
                            entity.getMixSongId(), 0);
                    EventBus2.getDefault().post(new SongQueueUpdateEvent(SongSheetPlayQueue.ADD_SONG));
                    StatisticsEvents.onEvent(getActivity7(), "fx3_star_live_song_list_search_download");
                }

                @Override
                public void onAction() {
                    sendMessage(Delegate.createMessage(22));
                }
            });
        }

        guideEmptyStub = (ViewStub) rootView.findViewById(R.id.fx_star_live_songlist_guide_empty);

        rootView.findViewById(R.id.fa_cancel_btn).setOnClickListener(this);
        rootView.findViewById(R.id.fa_search_btn).setOnClickListener(this);

        String[] mobileliveroomStarSongList = activity.getResources().getStringArray(R.array.fx_mobileliveroom_star_song_list);
        SongPagerAdapter adapter = new SongPagerAdapter(Arrays.asList(mobileliveroomStarSongList));
        viewPager = (ViewPager) rootView.findViewById(R.id.fa_viewpager);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                DisplayUtils.hideSoftInput(getActivity7());
                if(viewPager == null) {
                    return;
                }
                int pid = 0;
                if (checkedId == R.id.fa_sheet) {

                    pid = 0;
                } else if (checkedId == R.id.fa_order) {
                    pid = 1;
                } else if (checkedId == R.id.fa_rank) {
                    pid = 2;
                }

                sheetTab.setTypeface(checkedId == R.id.fa_sheet ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
                orderTab.setTypeface(checkedId == R.id.fa_order ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
                rankTab.setTypeface(checkedId == R.id.fa_rank ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));

                viewPager.setCurrentItem(pid);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (tabGroup != null) {
                    int checkId = 0;
                        if (position == 0) {
                            checkId = R.id.fa_sheet;

                        } else if (position == 1) {
                            checkId = R.id.fa_order;
                        } else if (position == 2) {
                            checkId = R.id.fa_rank;
                        }
                        tabGroup.check(checkId);
                }


                if (position != 0) {
                    updatePageState();
                }
                if (position == 1) {
                    if (wantListenView != null) {
                        wantListenView.onPageShow();
                    }
                }
                reportTabShow(position);
            }
        });
        LiveSongHelper.setCountListener(new LiveSongHelper.OnCountChangeListener() {
            @Override
            public void onCountChanged(int count) {
                if (isListenTabActive()) {
                    return;
                }
                updateSongCount(count);
            }
        });
        //更新数量
        updateSongCount(LiveSongHelper.getWantListenCount());
    }

    private void reportTabShow(int position) {
        if (position == 0) {
            StatisticsEvents.onEvent(getActivity7(), FAStatisticsKey.fx3_room_music_works_show.getKey(), "", String.valueOf(2));
        } else if (position == 1) {
            StatisticsEvents.onEvent(getActivity7(), FAStatisticsKey.fx3_room_music_listen_show.getKey(), "", String.valueOf(2));
        } else if (position == 2) {
            StatisticsEvents.onEvent(getActivity7(), FAStatisticsKey.fx3_room_music_billboard_show.getKey(), "", String.valueOf(2));
        }
    }

    private void updateSongCount(int count) {
        if (orderCountView != null) {
            if (count > 0) {
                orderCountView.setVisibility(View.VISIBLE);
                if(count> 99) {
                    orderCountView.setText("99+");
                } else {
                    orderCountView.setText(String.valueOf(count));
                }
            } else {
                orderCountView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void showDialogAtTab(int tab, int style) {
        initView();
        if (songListDialog == null) {
            songListDialog = createDialog(-1, -1);
            songListDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return false;
                }
            });
            if (songSearchDelegate != null) {
                songSearchDelegate.attachDialog(songListDialog);
            }
        }

        if (songListDialog instanceof VisibleDialog) {
            ((VisibleDialog) songListDialog).showAndReveal();
        } else {
            songListDialog.show();
        }

        if (tab >= 3) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(tab);
            if (tab == 1) {
                if (wantListenView != null) {
                    wantListenView.setCurrentTab(0);
                }
            }
        }

        if (songTabView != null) {
            songTabView.setShowing(true);
        }
        updatePageState();
    }

    public View openTabView(int tab) {
        initView();
        if (tabLayout != null) {
            tabLayout.setBackground(null);
        }

        if (tab >= 3) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(tab);

            if (tab == 1) {
                if (wantListenView != null) {
                    wantListenView.setCurrentTab(0);
                }
            }
        }

        if (songTabView != null) {
            songTabView.setShowing(true);
        }
        updatePageState();
        return rootView;
    }

    public void selectTab(int tab) {


        if (rootView == null) {
            return;
        }

        if (tab >= 3) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(tab);
        }

        if (tab == 1) {
            if (wantListenView != null) {
                wantListenView.setCurrentTab(0);
            }
        }
        updatePageState();
    }

    public void setVisibleState(boolean visibleState) {
        this.visibleFlag = visibleState;

        if (songTabView != null) {
            songTabView.setUserVisible((starMode && visibleState && viewPager.getCurrentItem() == 0) || (!starMode && viewPager.getCurrentItem() == 0));
            songTabView.onVisibleChanged();
        }
    }

    public void showSearchDialog(String songName) {
        initView();
        if (songListDialog == null) {
            songListDialog = createDialog(-1, -1);
            songListDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return false;
                }
            });
            if (songSearchDelegate != null) {
                songSearchDelegate.attachDialog(songListDialog);
            }
        }

        songListDialog.show();
        viewPager.setCurrentItem(0);
    }


    private void updatePageState() {
        if (viewPager != null) {
            if (songTabView != null) {
                songTabView.setUserVisible((starMode && visibleFlag && viewPager.getCurrentItem() == 0) || (!starMode && viewPager.getCurrentItem() == 0));
            }

            int currFragId = viewPager.getCurrentItem();
            switch (currFragId) {
                case 1:
                    updateSongCount(0);
                    new WantListenReadProtocol(getContext2()).markRead(MobileLiveStaticCache.getRoomId5(), null);
                    //更新缓存
                    LiveSongHelper.setWantListenCount(0);
                    if(wantListenView!=null){
                        wantListenView.loadData();
                    }
                    break;
                case 2:
                    if (hourSongProxy != null) {
                        hourSongProxy.loadRank(MobileLiveStaticCache.getRoomId5());
                    }
                    break;
                case 0:
                    if (songTabView != null) {
                        songTabView.refresh(true);
                    }
                default:
                    break;
            }
        }
    }

    public boolean isListenTabActive() {
        if (isShowing() || (starMode && visibleFlag)) {
            if (viewPager != null && viewPager.getCurrentItem() == 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.fa_search_btn) {
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            searchLayout.setBackgroundResource(R.drawable.fa_liveroom_common_dialog_bg);
            searchResultLayout.setVisibility(View.VISIBLE);
            if (songSearchDelegate != null) {
                songSearchDelegate.showSearch();
            }
        } else if (id == R.id.fa_cancel_btn) {
            hideSearchPanel();
        }
    }

    @Override
    public void onItemClick(View view, int position, PresetSongInfo entity) {
        if (songSearchPanel != null) {
            songSearchPanel.search(entity.getSongName(), true);
        }
    }

    public void onEventMainThread(SearchSongEvent event) {
        if (event == null) {
            return;
        }
        if (FAConstant.isMusicSearchV3On()) {
            if (songSearchPanel != null) {
                songSearchPanel.handleSearchEvent(event.keyword, event.extra, true);
            }
        }
    }

    private void initRankListeners() {
        hourSongProxy.setTipListener(new SongHourRankPanel.TipListener() {

            @Override
            public void onTitleClick() {
                Message msg = new Message();
                msg.what = 127;
                sendMessage(msg);
            }
        });

        hourSongProxy.setOnRankClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == null) {
                    return;
                }
                if (v.getTag() == null) {
                    return;
                }
                if (!(v.getTag() instanceof SongHourEntity)) {
                    return;
                }
                SongHourEntity item = (SongHourEntity) v.getTag();
                ApplicationController.openUserPage(getContext2(), item.fxId, 2, false, false);
            }
        });
    }

    @Override
    public void onHidden() {
        super.onHidden();
        hideSearchPanel();
        if (songTabView != null) {
            songTabView.setShowing(false);
        }
    }

    private void hideSearchPanel() {
        if (tabLayout != null && viewPager != null && searchLayout != null && searchResultLayout != null) {
            searchLayout.setVisibility(View.GONE);
            searchResultLayout.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            searchLayout.setBackground(null);
            if (songSearchDelegate != null) {
                songSearchDelegate.hideSearch();
            }
            if (songTabView != null) {
                songTabView.onSearchClosed();
            }
        }
    }

    public void onEventMainThread(SongSheetRefreshEvent event) {
        if (event == null) {
            return;
        }
        if (songTabView != null) {
            if (event.needRefresh) {
                songTabView.refresh(true);
            }
        }
    }

    public void onEventMainThread(SongOrderResultEvent event) {
        if (getActivity7() == null) {
            return;
        }
        if (event == null) {
            return;
        }
        if (event.type == 256) {

        } else if (event.type == 768) {
            if (1119001 == event.errorCode) {
                FxToast.showRes(getActivity7(), R.string.fx_mobilelive_viewers_song_err_balance_short, 0);
            } else {
                FxToast.showMessage(getActivity7(), event.message, 0);
            }
        } else if (event.type == 512) {
            FxToast.showMessage(getActivity7(), "", 0);
        } else if (event.type == 1536) {
            FxToast.showMessage(getActivity7(), "", 0);
        }  else if (event.type == 1792) {
            dismiss();
        }
    }

    @Override
    public void onSocketMessage(SocketMessage socket) {
        if (getActivity7() == null || getActivity7().isFinishing()) {
            return;
        }
        if (socket == null) {
            return;
        }
        if (MobileLiveStaticCache.isBeginLiveNull()) {
            return;
        }

        switch (socket.cmd) {
            case 1703:

                break;
            default:
                break;
        }
    }

    public void onEventMainThread(HideSongListEvent event) {
        if (event == null) {
            return;
        }
        if (rootView != null) {
            if (isShowing()) {
                rootView.postDelayed(refreshTask, 50);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (songTabView != null) {
            songTabView.destroy();
        }
        if (songSearchDelegate != null) {
            songSearchDelegate.onDestroy();
        }
        if (songSearchPanel != null) {
            songSearchPanel.onDestroy();
        }
        if (rootView != null) {
            rootView.removeCallbacks(refreshTask);
        }
        if (hourSongProxy != null) {
            hourSongProxy.release();
        }
        if (wantListenView != null) {
            wantListenView.release();
        }
        LiveSongHelper.release();
    }

    public void addPresetSong(PresetSongInfo entity) {
        if (songTabView != null) {
            songTabView.addSong(entity.songName, entity.hash, entity.singerName, entity.id, entity.albumId);
        }
    }

    public void onEventMainThread(CloseSongListEvent event) {
        if (isShowing()) {
            dismiss();
        }
    }

    public void refreshPanel() {
        resetPanel();

        if (wantListenView != null) {
            wantListenView.reload();
        }
        if (hourSongProxy != null) {
            hourSongProxy.loadRank(MobileLiveStaticCache.getRoomId5());
        }
    }

    public void onEventMainThread(SongSheetVisibleEvent event) {
        if (event == null) {
            return;
        }
        if (songTabView != null) {
            songTabView.setUserVisible(event.visible);
        }
    }

    @Override
    public Dialog onCreateDialog(int type) {
        if (useExclusionDialog()) {
            return new ExclusionDialog(activity, type);
        }
        return new VisibleDialog(activity, type);
    }

    public static class VisibleDialog extends Dialog {
        public VisibleDialog(Context context, int theme) {
            super(context, theme);
        }

        public void showAndReveal() {
            show();
            if (getWindow() != null) {
                View decorView = getWindow().getDecorView();
                if (decorView != null) {
                    if (decorView.getVisibility() != View.VISIBLE) {
                        decorView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    private void fetchAndDownloadSong(final StarNewSongEntity song, final boolean play, final boolean silent) {
        if (song == null) {
            return;
        }
        SongProtocolRequest request = new SongProtocolRequest(getContext2());
        request.requestSongUrl(song.songHash, song.mixSongId, new BaseStringCallback() {
            @Override
            public void onSuccess(String content) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (TextUtils.isEmpty(content)) {
                    onFail(0, "");
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int status = jsonObject.optInt("status");
                    if (status == 1) {
                        song.path = jsonObject.optString("url");
                        song.bitrate = jsonObject.optInt("bitRate");
                        song.extName = jsonObject.optString("");
                        song.fileSize = jsonObject.optInt("fileSize");
                        SongPlayHelper.addDownloadedSong(getContext2(), song.songName, song.songHash,
                                song.singer, song.bitrate, 0, song.mixSongId, song.createTime,
                                false, false, song.path, song.fileSize);
                        EventBus2.getDefault().post(new SongQueueUpdateEvent(SongSheetPlayQueue.ADD_SONG));
                    } else if (status == 2) {
                        JSONArray array = jsonObject.optJSONArray("fail_process");
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                String reason = array.optString(i);
                                if ("vip".equals(reason) || "pkg".equals(reason)) {
                                    String msg = "乐盒会员专属歌曲，可前往乐盒音乐开通VIP";
                                    onFail(0, msg);
                                    return;
                                } else if ("buy".equals(reason)) {
                                    String msg = "付费歌曲，可以前往乐盒音乐购买";
                                    onFail(0, msg);
                                    return;
                                }
                            }
                        }
                        onFail(0, "");
                    } else {
                        onFail(0, "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Integer errCode, String msg) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (TextUtils.isEmpty(msg)) {
                    msg = "";
                }
                if (!silent) {
                    FxToast.showText(getContext2(), msg, 0);
                }
            }

            @Override
            public void onNetworkError() {

            }
        });
    }
}
