/*
 * Shows the people on mic in a horizontal list inside the gift panel, so the user can pick who
 * receives a gift. loadSeats builds the list from the seat array, an optional live member and the
 * host, and leaves out the current user. An item is selected by default unless a snapshot taken by
 * refreshSelectedUserIds is restored on the next loadSeats(true); that snapshot is cleared after
 * each reload and on hide. Bus events reload or patch the list while the panel is registered,
 * which runs from show until hide. Every change to selection updates the select-all label and, for
 * taps, bus events and the button, calls selectionListener.
 */
package com.zaltatro.android.kuqun.ktvgift.dialog.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.ktvgift.bean.MicSeatItem;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.event.MemberRequest;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMultiLiveSeatInfo;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatManager;
import com.zaltatro.android.kuqun.kuqunchat.helper.EventTracker;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.android.kuqun.kuqunchat.linklive.newsingle.NewSingleEvent;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunRecyclerView;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.ClickUtils;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Tapping a row and the select-all button are the two user paths, and both end by calling
 * selectionListener so the owner can read getSelectedUserIds or getSelectedMembers.
 */
public class GiftMicSeatPanel implements View.OnClickListener {
    private KuqunRecyclerView seatRecyclerView;
    /**
     * Saved user ids from refreshSelectedUserIds; loadSeats(true) reads them to restore selection
     * and then clears them.
     */
    private    List<Long> selectedUserIds = new ArrayList<>();
    public interface    SelectionListener {
        void onSelectionChanged();
    }
    private SelectionListener selectionListener;
    private View containerView;
    private GiftRankAdapter seatAdapter;
    /**
     * Guards show so the bus registration happens only once until unregister resets it.
     */
    private boolean registered;

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    private Context context;

    /**
     * When true, a row tap makes that row the only selected one; unregister resets it to false.
     */
    private boolean singleSelectMode = false; // 是否开启单个
    private TextView selectAllButton;

