/*
 * Builds Android StateListDrawable button backgrounds from image files and applies them to
 * buttons. The images are read either from the app's assets through a shared AssetManager or
 * through ResourceUtil. Each builder adds a pressed-and-enabled state, an optional disabled state
 * and a catch-all default state, in that order. The order matters because a StateListDrawable
 * picks the first state set that matches, and the empty set matches everything. Offer-wall buttons
 * take their image names from an OfferWallStyleInfo for each style, and the static initializer
 * maps banner styles to navbar image names.
 */
package com.nd.dianjin.other;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Button;

import com.nd.dianjin.DianJinPlatform.OfferWallStyle;
import com.nd.dianjin.OfferBanner.OfferBannerStyle;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class ButtonDrawables {
	/**
	 * Taken from the first Context passed to loadDrawable or loadBitmap, then reused by later
	 * calls whatever Context they pass.
	 */
	private static AssetManager assetManager = null;
	/**
	 * Maps each banner style to its navbar asset name; filled once when the class loads.
	 */
	public static HashMap<OfferBannerStyle, String> bannerStyleImages = null;

	private static HashMap<DownloadConstants.AppInstallState, String> buttonStateImages = new HashMap<>();

	/**
	 * Read by getStyleInfo; a style with no entry here gets a fresh OfferWallStyleInfo on each
	 * call.
	 */
	private static HashMap<OfferWallStyle, OfferWallStyleInfo> wallStyleInfos = new HashMap<>();

	static {
		initBannerImages();
	}

	/**
	 * Builds a two-state drawable through ResourceUtil: pathReleased is shown while pressed and
	 * enabled, and pathDefault in every other state. An empty path skips its state, and lookup
	 * failures propagate as the declared exceptions.
	 */
	public static StateListDrawable createStateDrawable(Context context, String pathReleased,
			String pathDefault) throws IOException, IllegalAccessException, NoSuchFieldException {
		StateListDrawable stateDrawable = new StateListDrawable();
		Drawable drawable = null;
		if (!TextUtils.isEmpty(pathReleased)) {
			drawable = ResourceUtil.getDrawable(context, pathReleased);
			stateDrawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled },
					drawable);
		}
		if (!TextUtils.isEmpty(pathDefault)) {
			drawable = ResourceUtil.getDrawable(context, pathDefault);
			// The empty state set matches any state, so it must come after the pressed entry or it
			// would hide it.
			stateDrawable.addState(new int[0], drawable);
		}
		return stateDrawable;
	}

	/**
	 * Delegates with no disabled image, so only the pressed and default states are added.
	 */
	public static StateListDrawable createAssetStateDrawable(Context context, String localNorImg,
			String disablePressImg) {
		return createStateDrawableWithDisabled(context, localNorImg, disablePressImg, null);
	}

	/**
	 * Returns the same file name for every style; the argument is not read.
	 */
	public static String getBannerNormalImageName(OfferBannerStyle offerBannerStyle) {
		return "dianjin_uninstalled_normal.9.png";
	}

	/**
	 * Like getBannerNormalImageName, the result does not depend on the style.
	 */
	public static String getBannerPressImageName(OfferBannerStyle offerBannerStyle) {
		return "dianjin_uninstalled_press.9.png";
	}

	private static void initBannerImages() {
		if (bannerStyleImages == null)
			bannerStyleImages = new HashMap<OfferBannerStyle, String>();
		bannerStyleImages.put(OfferBannerStyle.BLUE,
				"dianjin_navbar_blue.png");
		bannerStyleImages.put(OfferBannerStyle.BROWN,
				"dianjin_navbar_brown.png");
		bannerStyleImages.put(OfferBannerStyle.PINK,
				"dianjin_navbar_pink.png");
		bannerStyleImages.put(OfferBannerStyle.ORANGE,
				"dianjin_navbar_orange.png");
	}

	/**
	 * Loads a drawable from the assets.
	 */
	public static Drawable loadDrawable(Context context, String path) {
		// Returns null if opening the asset or building the drawable throws; the exception is only
		// printed.
		Drawable cd = null;

		if (assetManager == null) {
			assetManager = context.getResources().getAssets();
		}
		try {
			InputStream istr = assetManager.open(path);
			Bitmap bitmap = BitmapFactory.decodeStream(istr);
			istr.close();
			cd = new BitmapDrawable(bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cd;
	}

	/**
	 * Decodes an asset file into a Bitmap and returns it, or returns null when opening or reading
	 * the asset throws an IOException.
	 */
	public static Bitmap loadBitmap(Context context, String path) {
		Bitmap cd = null;
		if (assetManager == null) {
			assetManager = context.getResources().getAssets();
		}
		try {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager windowManager = (WindowManager) context.getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			display.getMetrics(dm);
			InputStream istr = assetManager.open(path);
			Bitmap bitmap = BitmapFactory.decodeStream(istr);
			istr.close();
			cd = bitmap;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return cd;
	}

	/**
	 * Asset-based builder: localNorImg fills the pressed-and-enabled state, disableNorImg the
	 * disabled state, and disablePressImg the catch-all default. Any empty name skips its state.
	 */
	public static StateListDrawable createStateDrawableWithDisabled(Context context,
			String localNorImg, String disablePressImg, String disableNorImg) {
		StateListDrawable stateDrawable = new StateListDrawable();
		Drawable drawable = null;
		if (!TextUtils.isEmpty(localNorImg)) {
			drawable = loadDrawable(context, localNorImg);
			stateDrawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled },
					drawable);
		}
		if (!TextUtils.isEmpty(disableNorImg)) {
			drawable = loadDrawable(context, disableNorImg);
			// A negative attribute id matches when that state is absent, so this entry applies to
			// disabled buttons.
			stateDrawable.addState(new int[] { -android.R.attr.state_enabled }, drawable);
		}
		if (!TextUtils.isEmpty(disablePressImg)) {
			drawable = loadDrawable(context, disablePressImg);
			stateDrawable.addState(new int[0], drawable);
		}
		return stateDrawable;
	}

	/**
	 * On a miss the fresh info is returned without being stored, so each miss creates a new
	 * object.
	 */
	public static OfferWallStyleInfo getStyleInfo(OfferWallStyle style) {
		OfferWallStyleInfo info = wallStyleInfos.get(style);
		if (info == null) {
			info = new OfferWallStyleInfo();
			info.setStyle(style);
			return info;
		}
		return info;
	}

	/**
	 * Enables or disables btn and picks the style's state images. Enabled buttons get a
	 * pressed/normal state drawable and disabled ones a single disabled image; if that lookup
	 * fails, the old background stays in place.
	 */
	public static void applyWallButtonState(Context context, Button btn, OfferWallStyle style,
			boolean isAvailable) {
		btn.setEnabled(isAvailable);
		if (isAvailable) {
			setButtonBackgroundSafe(context, btn, getStyleInfo(style)
					.getStatePressImageName(), getStyleInfo(style)
					.getStateNormalImageName());
		} else {
			try {
				Drawable drawable = ResourceUtil.getDrawable(context, getStyleInfo(style).getStateDisabledImageName());
				btn.setBackgroundDrawable(drawable);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Same flow as applyWallButtonState, but with the style's button image names instead of its
	 * state image names.
	 */
	public static void applyWallButtonStyle(Context context, Button btn, OfferWallStyle style,
			boolean isAvailable) {
		btn.setEnabled(isAvailable);
		if (isAvailable) {
			setButtonBackgroundSafe(context, btn, getStyleInfo(style).getButtonPressImageName(), getStyleInfo(style)
					.getButtonNormalImageName());
		} else {

			try {
				Drawable drawable = ResourceUtil.getDrawable(context, getStyleInfo(style).getButtonDisabledImageName());
				btn.setBackgroundDrawable(drawable);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Asset-based variant with no disabled state.
	 */
	public static void setButtonBackground(Context context, Button btn, String localPressImg,
			String localNorImg) {
		setButtonBackgroundWithDisabled(context, btn, localPressImg, localNorImg, null);

	}

	/**
	 * Loads each non-empty name from assets and sets the result on btn, even when no state was
	 * added.
	 */
	public static void setButtonBackgroundWithDisabled(Context context, Button btn,
			String localPressImg, String localNorImg, String backgroundStyle) {
		StateListDrawable stateDrawable = new StateListDrawable();
		Drawable drawable = null;
		if (!TextUtils.isEmpty(localPressImg)) {
			drawable = loadDrawable(context, localPressImg);
			stateDrawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled },
					drawable);
		}
		if (!TextUtils.isEmpty(backgroundStyle)) {
			drawable = loadDrawable(context, backgroundStyle);
			stateDrawable.addState(new int[] { -android.R.attr.state_enabled }, drawable);
		}
		if (!TextUtils.isEmpty(localNorImg)) {
			drawable = loadDrawable(context, localNorImg);
			stateDrawable.addState(new int[0], drawable);
		}

		btn.setBackgroundDrawable(stateDrawable);
	}

	public static void setButtonBackgroundSafe(Context context, Button btn, String localPressImg,
			String localNorImg) {
		setButtonBackgroundSafeWithDisabled(context, btn, localPressImg, localNorImg, null);
	}

	/**
	 * ResourceUtil variant that catches any failure: states added before the error stay, and btn
	 * still receives the drawable, possibly with fewer states.
	 */
	public static void setButtonBackgroundSafeWithDisabled(Context context, Button btn,
			String localPressImg, String localNorImg, String backgroundStyle) {
		StateListDrawable stateDrawable = new StateListDrawable();
		Drawable drawable = null;
		try {
			if (!TextUtils.isEmpty(localPressImg)) {
				drawable = ResourceUtil.getDrawable(context, localPressImg);
				stateDrawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, drawable);
			}
			if (!TextUtils.isEmpty(backgroundStyle)) {
				drawable = ResourceUtil.getDrawable(context, backgroundStyle);
				stateDrawable.addState(new int[] { -android.R.attr.state_enabled }, drawable);
			}
			if (!TextUtils.isEmpty(localNorImg)) {
				drawable = ResourceUtil.getDrawable(context, localNorImg);
				stateDrawable.addState(new int[0], drawable);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		btn.setBackgroundDrawable(stateDrawable);
	}
}
