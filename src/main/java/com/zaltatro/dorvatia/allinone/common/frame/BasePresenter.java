package com.zaltatro.dorvatia.allinone.common.frame;

/**
 * The presenter side of a contract; each contract declares the calls its view makes.
 */
public interface BasePresenter {
}
