/*
 * Binds song entries into list rows that switch between a normal layout and an edit layout, and
 * opens a more-options dialog for each row. getView writes each row's position into tags on the
 * item layout and the more button. onClick reads that tag back, and showMoreDialog stores it as
 * selectedPosition. The menu callback built in the constructor then hands selectedPosition to the
 * supplied listener. The callback given to setCallback is asked for each checkbox's state while
 * binding, so it must be set before rows are drawn, and listType decides both whether rows show
 * the menu layout and whether delete is offered.
 */
package com.zaltatro.android.kuqun.songlist.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.menu.MenuItemClickListener;
import com.zaltatro.android.common.utils.MenuUtils;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;
import com.zaltatro.android.kuqun.songlist.SongOperateQueue;
import com.zaltatro.common.dialog8.ListMoreDialog;
import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.skinpro.widget.SkinCustomCheckbox;
import com.zaltatro.common.utils.FavoriteUtils;
import com.zaltatro.dorvatia.allinone.AppRuntime;

import java.util.ArrayList;

public class SongListAdapter extends com.zaltatro.common.widget.BaseListAdapter<KGMusicFavWrapper> implements View.OnClickListener {
    private SongOperateQueue callback;
    /**
     * Stays -1 until a more button is tapped. Each showMoreDialog call overwrites it, outside code
     * can also set it, and it is the position reported with every menu click.
     */
    private int selectedPosition = -1;
    private LayoutInflater inflater;
    private int listType;
    private ListMoreDialog.MenuAdapter moreMenuAdapter;
    private ListMoreDialog moreDialog;
    private DelegateFragment fragment;
    private boolean editMode;

    /**
     * Colour caches filled lazily by the getters below; 0 means not loaded yet.
     */
    private int primaryTextColor, secondaryTextColor, forbiddenTextColor;

