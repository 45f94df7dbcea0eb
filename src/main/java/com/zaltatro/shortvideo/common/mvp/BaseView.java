package com.zaltatro.shortvideo.common.mvp;

/**
 * A view of the edit page; it is handed its presenter once both are created.
 */
public interface BaseView<P extends BasePresenter> {
    void setPresenter(P presenter);
}
