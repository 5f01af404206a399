/*
 * Swaps a button's background and text colour while it is touched, with the same logic as the
 * primary button listener.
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
final class SecondaryButtonTouchListener implements View.OnTouchListener {
    private GradientDrawable normalBackground;
    private GradientDrawable pressedBackground;

    SecondaryButtonTouchListener(GradientDrawable aNormalBackground, GradientDrawable aPressedBackground){
        normalBackground = aNormalBackground;
        pressedBackground = aPressedBackground;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Down sets the first drawable and black text, up sets the second and white text; other
        // actions, including cancel, leave the current look.
        if(event.getAction()==MotionEvent.ACTION_DOWN){
            v.setBackgroundDrawable(normalBackground);
            ((Button)v).setTextColor(Color.BLACK);
        }else if(event.getAction()==MotionEvent.ACTION_UP){
            v.setBackgroundDrawable(pressedBackground);
            ((Button)v).setTextColor(Color.WHITE);
        }
        // Returning false lets the button's click handling still run.
        return false;
    }
}
