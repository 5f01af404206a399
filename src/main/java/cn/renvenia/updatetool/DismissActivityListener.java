/*
 * Dialog click listener that finishes the activity behind the given context, whichever button was
 * pressed.
 */
package cn.renvenia.updatetool;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

/**
*
* 点击后 DismissActivity
*
*/
final class DismissActivityListener implements DialogInterface.OnClickListener {

    private Context context;

    DismissActivityListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ((Activity) context).finish();
    }
}
