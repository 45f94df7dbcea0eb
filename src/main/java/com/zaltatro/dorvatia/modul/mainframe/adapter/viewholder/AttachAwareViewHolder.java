package com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder;

/**
 * A list holder that wants to know when it is bound while visible and when its view is attached
 * to or detached from the window, so it can start or stop its own work. Adapters forward these
 * calls.
 */
public interface AttachAwareViewHolder {

    void onBindView();

    void onViewHolderAttach();

    void onViewHolderDetach();
}
