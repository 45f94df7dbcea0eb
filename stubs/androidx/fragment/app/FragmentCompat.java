// Stand-in for the vendor androidx.fragment.app.FragmentCompat: a Fragment that the host activity can pass key events to.
package androidx.fragment.app;

import android.view.KeyEvent;

public class FragmentCompat extends Fragment {
    /** Returns whether the fragment handled the key; by default it does not. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return false;
    }
}
