/*
 * Receives the fullscreen ad result from SmartAdPlatform and only logs it under tag "ZZM", adding
 * the error code and message on failure.
 */
package com.evvetra.ad;

import android.util.Log;

import com.norvania.smartad.sdk.FullAdListener;

final class FullAdLogListener implements FullAdListener{
    FullAdLogListener(Load service){
    	this.service = service;
    }

	final Load service;

    public final void onError(int errCode,String error){
      Log.d("ZZM", ".....点金插屏出错！.............................."+errCode+error);
    }

    public final void onSucceed(){
    	Log.d("ZZM", ".....点金插屏好了！..............................");
    }
}
