/*
 * Callback for the offer-detail request. It hides the panel's loading view, then, on code 0 with
 * offer data, swaps the adapter's data, stretches the list container to full width and sets the
 * title to the app name and the data's summary on two lines. It then refreshes the list; any other
 * code shows the load error.
 */
package com.nd.dianjin.other;

import android.widget.LinearLayout;

import com.nd.dianjin.webservice.WebServiceListener;

final class ListResponseListener extends WebServiceListener {
	ListResponseListener(OfferDetailPanel panel) {
		this.owner = panel;
	}

	private void handleResult(int code, WebResult result) {
		this.owner.hideLoading();
		if (code == 0) {
			if (result.getOfferData() != null) {
				this.owner.adapter.data = result.getOfferData();
				LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				this.owner.listContainer.setLayoutParams(localLayoutParams);
				String str = this.owner.app.getName().concat("\n")
						.concat(this.owner.adapter.data.summary);
				this.owner.titleView.setText(str);
				this.owner.adapter.notifyDataSetChanged();
			}
		} else {
			this.owner.showLoadError();
		}
	}

	public final void onResponse(int code, Object response) {
		// The response is cast unchecked, so it must be a WebResult. On code 0 with null offer
		// data, nothing changes after the loading view is hidden.
		WebResult result = (WebResult) response;
		this.owner.hideLoading();
		if (code == 0) {
			if (result.getOfferData() != null) {
				this.owner.adapter.data = result.getOfferData();
				LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				this.owner.listContainer.setLayoutParams(localLayoutParams);
				String str = this.owner.app.getName().concat("\n")
						.concat(this.owner.adapter.data.summary);
				this.owner.titleView.setText(str);
				this.owner.adapter.notifyDataSetChanged();
			}
		} else {
			this.owner.showLoadError();
		}
	}

	final OfferDetailPanel owner;
}
