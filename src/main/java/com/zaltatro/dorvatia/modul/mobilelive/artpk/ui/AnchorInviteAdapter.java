/*
 * RecyclerView adapter that lists anchors with avatar, nickname, star level and invite state.
 * Callers push rows with setAnchors or setAnchorsWithKeyword. Both append to the list, or replace
 * it on refresh, and then redraw all rows. The keyword stored by setAnchorsWithKeyword is used by
 * every later bind to highlight nicknames. Each AnchorViewHolder keeps the entity it last bound,
 * and its invite button reports that entity to the listener set through setInviteListener.
 */
package com.zaltatro.dorvatia.modul.mobilelive.artpk.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.modul.mobilelive.artpk.entity.AnchorFansEntity;
import com.zaltatro.dorvatia.modul.search.util.SearchHighlightUtils;

import java.util.ArrayList;
import java.util.List;

public class AnchorInviteAdapter extends RecyclerView.Adapter {

    /**
     * Backing list, never null; it grows only through the two setters and is cleared only when
     * they are called with refresh true.
     */
    private List<AnchorFansEntity> anchors = new ArrayList<>();
    private OnInviteClickListener inviteListener;
    /**
     * Null until setAnchorsWithKeyword runs. setAnchors leaves it unchanged, so a keyword from an
     * earlier search keeps highlighting rows added later.
     */
    private String keyword;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public interface OnInviteClickListener {
        void onInviteClick(AnchorFansEntity user);
    }

    public void setInviteListener(OnInviteClickListener listener) {
        this.inviteListener = listener;
    }

    /**
     * Every row uses the same layout and holder type and viewType is ignored, which is what lets
     * onBindViewHolder cast every holder to AnchorViewHolder.
     */
    public AnchorViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fx_mobile_live_invite_anchor_item, parent, false);
        return new AnchorViewHolder(convertView);
    }

    /**
     * Looks up the row's entity by position and binds it with the adapter's current keyword.
     */
    public void bindHolder(AnchorViewHolder holder, final int position) {
        AnchorFansEntity entity = anchors.get(position);
        holder.bind(keyword, entity);
    }

    @Override
    public int getItemCount() {
        return anchors.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((AnchorViewHolder) holder, position);
    }

    /**
     * Example: with 20 rows, refresh false and a 10-item list gives 30 rows, while refresh true
     * gives 10. notifyDataSetChanged rebinds every visible row either way.
     */
    public void setAnchors(boolean refresh, List<AnchorFansEntity> list) {
        if (refresh) {
            anchors.clear();
        }
        anchors.addAll(list);
        notifyDataSetChanged();
    }

    public void setAnchorsWithKeyword(String keyword, boolean refresh, List<AnchorFansEntity> list) {
        this.keyword = keyword;
        if (refresh) {
            anchors.clear();
        }
        anchors.addAll(list);
        notifyDataSetChanged();
    }

    public class AnchorViewHolder extends RecyclerView.ViewHolder {

        private ImageView logoView;
        private TextView statusText;
        private TextView liveStatusText;
        private TextView inviteButton;
        private TextView nameText;
        private ImageView levelImage;
        private View divider;
        private AnchorFansEntity anchor;

        public AnchorViewHolder(View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.fx_logo);
            statusText = itemView.findViewById(R.id.fx_status_textview);
            liveStatusText = itemView.findViewById(R.id.fx_status_live_state);
            inviteButton = itemView.findViewById(R.id.fx_status_invite);
            nameText = itemView.findViewById(R.id.fx_user_name);
            levelImage = itemView.findViewById(R.id.fx_star_level_image);
            divider = itemView.findViewById(R.id.fx_line);

            // The handler reads the anchor field when clicked, not when created, so a recycled
            // holder reports the entity it was bound to last. Before the first bind, or with no
            // listener set, the click is ignored.
            inviteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (anchor == null || inviteListener == null) {
                        return;
                    }
                    inviteListener.onInviteClick(anchor);
                }
            });
        }

        public void bind(String keyword, AnchorFansEntity anchor) {

            // A null entity returns before any view is touched, so the row keeps the views and the
            // anchor of its previous binding.
            if (anchor == null) {
                return;
            }
            this.anchor = anchor;

            Context context = itemView.getContext();

            //头像
            ImageLoader
                    .with2(context)
                    .load(ImageUrlHelper.getSizedUrl(anchor.anchorUserLogo, "100x100"))
                    .asCircle()
                    .placeholder(R.drawable.fa_default_user_circle)
                    .into(logoView);

            //昵称
            final String anchorNickName = anchor.anchorNickName;
            // An empty nickname clears the text. Without a keyword the name is plain text. With
            // one, the name is wrapped in a SpannableString and passed to SearchHighlightUtils
            // with start index 0 and the highlight color. The divider color is set only in the
            // keyword branch and is never reset, so a recycled row keeps it when later bound
            // without a keyword.
            if (!TextUtils.isEmpty(anchorNickName)) {
                if (TextUtils.isEmpty(keyword)) {
                    nameText.setText(anchorNickName);
                } else {
                    SpannableString ss = new SpannableString(anchorNickName);
                    int indexStart = 0;
                    int color = ContextCompat.getColor(context, R.color.fa_search_txt_green);
                    SearchHighlightUtils.highlight(keyword, anchorNickName, ss, indexStart, color);
                    nameText.setText(ss);
                    divider.setBackgroundColor(Color.parseColor("#CCD8D8D8"));
                }
            } else {
                nameText.setText("");
            }

            //星级
            RichLevelUtils.setStarLevelImage(context, anchor.anchorLevel, levelImage);

            //1 待邀请，2 已邀请，3 匹配中，4 才艺PK中，5 真唱PK中，6 连麦中，7 点歌服务中，8 拍MV中，9 不可邀请，98 拒绝邀请，99 离线
            inviteButton.setVisibility(View.GONE);
            liveStatusText.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
            // The three status views were all hidden just above, so the switch shows at most one.
            // Status 1 shows only the invite button. 2, 9, 98 and 99 fill statusText, and 3 to 8
            // fill liveStatusText. Any other value leaves all three hidden. The reset matters
            // because holders are recycled and would otherwise keep the previous anchor's state.
            switch (anchor.anchorStatus) {
                case 98:  //拒绝邀请
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText("拒绝邀请");
                    break;
                case 99:  //离线
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText("离线");
                    break;
                case 1: //待邀请
                    inviteButton.setVisibility(View.VISIBLE);
                    break;
                case 2: //已邀请
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText("已邀请");
                    break;
                case 9: //不可邀请
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText("不可邀请");
                    break;
                case 3: //匹配中
                    liveStatusText.setVisibility(View.VISIBLE);
                    liveStatusText.setText("匹配中");
                    break;
                case 4: //才艺pk中
                    liveStatusText.setVisibility(View.VISIBLE);
                    liveStatusText.setText("才艺PK中");
                    break;
                case 5: //真唱pk中
                    liveStatusText.setVisibility(View.VISIBLE);
                    liveStatusText.setText("真唱PK中");
                    break;
                case 6: //连麦中
                    liveStatusText.setVisibility(View.VISIBLE);
                    liveStatusText.setText("连麦中");
                    break;
                case 7: //点歌服务中
                    liveStatusText.setVisibility(View.VISIBLE);
                    liveStatusText.setText("点歌服务中");
                    break;
                case 8: //拍mv中
                    liveStatusText.setVisibility(View.VISIBLE);
                    liveStatusText.setText("拍MV中");
                    break;
                default:
                    break;
            }

        }
    }
}
