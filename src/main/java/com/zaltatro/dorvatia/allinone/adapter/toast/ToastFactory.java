/*
 * Declares one factory method that builds a Toast from text, a duration, a width, a height and a
 * count.
 */
package com.zaltatro.dorvatia.allinone.adapter.toast;

import android.content.Context;
import android.widget.Toast;

public interface ToastFactory {

    Toast createToast(Context context, String text, int duration, int width, int height, int count);
}
