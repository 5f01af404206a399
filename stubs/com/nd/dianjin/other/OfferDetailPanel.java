/* Stand-in for the offer-wall SDK's internal class (com.nd.dianjin.other), which can't be had here: only what the app's files call. */
package com.nd.dianjin.other;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

class OfferDetailPanel {
	OfferListAdapter adapter;
	View listContainer;
	TextView titleView;
	DownloadBean app;

	Context getContext() {
		return null;
	}

	void hideLoading() {
	}

	void showLoadError() {
	}
}
