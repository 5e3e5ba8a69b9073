// Stand-in, not the real Material Components CheckableImageButton: an image button that can be made unpressable.
package com.google.android.material.internal;

import android.content.Context;
import android.widget.ImageButton;

public class CheckableImageButton extends ImageButton {
    private boolean pressable = true;

    public CheckableImageButton(Context context) {
        super(context);
    }

    public void setPressable(boolean pressable) {
        this.pressable = pressable;
    }

    @Override
    public void setPressed(boolean pressed) {
        if (pressable) {
            super.setPressed(pressed);
        }
    }
}
