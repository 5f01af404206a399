/*
 * Stand-in for the offer-wall SDK's banner (com.nd.dianjin), which can't be had here: only its styles.
 */
package com.nd.dianjin;

public class OfferBanner {
	public enum OfferBannerStyle {
		BLUE, BROWN, PINK, ORANGE
	}
}