    public GiftMicSeatPanel(Context context, View containerView) {
        this.context = context;
        // The field holds the micSeatContainer child, not the passed root, so show and hide toggle
        // only that child.
        this.containerView = containerView.findViewById(KuqunResources.IdRes.micSeatContainer);
        seatRecyclerView =  containerView.findViewById(KuqunResources.IdRes.micSeatList);
        selectAllButton = containerView.findViewById(KuqunResources.IdRes.micSelectAll);
        selectAllButton.setOnClickListener(this);
        refreshSeatAdapter();
        LevelStyleHelper.setBackgroundSolid(selectAllButton, 0x33ffffff, 11.0f);
        int color = KuQunThemeColors.getBackgroundColor(context);
        seatAdapter = new GiftRankAdapter(context,color);
        seatRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        seatRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Five dp on both sides of every item, so neighbouring seats sit ten dp apart.
                outRect.set(SystemUtils.dpToPx(5.0f), 0, SystemUtils.dpToPx(5.0f), 0);
            }
        });
        seatRecyclerView.setAdapter(seatAdapter);
        seatAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Guards against a stale position after the data was replaced between layout and
                // click.
                if(position >=0 && position < seatAdapter.getData().size()) {
                    MicSeatItem item = seatAdapter.getData().get(position);
                    if(singleSelectMode){
                        if(item != null) {
                            // Selecting a row deselects every other row, and tapping the selected
                            // row leaves nothing selected, so several rows may change and the
                            // whole list is refreshed.
                            if(!item.isSelected()){//选中
                                for(MicSeatItem sitem : seatAdapter.getData()){
                                    if(sitem == item){
                                         sitem.setSelected(true);
                                    }else{
                                        sitem.setSelected(false);
                                    }
                                }
                            }else{
                                 item.setSelected(false);
                            }
                            seatAdapter.notifyDataSetChanged();
                        }
                    }else {
                        if (item != null) {
                            // Multi-select toggles the row. A deselect always leaves at least one
                            // row unselected, so the label becomes select-all; after a select it
                            // becomes cancel only if no row is left unselected.
                            item.setSelected(!item.isSelected());
                            EventTracker.onEvent("ys_giftpanel_mic_icon_click", String.valueOf(item.isSelected() ? 1 : 0),String.valueOf(item.getUserId()));
                            if (!item.isSelected()) {
                                updateSelectAllButton(true);
                            } else {
                                updateSelectAllButton(!isAllSelected());
                            }
                        }
                        // Only this row changed, so a single-item refresh is enough here.
                        seatAdapter.notifyItemChanged(position);
                    }
                    if(selectionListener != null){
                        selectionListener.onSelectionChanged();
                    }
                }
            }
        });
    }

    public void show(boolean needRest) {
       // Reload first so that the select-all label below is computed from the new data.
       loadSeats(needRest);
        if (!registered) {
            registered = true;
            BusRegistry.register2(this.getClass().getClassLoader(), this.getClass().getName(), this);
        }
        containerView.setVisibility(View.VISIBLE);
        updateSelectAllButton(!isAllSelected()); 
    }

    /**
     * Seat numbers come from the array index plus one, the extra live member gets 9 and the host
     * gets 0 at the front. Example: saved ids [A] with needSelect true gives A selected and B
     * unselected; with no saved ids, or needSelect false, every item starts selected.
     */
    private void loadSeats(boolean needSelect) {
        List<MicSeatItem> data = new ArrayList<>();

        List<Long> ids = new ArrayList<>();
        KuQunMultiLiveSeatInfo[] seats = KuQunGroupMembersManager.getInstance().getSeats();
        if (seats != null) {
            for (int i = 0; i < seats.length; i++) {
                KuQunMultiLiveSeatInfo seat = seats[i];
                if (seat != null) {
                    KuQunMember member = seat.getMember();
                    // The current user is never listed, so they cannot pick themselves.
                    if (member != null && member.getMember_id() != UserInfoHelper.getUserId()) {
                        MicSeatItem item = new MicSeatItem(i + 1, member);
                        item.setSelected(shouldSelect(true,needSelect,item.getUserId()));
                        data.add(item);
                        ids.add(item.getUserId());
                    }
                }
            }
        }


        // For an admin role whose isSelfUser is false, the member in the heartbeat state is added
        // unless a seat already holds that id.
        if(HeartBeatManager.instance.isGroupAdminRole() && !HeartBeatManager.instance.isSelfUser()) {
            KuQunMember currentLivePeople = HeartBeatManager.instance.getState().getMember();
            if (currentLivePeople != null && !ids.contains(currentLivePeople.getMember_id())) {
                MicSeatItem item = new MicSeatItem(9, currentLivePeople);
                item.setSelected(shouldSelect(true,needSelect,item.getUserId()));
                data.add(item);
            }
        }

        KuQunMember owner =  KuQunGroupMembersManager.getInstance().getHostMember();
        if (owner != null) {
            MicSeatItem item = new MicSeatItem(0, owner);
            item.setSelected(shouldSelect(true,needSelect,item.getUserId()));
            // The host goes in only if no equal item is already in the list and the host is not
            // the current user.
            if (!data.contains(item)) {
                if(owner.getMember_id() != UserInfoHelper.getUserId()){
                    data.add(0, item);
                    ids.add(0, item.getUserId());
                }
            }
        }
        seatAdapter.setNewData(data);
        // The saved ids are used once, so a later reload falls back to all selected.
        selectedUserIds.clear();
    }

    /**
     * Returns the passed default unless restoring is asked for and ids are saved; in that case the
     * result is whether userId is among them.
     */
    private boolean shouldSelect(boolean selected,boolean select,long userId){
        if(select && ListUtils.isNotEmpty(selectedUserIds)) {
            selected = false;
            for (Long id : selectedUserIds){
                if(id == userId){
                    selected = true;
                    break;
                }
            }
        }
        return selected;
    }


    private boolean isAllSelected(){
        List<MicSeatItem> items = new ArrayList<>(seatAdapter.getData());
        // An empty list counts as all selected, so the button shows cancel when there are no
        // seats.
        if(!ListUtils.isNotEmpty(items)){
            return true;
        }

        for(MicSeatItem item : items){
           if(item != null && !item.isSelected()){
               return false;
           }
        }

        return true;

    }

    public void onEventMainThread(NewSingleEvent event) {
        // Selection is not restored here, so after this event every listed item is selected again.
        loadSeats(false); 
        updateSelectAllButton(!isAllSelected());
        if(selectionListener != null){
            selectionListener.onSelectionChanged();
        }
    }

    public void onEventMainThread(MemberRequest event) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("torahlog", "onEventMainThread---event:" + event);
        }
        // A silent event, or one with neither member nor user id, reloads everything. A member
        // event replaces any old row for that id with a sorted insert, using the same seat + 1
        // numbering as loadSeats. A user-id-only event removes that row.
        if (event.silent) {
            loadSeats(false);
        } else if(event.hasMember() && event.getMember() != null){
            //上麦
            if(event.getMember().getMember_id() != UserInfoHelper.getUserId()) {
                MicSeatItem item = new MicSeatItem(event.seat + 1, event.getMember());
                seatAdapter.removeById(event.getMember().getMember_id());
                seatAdapter.insertSorted(item);
            }
        } else if(event.hasUserId()){
            seatAdapter.removeById(event.getUserId());
        }else{
            loadSeats(false);
        }

        updateSelectAllButton(!isAllSelected());
        if(selectionListener != null){
            selectionListener.onSelectionChanged();
        }
    }

    public void hide() {
        containerView.setVisibility(View.GONE);
        unregister();
        // Clearing the saved ids here means a later show(true) does not restore a selection from
        // before the hide.
        clearSelectedIds();
    }

    public void refreshSeatAdapter(){
        if(seatAdapter != null){
            seatAdapter.setColor(KuQunThemeColors.getBackgroundColor(context));
        }
    }

    public void unregister() {
        BusRegistry.unregister2(this);
        registered = false;
        // Single-select mode does not survive a hide, so callers must set it again after each
        // show.
        singleSelectMode = false;
    }

    /**
     * Tag 1 means the next click selects all and tag 0 means it deselects all; onClick reads this
     * tag to decide.
     */
    private void updateSelectAllButton(boolean select) {
        if (select) {
            selectAllButton.setTag(1);
            selectAllButton.setText("全选");
        } else {
            selectAllButton.setTag(0);
            selectAllButton.setText("取消");
        }
    }

    private void clearSelectedIds(){
        if(selectedUserIds != null){
            selectedUserIds.clear();
        }
    }
    @Override
    public void onClick(View v) {//仅全选和取消可用
        if (v.getId() == KuqunResources.IdRes.micSelectAll) {
            // Throttles the button for 200 ms to absorb double taps.
            ClickUtils.throttle(v, 200L );
            Object tag = v.getTag();
            boolean isSelectAll = false;
            StringBuilder userIdStr = new StringBuilder("");
                // Only the select-all branch collects ids, so a deselect, or a select-all on an
                // empty list, logs the event without the id argument.
                if (tag instanceof Integer && (Integer) tag == 1) {
                    isSelectAll = true;
                    List<MicSeatItem> items = seatAdapter.getData();
                    for(MicSeatItem item : items){
                        item.setSelected(true);
                        userIdStr.append(item.getUserId());
                        if(items.size() - 1 != 0){
                            userIdStr.append(",");
                        }
                    }
                    updateSelectAllButton(false);
                } else {
                    for(MicSeatItem item : seatAdapter.getData()){
                        item.setSelected(false);
                    }
                    updateSelectAllButton(true);
                }

            if(!TextUtils.isEmpty(userIdStr.toString())){
                EventTracker.onEvent("ys_giftpanel_mic_all_click",String.valueOf(isSelectAll ? 1 : 0),userIdStr.toString()); 
            }else {
                EventTracker.onEvent("ys_giftpanel_mic_all_click",String.valueOf(isSelectAll ? 1 : 0));
            }
                seatAdapter.notifyDataSetChanged();
            if(selectionListener != null){
                selectionListener.onSelectionChanged();
            }
        }
    }

    private void deselectAll() {
        for(MicSeatItem item : seatAdapter.getData()){
            item.setSelected(false);
        }
        updateSelectAllButton(true);
    }

    /**
     * Items are matched with List.contains on their member, so matching depends on KuQunMember
     * equality. A null or empty list deselects everything.
     */
    public void selectMembers(List<KuQunMember> members) {
        if (members == null || members.isEmpty()) {
            deselectAll();
        } else {
            for (MicSeatItem item : seatAdapter.getData()) {
                if (members.contains(item.getMember())) {
                    item.setSelected(true);
                } else {
                    item.setSelected(false);
                }
            }
            updateSelectAllButton(!isAllSelected());
        }
    }


    /**
     * Works on a copy of the adapter data and skips the current user's id as an extra guard.
     */
    public List<Long> getSelectedUserIds(){
        List<MicSeatItem> data = new ArrayList<>(seatAdapter.getData());
        List<Long> selected = new ArrayList<>();

        if(data.size() > 0){
            for(MicSeatItem item : data){
                  if(item.isSelected() && item.getUserId() != UserInfoHelper.getUserId()){
                      selected.add(item.getUserId());
                  }
            }
        }
        return selected;
    }

    public List<KuQunMember> getSelectedMembers(){
        List<MicSeatItem> data = new ArrayList<>(seatAdapter.getData());
        List<KuQunMember> selected = new ArrayList<>();
        if(data.size() > 0){
            for(MicSeatItem item : data){
                  if(item.isSelected() && item.getUserId() != UserInfoHelper.getUserId()){
                      selected.add(item.getMember());
                  }
            }
        }
        return selected;
    }

    /**
     * Returns false as soon as a second selected item is seen. The result is true only when
     * exactly one item other than the current user is selected.
     */
    public boolean hasSingleSelection(){
        List<MicSeatItem> data = new ArrayList<>(seatAdapter.getData());
        if(!ListUtils.isNotEmpty(data)){
            return false;
        }
        int count = 0;
        for(MicSeatItem item : data){
            if(item != null && item.isSelected() && item.getUserId() != UserInfoHelper.getUserId()){
                count++;
            }
            if(count > 1){
                return false;
            }
        }

        return count == 1;
    }


    public void refreshSelectedUserIds(){
        if(selectedUserIds == null){
            selectedUserIds = new ArrayList<>();
        }
        selectedUserIds.clear();
        // Replaces the list with a fresh snapshot, which the next loadSeats(true) uses to restore
        // these choices.
        selectedUserIds = getSelectedUserIds();
    }

    /**
     * Fewer than 8 ids, or null, gives false. A non-admin needs exactly 9 ids; an admin needs 10,
     * or 9 when the current user is the anchor. Any other count of 8 or more falls back to whether
     * the current user is on mic; for example, a non-admin with 8 ids gets isOnMic.
     */
    public static boolean canSendToAll(List<Long> ids){
        if(ids != null && ids.size() >= 8) {
            if (!HeartBeatManager.instance.isGroupAdminRole()) {
                if(ids.size() == 9){
                    return true;
                }
            } else {
                boolean isSelf = HeartBeatManager.instance.getCurrentUserId() == GroupStatusManager.getInstance().getAnchorId();
                if(!isSelf){
                    if(ids.size() == 10){
                        return true;
                    }
                }else{
                    if(ids.size() == 9){
                        return true;
                    }
                }
            }

             return KuQunGroupMembersManager.getInstance().isOnMic(UserInfoHelper.getUserId());
        }

        return false;
    }


    public void setSelectAllVisible(boolean visible){
        selectAllButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        if(visible) {
            // The label is refreshed only when the button is shown, since a hidden button needs no
            // up-to-date text.
            updateSelectAllButton(!isAllSelected());
        }
    }


    /**
     * Keeps only the first selected item in list order and deselects the rest, then snapshots the
     * result into selectedUserIds. If nothing is selected, nothing changes, but the refresh and
     * the snapshot still run.
     */
    public void clearExtraSelection() {
        if(hasSingleSelection()){ 
            return;
        }
        if(seatAdapter != null) {
            List<MicSeatItem> items = seatAdapter.getData();
            if(items != null){
                boolean singleSelect = false;
                    for(int i=0;i<items.size();i++){
                        MicSeatItem item = items.get(i);
                        if(item.isSelected()){
                              if(!singleSelect){
                                  singleSelect = true;
                              }else{
                                  item.setSelected(false);
                              }
                        }
                    }
                seatAdapter.notifyDataSetChanged();
                refreshSelectedUserIds();
            }
        }

    }

    public void setSingleSelectMode(boolean singleSelectMode) {
        this.singleSelectMode = singleSelectMode;
    }
}
