/* Stand-in for the offer-wall SDK's internal class (com.nd.dianjin.other), which can't be had here: only what the app's files call. */
package com.nd.dianjin.other;

import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder {
	ImageView icon;
	TextView title;
	ImageView stateIcon;

	ItemViewHolder(byte unused) {
	}
}
