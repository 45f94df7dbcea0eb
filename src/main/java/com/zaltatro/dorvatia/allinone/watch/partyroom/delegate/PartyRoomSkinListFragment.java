/*
 * Reads the room id and the video flag from the hosting activity's intent. It places the title bar
 * below the status bar, sets up a three-column grid, and requests the skin list once. The request
 * goes to the video protocol when either the intent flag or the static cache marks the room as a
 * video party. The answer replaces the fragment's skins list, which the adapter reads directly. A
 * tap posts the chosen skin on the event bus and then backs out of the screen. A failure only
 * shows a toast and leaves the grid as it was.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment2;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PartyRoomInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrSkinChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.protocol.PartyProtocolFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen list of the room skins (decorations) in a grid, opened from the room settings
 * (MyPartyRoomActivity) with key_room_id and key_is_video_party. Tapping one posts
 * PrSkinChangeEvent and backs out of the screen, like PartyMicTypeListFragment does for layouts.
 */
@PageInfoAnnotation(id = 974332159)
public class PartyRoomSkinListFragment extends BaseFragment2 {
    /**
     * The fragment owns this list and shares it with SkinAdapter, which reads it for the item
     * count and for binding.
     */
    private final List<PartyRoomInfoEntity.RoomSkin> skins = new ArrayList<>();
    private SkinAdapter adapter;
    /**
     * The id stays 0 when there is no activity or the intent has no key_room_id, and the request
     * is still sent with that value.
     */
    private int roomId;
    private boolean videoParty;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.party_room_skin_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The values come from the activity's intent, not from fragment arguments, so the screen
        // depends on being started with those extras.
        if (getActivity() != null && getActivity().getIntent() != null) {
            roomId = getActivity().getIntent().getIntExtra("key_room_id", 0);
            videoParty = getActivity().getIntent().getBooleanExtra("key_is_video_party", false);
        }
        ((ViewGroup.MarginLayoutParams) view.findViewById(R.id.party_skin_title_layout).getLayoutParams()).topMargin = DisplayUtils.getStatusBarHeight(getActivity());
        // The back button uses the activity's back handling, the same exit taken after a skin is
        // picked.
        view.findViewById(R.id.party_skin_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        RecyclerView list = view.findViewById(R.id.party_skin_list);
        // Three skins per row.
        list.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter = new SkinAdapter();
        list.setAdapter(adapter);
        loadSkins();
    }

    private void loadSkins() {
        // Either source can switch on the video protocol, and neither can switch it off for the
        // other.
        boolean video = videoParty || LiveRoomInOneStaticCache.isVideoPartyRoom();
        PartyProtocolFactory.getProtocol(video).requestRoomSkinList(roomId, new NetworkCallbacks.ListCallback<PartyRoomInfoEntity.RoomSkin>() {
            @Override
            public void onDataParsed(List<PartyRoomInfoEntity.RoomSkin> list) {
                // Each callback first drops the reply when isHostInvalid reports that the host is
                // gone.
                if (isHostInvalid()) {
                    return;
                }
                // The list is cleared and then refilled, so a reload shows only the new skins.
                skins.clear();
                skins.addAll(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Integer code, String msg) {
                if (isHostInvalid()) {
                    return;
                }
                // The server message is shown as it is, and the grid keeps any skins it already
                // had.
                FxToast.show(getActivity(), msg);
            }

            @Override
            public void onNetworkError() {
                if (isHostInvalid()) {
                    return;
                }
                FxToast.show(getActivity(), "网络异常");
            }
        }, getActivity() != null ? getActivity().getClass() : null);
    }

    private void onSkinClick(PartyRoomInfoEntity.RoomSkin skin) {
        // The event is posted before the screen backs out, so subscribers receive the skin even
        // though this screen closes right after.
        EventBus2.getDefault().post(new PrSkinChangeEvent(skin));
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    private class SkinAdapter extends RecyclerView.Adapter<SkinHolder> {
        @NonNull
        @Override
        public SkinHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SkinHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.party_room_skin_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SkinHolder holder, int position) {
            // skin is final, so the click handler sends this bind's skin.
            final PartyRoomInfoEntity.RoomSkin skin = skins.get(position);
            holder.title.setText(skin.getTitle());
            // The skin picture loads with the default placeholder showing until it arrives.
            ImageLoader.with2(holder.itemView.getContext()).load(skin.getSkinPic())
                    .placeholder(R.drawable.default_placeholder).into(holder.image);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSkinClick(skin);
                }
            });
        }

        @Override
        public int getItemCount() {
            return skins.size();
        }
    }

    private static class SkinHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;

        SkinHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder, not on every bind.
            image = itemView.findViewById(R.id.party_skin_item_image);
            title = itemView.findViewById(R.id.party_skin_item_title);
        }
    }
}
