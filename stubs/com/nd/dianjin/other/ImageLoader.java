/* Stand-in for the offer-wall SDK's internal class (com.nd.dianjin.other), which can't be had here: only what the app's files call. */
package com.nd.dianjin.other;

import android.content.Context;
import android.widget.ImageView;

class ImageLoader {
	static ImageLoader getInstance(Context context, String defaultImage) {
		return new ImageLoader();
	}

	void displayImage(String url, ImageView view) {
	}
}
