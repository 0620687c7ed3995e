/*
 * A transparent RelativeLayout that takes focus when it is created so that it receives key events.
 * It sends a released back key to handleBackKey before any input method sees it.
 */
package com.tellalin.nexagemraid;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

public class TellalinMRAIDCustomLayout extends RelativeLayout {

    @SuppressWarnings("deprecation")
	public TellalinMRAIDCustomLayout(Context context) {
        super(context);
        setFocusableInTouchMode(true);
        setBackgroundColor(getResources().getColor(android.R.color.transparent));
        requestFocus();
    }

    // Result of the back key release; subclasses decide whether it is consumed
    protected boolean handleBackKey() {
        return false;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Only the key-up of the back key is intercepted; back key-down and all other keys follow
        // normal dispatch.
        if ((event.getAction() == KeyEvent.ACTION_UP) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            return handleBackKey();
        }
        return super.dispatchKeyEventPreIme(event);
    }
}
