/*
 * Interface with no methods, taken by CategoryViewHolder's constructor.
 */
package com.zaltatro.android.kuqun.main.ugc.ui;

public interface UgcListener {
}
