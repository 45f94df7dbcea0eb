/*
 * An empty subclass of StateListDrawable that adds no behaviour of its own.
 */
package com.zaltatro.common.drawable.state;

import android.graphics.drawable.StateListDrawable;

public class StateDrawable extends StateListDrawable {

}
