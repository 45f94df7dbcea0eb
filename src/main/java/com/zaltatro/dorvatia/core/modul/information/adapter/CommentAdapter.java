/*
 * Turns a list of MessageInfo comments into rows that show an avatar, a nickname, a formatted time
 * and HTML-rendered content, reusing each row through a view holder stored as its tag. The owner
 * may set a click listener and a long-click listener; getView attaches both to every row it binds
 * and, on a tap, calls them with the row's position and getItemId, passing null for the
 * AdapterView and View arguments.
 */
package com.zaltatro.dorvatia.core.modul.information.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.BaseListAdapter;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.core.modul.information.entity.MessageInfo;

import java.text.SimpleDateFormat;

public class CommentAdapter extends BaseListAdapter<MessageInfo> {

	private Context context;
    private LayoutInflater inflater = null;
    private AdapterView.OnItemClickListener itemClickListener;
    private AdapterView.OnItemLongClickListener itemLongClickListener;


    public CommentAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }
    
    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
    	this.itemClickListener = listener;
    }

    public void setItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
    	this.itemLongClickListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	// Child views are looked up only when a row is first inflated; a recycled row brings its
    	// holder back through getTag, so the four findViewById calls run once per row view.
    	CommentViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fx_photo_comment_list_item, null);
            viewHolder = new CommentViewHolder();
            viewHolder.avatarImage = (ImageView)convertView.findViewById(R.id.head_img);
            viewHolder.nickText = (TextView)convertView.findViewById(R.id.nick_text);
            viewHolder.timeText = (TextView)convertView.findViewById(R.id.fa_time_text);
            viewHolder.contentText = (TextView)convertView.findViewById(R.id.fa_content_text);
            convertView.setTag(viewHolder);
        } else {
        	viewHolder = (CommentViewHolder)convertView.getTag();
        }
        MessageInfo vo = getItem(position);
        // The default circle drawable is shown in the avatar slot while the image for userLogo is
        // loading.
        ImageLoader.with2(context).load(vo.userLogo).placeholder(R.drawable.fa_default_user_circle).into(viewHolder.avatarImage);
        viewHolder.nickText.setText(vo.nickName);
        viewHolder.timeText.setText(formatTime(vo.addTime));
        // Html.fromHtml renders any markup in the content, so tags appear as styling rather than
        // as literal text.
        viewHolder.contentText.setText(Html.fromHtml(vo.content));
        // Listeners are set again on every bind so that each captures the current position; a
        // recycled row would otherwise report the position it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null)
                    itemClickListener.onItemClick(null, null, position, getItemId(position));
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true only when a listener exists marks the long press as handled; with
                // no listener, false reports it as not handled.
                if(itemLongClickListener != null) {
                	itemLongClickListener.onItemLongClick(null, null, position, getItemId(position));
                    return true;
                }
                return false;
            }
        });
        return convertView;
    }

    /**
     * A new formatter is built on each call, giving year-month-day followed by 24-hour
     * hours:minutes:seconds; t is passed unchanged to StringUtils2.formatDate.
     */
    private String formatTime(long t) {
    	SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	return StringUtils2.formatDate(fmt, t);
    }
    
    /**
     * Caches the four child views of one row so getView can bind them without searching again.
     */
    static class CommentViewHolder {
    	ImageView avatarImage;
    	TextView nickText;
    	TextView timeText;
    	TextView contentText;
    }
    
}
