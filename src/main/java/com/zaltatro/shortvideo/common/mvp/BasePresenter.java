package com.zaltatro.shortvideo.common.mvp;

/**
 * Marker type of the edit-page presenters; each contract's presenter interface extends it and a
 * view receives its presenter as this type.
 */
public interface BasePresenter {
}
