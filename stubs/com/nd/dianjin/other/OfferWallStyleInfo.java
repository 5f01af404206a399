/* Stand-in for the offer-wall SDK's internal class (com.nd.dianjin.other), which can't be had here: only what the app's files call. */
package com.nd.dianjin.other;

import com.nd.dianjin.DianJinPlatform.OfferWallStyle;

class OfferWallStyleInfo {
	void setStyle(OfferWallStyle style) {
	}

	String getStatePressImageName() {
		return null;
	}

	String getStateNormalImageName() {
		return null;
	}

	String getStateDisabledImageName() {
		return null;
	}

	String getButtonPressImageName() {
		return null;
	}

	String getButtonNormalImageName() {
		return null;
	}

	String getButtonDisabledImageName() {
		return null;
	}
}
