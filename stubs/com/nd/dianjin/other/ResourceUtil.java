/* Stand-in for the offer-wall SDK's internal class (com.nd.dianjin.other), which can't be had here: only what the app's files call. */
package com.nd.dianjin.other;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;

class ResourceUtil {
	static Drawable getDrawable(Context context, String name) throws IOException, IllegalAccessException, NoSuchFieldException {
		return null;
	}
}
