/*
 * An ImageView that darkens its own drawable while a finger is down. Every constructor registers
 * the view as its own touch listener. onTouch applies a translucent black filter on press and
 * clears it on release or cancel.
 */
package com.belnorix.fishgametoyforcats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ButtonView extends android.widget.ImageView implements View.OnTouchListener {

    public ButtonView(Context context) {
        super(context);
        init(null, 0);
    }

    public ButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        setOnTouchListener(this);
    }

    public void setBitmap(int resId) {
     setImageDrawable(getResources().getDrawable(resId));
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN :
                // 0x77000000 is black with alpha 0x77, about 47%. SRC_ATOP tints only the
                // drawable's opaque pixels, so its transparent areas stay clear.
                getDrawable().setColorFilter(0x77000000, android.graphics.PorterDuff.Mode.SRC_ATOP);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL :
                getDrawable().clearColorFilter();
                invalidate();
                break;
        }
        // Returning false leaves the event unconsumed, so the view's normal touch handling and any
        // click listener still run.
        return false;
    }
}
