package com.nd.dianjin.other;

import android.widget.LinearLayout;

import com.nd.dianjin.webservice.WebServiceListener;

final class ListResponseListener extends WebServiceListener {
	ListResponseListener(OfferDetailPanel paramOfferDetailPanel) {
		this.owner = paramOfferDetailPanel;
	}

	private void handleResult(int paramInt, WebResult paramWebResult) {
		this.owner.hideLoading();
		if (paramInt == 0) {
			WebResult localWebResult = paramWebResult;
			// A result with no offer data keeps the current list and title.
			if (localWebResult.getOfferData() != null) {
				this.owner.adapter.data = localWebResult.getOfferData();
				LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-1, -2);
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

	/**
	 * Loading is hidden for both outcomes; code 0 is success and any other code shows the error
	 * view.
	 */
	public final void onResponse(int paramInt, Object paramObject) {
		WebResult localObject = (WebResult) paramObject;
		this.owner.hideLoading();
		if (paramInt == 0) {
			WebResult localWebResult = localObject;
			if (localWebResult.getOfferData() != null) {
				this.owner.adapter.data = localWebResult.getOfferData();
				LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-1, -2);
				this.owner.listContainer.setLayoutParams(localLayoutParams);
				// The title is the app name and the offer summary on a second line.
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
