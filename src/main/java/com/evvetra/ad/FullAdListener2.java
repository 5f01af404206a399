package com.evvetra.ad;

import android.util.Log;

import com.norvania.smartad.sdk.FullAdListener;

/**
 * Only logs the result. The error code and message are joined with no separator.
 */
final class FullAdListener2 implements FullAdListener{
    FullAdListener2(Load paramService){
    	service = paramService;
    }

	final Load service;

    public final void onError(int paramInt,String paramString){
      Log.d("ZZM", ".....点金插屏出错！.............................."+paramInt+paramString);
    }

    public final void onSucceed(){
    	Log.d("ZZM", ".....点金插屏好了！..............................");
    }
}
