package com.dorvavo.utils;

import android.view.MotionEvent;
import android.view.View;

public class TouchEffect {
    private static final float PRESSED_ALPHA = 0.5f;

    /**
     * Dims the view while it is pressed, and sends its clicks to the listener.
     */
    public static void attach(View view, View.OnClickListener listener) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setAlpha(PRESSED_ALPHA);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setAlpha(1f);
                }
                // Not consumed, so the view still turns the touch into a click.
                return false;
            }
        });
        view.setOnClickListener(listener);
    }
}
