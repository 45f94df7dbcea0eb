package com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder;

/**
 * A list row holding several playable cards (an inner list): it remembers which of its cards is
 * selected and can rebind one card alone.
 */
public interface PlayableViewHolder {

    /**
     * Rebinds only the card at index; false when there is none to rebind.
     */
    boolean refreshItemAt(int index);

    int getSelectIndex();

    void setSelectIndex(int selectIndex);

    /**
     * The tag naming this row to the list player.
     */
    String getPlayCardTag();
}
