/*
 * Binds one page of EmotionInfo to grid cells showing each emotion's image and name, and forwards
 * taps and long presses to the EmotionTopCallback. Each icon carries its list position as a tag,
 * and both click handlers read that tag back to find the item. Recycled cells find their holder
 * through the cell's own tag, which the ViewHolder constructor sets.
 */
package com.zaltatro.android.kuqun.emotion.inner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.emotion.top.EmotionTopCallback;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.widget.BaseListAdapter;

import java.util.List;

public class EmotionItemAdapter extends BaseListAdapter<EmotionInfo> implements View.OnClickListener {

    private LayoutInflater inflater = null;
    private Context context;
    private RequestManager imageLoader;
    private EmotionTopCallback emotionListener;
    private int categoryId;

    public EmotionItemAdapter(Context context, List<EmotionInfo> data,
            EmotionTopCallback listener, int categoryId) {
        setData(data);
        this.context = context;
        inflater = LayoutInflater.from(context);
        imageLoader = Glide.with(context);
        this.emotionListener = listener;
        this.categoryId = categoryId;
    }

    /**
     * Reuses convertView and its holder when one is given; otherwise it inflates a new cell. The
     * tag and both listeners are set only for a non-null item, so a recycled cell shown for a null
     * item keeps its earlier tag and listeners.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ltf_kuqun_emotion_item, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final EmotionInfo info = getItem(position);
        if (info != null) {
            LevelStyleHelper.loadImage(context, holder.icon, info.getImg());
            holder.label.setText(info.getEmoName());
            holder.icon.setTag(position);
            holder.icon.setOnClickListener(this);
            holder.icon.setOnLongClickListener(longClickListener);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView icon;
        TextView label;

        public ViewHolder(View converView) {
            icon = (ImageView) converView.findViewById(R.id.ltf_kuqun_disable_rich_img);
            label = (TextView) converView.findViewById(R.id.ltf_kuqun_emotion_name);
            converView.setTag(this);
        }
    }

    /**
     * Ignores views whose tag is not an Integer. A valid tag reports the item with this adapter's
     * category id, and nothing is reported when no listener is set.
     */
    @Override
    public void onClick(View v) {
        Object object = v.getTag();
        if (object == null || !(object instanceof Integer)) {
            return;
        }
        final EmotionInfo info = getItem((Integer) object);
        if (info != null) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("xinshen_emotion", "onClick emotion : " + info.getEmoName() + ", " + info.getSrc());
            }
            if (emotionListener != null) {
                emotionListener.onEmotionSelected(info, categoryId);
            }
        }
    }

    /**
     * Reports the view, the item and its position in this adapter's list; for a
     * CustomEmotionPagerAdapter page that is the index within the page, not within the category.
     * Returns false even after reporting, so the framework treats the long press as not consumed.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            Object object = v.getTag();
            if (object == null || !(object instanceof Integer)) {
                return false;
            }
            int pos = (Integer) object;
            final EmotionInfo info = getItem(pos);
            if (info != null) {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("xinshen_emotion", "onLongClick emotion : " + info.getEmoName() + ", " + info.getSrc());
                }
                if (emotionListener != null) {
                    emotionListener.onEmotionItemClick(v, info, pos);
                }
            }
            return false;
        }
    };
}