    public SongListAdapter(DelegateFragment fragment, MenuItemClickListener menuListener, int listType) {
        inflater = LayoutInflater.from(fragment.getHostContext());
        this.listType = listType;
        this.fragment = fragment;
        // selectedPosition is read at click time, not when the adapter is built, so the listener
        // gets whichever row opened the dialog last.
        moreMenuAdapter = new ListMoreDialog.MenuAdapter(new ListMoreDialog.MenuItemClickCallback() {
            @Override
            public void onMenuItemClicked(MenuItem menuItem, View v) {
                menuListener.onMenuItemClick(menuItem, selectedPosition, v);
            }
        });
        // Built once and reused; only its menu and titles are replaced each time it is shown.
        moreDialog = new ListMoreDialog(fragment.getActivity(), moreMenuAdapter);

    }
    public int getSelectedPosition() {
        return selectedPosition;
    }
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
    public void setListType(int listType) {
        this.listType = listType;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
    public boolean isEditMode() {
        return editMode;
    }
    public void setCallback(SongOperateQueue callback) {
        this.callback = callback;
    }


    /**
     * Returns 0 through size-1 of the current data list, for example [0, 1, 2] for three songs, or
     * an empty list when there are none.
     */
    public ArrayList<Integer> getAllPositions() {
        ArrayList<Integer> positions = new ArrayList<Integer>();
        for (int i = 0; i < getDataList().size(); ++i) {
            positions.add(i);
        }
        return positions;
    }

    /** Puts the song at position; the caller redraws. */
    public void insert(int position, KGMusicFavWrapper song) {
        getData().add(position, song);
    }

    /** Takes the song at position out; the caller redraws. */
    public void removeAt(int position) {
        getData().remove(position);
    }

    /** Takes the song out wherever it is; the caller redraws. */
    public void remove(KGMusicFavWrapper song) {
        getData().remove(song);
    }

    public void release() {
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            // Inflated without a parent. The holder caches every child lookup so a recycled row
            // skips findViewById.
            convertView = inflater.inflate(KuqunResources.LayoutRes.kuqun_song_list_item, null);
            vh = new ViewHolder();
            vh.editContainer = (RelativeLayout) convertView.findViewById(KuqunResources.IdRes.edit_container);
            vh.normalContainer = (RelativeLayout) convertView.findViewById(KuqunResources.IdRes.normal_container);
            vh.artistTextEdit = (TextView) convertView.findViewById(KuqunResources.IdRes.artist_text_edit);
            vh.titleTextEdit = (TextView) convertView.findViewById(KuqunResources.IdRes.title_text_edit);
            vh.moreButton = (ImageView) convertView.findViewById(KuqunResources.IdRes.more_button);
            vh.itemLayout = (LinearLayout) convertView.findViewById(KuqunResources.IdRes.item_layout);
            vh.checkBox = (SkinCustomCheckbox) convertView.findViewById(KuqunResources.IdRes.check_box);
            vh.artistText = (TextView) convertView.findViewById(KuqunResources.IdRes.artist_text);
            vh.titleText = (TextView) convertView.findViewById(KuqunResources.IdRes.title_text);
            vh.menuLayout = (LinearLayout) convertView.findViewById(KuqunResources.IdRes.menu_layout);
            vh.listType = listType;
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
            // A recycled holder takes the adapter's current listType. Binding below reads the
            // adapter's field, not this one.
            if (vh.listType != listType) {
                vh.listType = listType;
            }
        }
        // Hidden first so a row whose item or song is null shows no menu layout; the bound branch
        // below decides it again.
        vh.menuLayout.setVisibility(View.GONE);
        // The position tags are rewritten on every bind because a recycled view may have shown
        // another row. onClick depends on position_tag being current.
        vh.itemLayout.setTag(Integer.valueOf(position));
        vh.moreButton.setTag(KuqunResources.IdRes.position_tag, Integer.valueOf(position));
        vh.moreButton.setOnClickListener(this);

        // Every row follows the adapter-wide flag, so changing edit mode needs a redraw to take
        // effect on rows already shown.
        if (editMode) {
            vh.normalContainer.setVisibility(View.GONE);
            vh.editContainer.setVisibility(View.VISIBLE);
        } else {
            vh.editContainer.setVisibility(View.GONE);
            vh.normalContainer.setVisibility(View.VISIBLE);
            vh.moreButton.setVisibility(View.VISIBLE);
        }


        KGMusicFavWrapper item = getItem(position);
        if (item != null && item.kgMusic != null) {
            KGMusic que = item.kgMusic;
            // resolveArtistAndTrack is called twice on the same song. Index 0 goes into both title
            // views and index 1 into both artist views.
            String artist = KuqunUtilsCommon.resolveArtistAndTrack(que)[0];
            String track = KuqunUtilsCommon.resolveArtistAndTrack(que)[1];
            // An empty value clears the text, so a recycled row does not keep what it last showed.
            if (!TextUtils.isEmpty(artist)) {
                vh.titleTextEdit.setText(artist);
                vh.titleText.setText(artist);
            } else {
                vh.titleTextEdit.setText("");
                vh.titleText.setText("");
            }
            if (!TextUtils.isEmpty(track)) {
                vh.artistText.setText(track);
                vh.artistTextEdit.setText(track);
            } else {
                vh.artistText.setText("");
                vh.artistTextEdit.setText("");
            }

            // Forbidden items use one colour in all four views. Otherwise the artist-named views
            // get the primary colour and the title-named views the secondary colour.
            vh.artistText.setTextColor(item.isForbidden() ? getForbiddenTextColor() : getPrimaryTextColor());
            vh.artistTextEdit.setTextColor(item.isForbidden() ? getForbiddenTextColor() : getPrimaryTextColor());
            vh.titleTextEdit.setTextColor(item.isForbidden() ? getForbiddenTextColor() : getSecondaryTextColor());
            vh.titleText.setTextColor(item.isForbidden() ? getForbiddenTextColor() : getSecondaryTextColor());
            vh.menuLayout.setVisibility(View.VISIBLE);
            // Checked state is looked up in the callback by row position, so setCallback must have
            // run before any row with a song is bound.
            vh.checkBox.setChecked(callback.containsSongId(position));
            // Read-only list types hide the menu layout; all other types show it.
            if (KuQunRoles.isReadOnly(listType)) {
                vh.menuLayout.setVisibility(View.GONE);
            } else {
                vh.menuLayout.setVisibility(View.VISIBLE);
            }

        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Cached child views of one row plus the listType it was last bound with, which is -1 until
     * first set.
     */
    private static class ViewHolder {
        RelativeLayout editContainer;
        RelativeLayout normalContainer;
        TextView artistTextEdit;
        TextView titleTextEdit;
        LinearLayout itemLayout;
        LinearLayout menuLayout;
        ImageView moreButton;
        TextView artistText;
        TextView titleText;
        SkinCustomCheckbox checkBox;
        int listType = -1;
    }

    @Override
    public void onClick(View v) {
        // Only the more button is handled. Its position comes from the tag set in getView, and a
        // missing or non-Integer tag is ignored.
        if (v.getId() == KuqunResources.IdRes.more_button) {
            Object pObj = v.getTag(KuqunResources.IdRes.position_tag);
            if (pObj != null && pObj instanceof Integer) {
                showMoreDialog((Integer) pObj);
            }
        }
    }

    /**
     * Does nothing if the item or its song is null. Favourite state is read fresh on each open so
     * the menu offers add or remove correctly. selectedPosition is stored before show so the menu
     * callback reports this row.
     */
    private void showMoreDialog(int position) {
        KGMusicFavWrapper musicWrapper = getItem(position);
        if (musicWrapper != null) {
            KGMusic music = musicWrapper.kgMusic;
            if (music == null) {
                return;
            }
            boolean isFav = FavoriteUtils.isFavorite(music.getHashValue(), music.getMixId());
            moreMenuAdapter.setMenu(createMoreMenu(fragment.getHostContext(), isFav));
            this.selectedPosition = position;
            moreDialog.setMainTitle(music.getTrackName());
            moreDialog.setSubTitle(music.getArtistName());
            moreDialog.show();

        }
    }


    /**
     * Returns null when MenuUtils yields no menu. Orders 2 and 3 put favourite above delete;
     * favourite is left out in the Dorvatia app, and delete is left out for read-only list types.
     */
    private Menu createMoreMenu(Context context, boolean hasFav) {
        Menu menu = MenuUtils.createMenu(context);

        if (menu == null) {
            return null;
        }
        if (!AppRuntime.isDorvatiaApp()) {
            if (hasFav) {
                menu.add(0, KuqunResources.IdRes.menu_fav, 2, KuqunResources.StringRes.fav_remove)
                        .setIcon(KuqunResources.DrawableRes.ic_fav_remove);
            } else {
                menu.add(0, KuqunResources.IdRes.menu_fav, 2, KuqunResources.StringRes.fav_add).setIcon(KuqunResources.DrawableRes.ic_fav_add);
            }
        }

        if (!KuQunRoles.isReadOnly(listType)) {
            menu.add(0, KuqunResources.IdRes.menu_delete, 3,
                    KuqunResources.StringRes.delete).setIcon(KuqunResources.DrawableRes.ic_delete);
        }

        return menu;
    }

    /**
     * A colour value of 0 counts as not loaded, so such a value is fetched again on every call.
     */
    private int getPrimaryTextColor() {
        if (primaryTextColor == 0) {
            primaryTextColor = SkinManager2.getInstance().getColor(YSSkinColorType.PRIMARY_TEXT);
        }
        return primaryTextColor;
    }

    private int getSecondaryTextColor() {
        if (secondaryTextColor == 0) {
            secondaryTextColor = SkinManager2.getInstance().getColor(YSSkinColorType.SECONDARY_TEXT);
        }
        return secondaryTextColor;
    }

    /**
     * Without a fragment this returns 0 and tries again on the next call.
     */
    private int getForbiddenTextColor() {
        if (forbiddenTextColor == 0 && fragment != null) {
            forbiddenTextColor = fragment.getResources().getColor(KuqunResources.ColorIds.forbidden_text);
        }
        return forbiddenTextColor;
    }
}
