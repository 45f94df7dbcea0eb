/*
 * List adapter for blacklisted members. Each row shows an avatar, a nickname with a gender icon,
 * and a remove button. It renders the list it was constructed with by reference, so a later change
 * to that list followed by notifyDataSetChanged updates the rows. One shared click listener reads
 * the member from the tapped button's tag and forwards it to the OnRemoveListener, if one is set.
 */
package com.zaltatro.android.kuqun.blacklist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.blacklist.protocol.BlackListMemberList.Member2;
import com.zaltatro.common.widget.CommonRoundImageView;
import com.zaltatro.dorvatia.allinone.AppRuntime;

import java.util.List;

public class BlacklistAdapter extends BaseAdapter{

    private Context context;
    private Fragment fragment;
    /**
     * Held by reference, not copied, so the owner of this list controls its contents.
     */
    private List<Member2> items;
    private LayoutInflater inflater;
    private OnRemoveListener listener;

    public BlacklistAdapter(Fragment fragment, List<Member2> items) {
        // The fragment must already be attached, because the inflater is built from getActivity().
        this.context = fragment.getActivity();
        this.fragment = fragment;
        this.items = items;
        this.inflater  = LayoutInflater.from(context);
    }

    public void setOnRemoveListener(OnRemoveListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public Member2 getBlacklistItem(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getBlacklistItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever an earlier item is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A new row is inflated only when no recycled view is passed in. Otherwise the holder
        // stored in the tag is reused.
        if (convertView == null){
            convertView = inflater.inflate(KuqunResources.LayoutRes.kuqun_blacklist_item, parent, false);
            holder = new ViewHolder();

            holder.avatar = (CommonRoundImageView) convertView.findViewById(KuqunResources.IdRes.avatar_image);
            holder.nameText = (TextView) convertView.findViewById(KuqunResources.IdRes.nickname_text);
            holder.removeButton = (Button) convertView.findViewById(KuqunResources.IdRes.remove_button);
            convertView.setTag(holder);

        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        Member2 item = getBlacklistItem(position);
        if (item != null){

            // An empty avatar URL shows the default image directly. Without this, a recycled row
            // would keep the previous member's picture.
            if (!TextUtils.isEmpty(item.avatar)){
                if (!AppRuntime.isHostApp()){
                    holder.avatar.setTag(KuqunResources.IdRes.image_tag, null);
                }

                RequestBuilder drawableRequestBuilder = ((RequestBuilder) Glide.with(fragment)
                        .load(item.avatar)
                        .placeholder(KuqunResources.DrawableRes.default_avatar));
                drawableRequestBuilder.into(holder.avatar);
            }else{
                holder.avatar.setImageResource(KuqunResources.DrawableRes.default_avatar);
            }
            // The avatar view's plain tag is overwritten with the member on every bind.
            holder.avatar.setTag(item);

            // Gender 1 puts the male icon right of the name and gender 0 the female icon. Any
            // other value clears the icon, which stops recycled rows from keeping a stale one.
            if (item.gender == 1) {
                Drawable drawable = convertView.getResources().getDrawable(KuqunResources.DrawableRes.icon_male);
                holder.nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            } else if (item.gender == 0) {
                Drawable drawable = convertView.getResources().getDrawable(KuqunResources.DrawableRes.icon_female);
                holder.nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            } else {
                holder.nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            holder.nameText.setText(item.name);

            // The button's tag is how the shared click listener knows which member the row shows,
            // so it must be reset on each bind.
            holder.removeButton.setTag(item);
            holder.removeButton.setOnClickListener(removeClickListener);
        }

        return  convertView;
    }


    /**
     * One listener for all rows. Taps are dropped when the tag or the registered listener is null.
     */
    private View.OnClickListener removeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Member2 member2 = (Member2) view.getTag();
            if (member2 == null) return;
            if (listener != null) listener.onRemove(member2);
        }
    };

    private class ViewHolder{
        CommonRoundImageView avatar;
        TextView nameText;
        Button removeButton;
    }

    /**
     * Called with the member whose remove button was tapped.
     */
    public interface  OnRemoveListener{
        void onRemove(Member2 member);
    }

}
