/*
 * Dialog subclass that only passes its context and theme resource to Dialog.
 */
package com.zaltatro.dorvatia.allinone.watch.nft.view

import android.app.Dialog
import android.content.Context

class ThemedDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
}
