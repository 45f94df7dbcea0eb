package com.zaltatro.dorvatia.lifecycle;

import android.content.Intent;

/**
 * A fragment that receives the activity results its host activity forwards to it.
 */
public interface ActivityResultAware {

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
