/*
 * Swaps a button's background and text colour while it is touched, using two drawables supplied by
 * the caller.
 */
package cn.renvenia.updatetool;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

/**
 * 对话框按钮触屏状态处理
 */
final class PrimaryButtonTouchListener implements View.OnTouchListener {
    private GradientDrawable normalBackground;
    private GradientDrawable pressedBackground;

    PrimaryButtonTouchListener(GradientDrawable aNormalBackground, GradientDrawable aPressedBackground){
        normalBackground = aNormalBackground;
        pressedBackground = aPressedBackground;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Down sets the normal background and black text, up the pressed one and white.
        if(event.getAction()==MotionEvent.ACTION_DOWN){
            // The view must be a Button, or the cast below throws ClassCastException.
            v.setBackgroundDrawable(normalBackground);
            ((Button)v).setTextColor(Color.BLACK);
        }else if(event.getAction()==MotionEvent.ACTION_UP){
            v.setBackgroundDrawable(pressedBackground);
            ((Button)v).setTextColor(Color.WHITE);
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling, including
        // its click listener, still runs.
        return false;
    }
}
