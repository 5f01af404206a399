/*
 * Application subclass that the app's activities and services cast from getApplication() to read
 * and write settings. Each accessor opens a private SharedPreferences file named after the key and
 * stores the value under that same key, so every setting lives in its own file. Setters call
 * commit(), which writes to disk synchronously on the calling thread before returning. Getters
 * return the given default when the key is absent.
 */
package say.zzm.alarmclock;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class GlobalData extends Application {
	private void setFloat(String key, float value) {
		SharedPreferences settings = getSharedPreferences(key,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putFloat(key, value);
		editor.commit();
	}

	private float getFloat(String key, float default_value) {
		SharedPreferences settings = getSharedPreferences(key,
				Context.MODE_PRIVATE);
		return settings.getFloat(key, default_value);
	}

	private void getAllPrefs(String key) {
		SharedPreferences settings = getSharedPreferences(key,
				Context.MODE_PRIVATE);
		settings.getAll();
	}

	public final void setString(String key, String value) {
		SharedPreferences settings = getSharedPreferences(key,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public final String getString(String key, String default_value) {
		SharedPreferences settings = getSharedPreferences(key,
				Context.MODE_PRIVATE);
		return settings.getString(key, default_value);
	}

	public final void setBoolean(String key, boolean value) {
		SharedPreferences settings = getSharedPreferences(key,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * Missing keys read as false, so a flag that was never saved counts as off in ServiceGesture
	 * and ServiceSayAlarmClock.
	 */
	public final boolean getBoolean(String key) {
		SharedPreferences settings = getSharedPreferences(key,
				Context.MODE_PRIVATE);
		return settings.getBoolean(key, false);
	}

	public final void setInt(String key, int value) {
		SharedPreferences settings = getSharedPreferences(key,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * Reading a key that was stored with another type, such as setString followed by getInt, makes
	 * SharedPreferences throw ClassCastException.
	 */
	public final int getInt(String key, int default_value) {
		SharedPreferences settings = getSharedPreferences(key,
				Context.MODE_PRIVATE);
		return settings.getInt(key, default_value);
	}
	
	final void setLong(String key, long value) {
		SharedPreferences.Editor editor = 
				getSharedPreferences(key, 
				Context.MODE_PRIVATE).edit();
		editor.putLong(key, value);
		editor.commit();
	}

	final long getLong(String key, long default_value) {
		return getSharedPreferences(key, Context.MODE_PRIVATE).getLong(key, 
				default_value);
	}
}
