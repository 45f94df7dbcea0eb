/*
 * Shows an action-sheet list of three chat-limit options, marks the one matching selectedType, and
 * reports a tap on a different option to a listener. The constructor builds the title, inflates
 * the list, fills items and then attaches the adapter and click handler, so items exists before
 * the list first asks for rows. The dialog never changes selectedType on a tap; the owner must
 * call setSelectedType once the change succeeds, which redraws the check mark.
 */
package com.zaltatro.android.kuqun.manager.chatsetting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.dialog8.ActionSheetDialog;
import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.ArrayList;

public class ChatLimitDialog extends ActionSheetDialog {

    private Context context;
    private LayoutInflater inflater;

    private ListView listView;
    private ChatLimitDialog.ChatLimitAdapter adapter;
    /**
     * Rebuilt by initItems; rows and click positions index into it directly, so its order is the
     * on-screen order.
     */
    protected ArrayList<ChatLimitDialog.ChatLimitItem> items;
    /**
     * The value whose row shows the check mark and headline color; it is compared against
     * ChatLimitItem.value, not against a row position.
     */
    private int selectedType;

    private OnLimitSelectedListener listener;

    /**
     * selectedType is stored before initItems and the adapter are set up, so the first draw
     * already marks the right row.
     */
    public ChatLimitDialog(Context context, int selectedType) {
        super(context);
        this.context = context;
        this.selectedType = selectedType;

        TextView tvTitle = (TextView) getContentView().findViewById(KuqunResources.IdRes.dialog_title);
        tvTitle.setText(KuqunResources.StringRes.kuqun_chat_limit_dialog_title);

        inflater = getLayoutInflater();
        View contentView = inflater.inflate(KuqunResources.LayoutRes.dialog_list_content, null);
        // The list layout is added as the sheet's only item view, and the ListView is looked up
        // inside it afterwards.
        addItemViews(new View[]{contentView});

        listView = (ListView) contentView.findViewById(KuqunResources.IdRes.dialog_list);

        initItems();
        adapter = new ChatLimitAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener3);

        setCanceledOnTouchOutside(true);
        setAutoDismiss(true);
    }

    @Override
    protected View createTopView() {
        return getLayoutInflater().inflate(KuqunResources.LayoutRes.dialog_title_bar, null);
    }

    /**
     * When called again it clears and refills the same list in place, so the adapter keeps
     * pointing at it. Rows are ordered by value 0, 2, 1, so position and value differ: tapping
     * position 1 reports value 2.
     */
    protected void initItems() {
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }
        items.add(new ChatLimitItem(context.getResources().getString(KuqunResources.StringRes.kuqun_chat_limit_option_none), 0));
        items.add(new ChatLimitItem(context.getResources().getString(KuqunResources.StringRes.kuqun_chat_limit_type_two), 2));
        items.add(new ChatLimitItem(context.getResources().getString(KuqunResources.StringRes.kuqun_chat_limit_type_one), 1));
    }

    public void setSelectedType(int type) {
        // Visible rows are redrawn so the check mark follows the new value.
        this.selectedType = type;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A null listener is ignored, so once a listener is set this method cannot clear it.
     */
    public void setCallback(ChatLimitDialog.OnLimitSelectedListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    private AdapterView.OnItemClickListener itemClickListener3 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // An out-of-range position, a tap on the value already selected, or no network each
            // end the tap with no callback; for example, with selectedType 2, tapping position 1
            // does nothing.
            if (ListUtils.isNotEmpty(items) && position >= 0 && position < items.size()) {

                if (items.get(position).value == selectedType) {
                    return;
                }

                if (!NetworkUtils.isNetworkAvailableWithContext(context)) {
                    return;
                }

                if (listener != null) {
                    listener.onLimitSelected(items.get(position).value);
                }
            }
        }
    };

    /**
     * Caches the three child views of one row and stores itself as the row's tag, which getView
     * uses to recognize a reusable row.
     */
    private static class ItemViewHolder {
        public TextView title;
        public ImageView checkIcon;
        public View divider;

        public ItemViewHolder(View itemView) {
            title = (TextView) itemView.findViewById(KuqunResources.IdRes.item_title);
            checkIcon = (ImageView) itemView.findViewById(KuqunResources.IdRes.item_check);
            divider = itemView.findViewById(KuqunResources.IdRes.item_divider);
            itemView.setTag(this);
        }
    }

    private class ChatLimitAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            // A null or empty items list yields zero rows.
            return ListUtils.isNotEmpty(items) ? items.size() : 0;
        }

        public ChatLimitDialog.ChatLimitItem getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder itemViewHolder = null;
            Object tag;
            // A recycled view is reused only if its tag is an ItemViewHolder; any other view is
            // replaced by a fresh inflation.
            if ((convertView != null) &&
                    ((tag = convertView.getTag()) instanceof ChatLimitDialog.ItemViewHolder)) {
                itemViewHolder = (ChatLimitDialog.ItemViewHolder) tag;
            }

            if (itemViewHolder == null) {
                convertView = inflater.inflate(KuqunResources.LayoutRes.kuqun_chat_limit_item, null);
                itemViewHolder = new ItemViewHolder(convertView);
            }

            ChatLimitDialog.ChatLimitItem item = getItemAt(position);

            if (item != null) {
                itemViewHolder.title.setText(item.label);
                // The selected row gets the headline color and a visible check icon; other rows
                // reset both, because a recycled view may carry the previous row's state.
                if (selectedType == item.value) {
                    itemViewHolder.title.setTextColor(SkinManager2.getInstance().getColor(YSSkinColorType.HEADLINE_TEXT));
                    itemViewHolder.checkIcon.setVisibility(View.VISIBLE);
                } else {
                    itemViewHolder.title.setTextColor(SkinManager2.getInstance().getColor(YSSkinColorType.PRIMARY_TEXT));
                    itemViewHolder.checkIcon.setVisibility(View.GONE);
                }
                //去除最后一行Item的分割线
                if (position == getCount() - 1) {
                    itemViewHolder.divider.setVisibility(View.GONE);
                } else {
                    // Restored explicitly because a recycled view may previously have been the
                    // last row; with three rows, positions 0 and 1 show the divider and position 2
                    // hides it.
                    itemViewHolder.divider.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }

    }

    /**
     * Pairs a display label with the numeric limit value that is sent to the listener and compared
     * against selectedType.
     */
    public class ChatLimitItem {
        public String label;
        public int value;

        public ChatLimitItem(String label, int value) {
            this.label = label;
            this.value = value;
        }
    }

    /**
     * Receives the value of a newly chosen option; it is not called for the current selection or
     * when the network is unavailable.
     */
    public interface OnLimitSelectedListener {
        void onLimitSelected(int type);
    }

}
