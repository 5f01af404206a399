/*
 * Stand-in for the native speech engine com.iflytek.tts.TtsService.Tts, which can't be had here.
 * It speaks nothing: each call is logged under the tag "Tts", the text to speak above all.
 */
package com.iflytek.tts.TtsService;

import android.util.Log;

public final class Tts {
	public static int JniCreate(String resourcePath) {
		Log.i("Tts", "JniCreate " + resourcePath);
		return 0;
	}

	public static int JniSetParam(int paramId, int value) {
		Log.i("Tts", "JniSetParam " + paramId + "=" + value);
		return 0;
	}

	public static int JniSpeak(String text) {
		Log.i("Tts", "JniSpeak " + text);
		return 0;
	}

	public static int JniStop() {
		Log.i("Tts", "JniStop");
		return 0;
	}

	public static int JniDestory() {
		Log.i("Tts", "JniDestory");
		return 0;
	}
}
