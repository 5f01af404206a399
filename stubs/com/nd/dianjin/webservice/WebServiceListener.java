/*
 * Stand-in for the offer-wall SDK's answer callback (com.nd.dianjin.webservice), which can't be had here.
 */
package com.nd.dianjin.webservice;

public abstract class WebServiceListener {
	public abstract void onResponse(int code, Object response);
}
