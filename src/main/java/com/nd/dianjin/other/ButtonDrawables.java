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
	private static AssetManager assetManager = null;
	public static HashMap<OfferBannerStyle, String> bannerStyleImages = null;

	private static HashMap<DownloadConstants.AppInstallState, String> buttonStateImages = new HashMap();

	private static HashMap<OfferWallStyle, OfferWallStyleInfo> wallStyleInfos = new HashMap();

	static {
		initBannerImages();
	}

	/**
	 * Loads through ResourceUtil, so a lookup failure throws to the caller. StateListDrawable uses
	 * the first matching entry, so the empty set must come after the pressed entry to act as the
	 * fallback.
	 */
	public static StateListDrawable createStateDrawable(Context context, String pathReleased,
			String pathDefault) throws IOException, IllegalAccessException, NoSuchFieldException {
		StateListDrawable localStateListDrawable = new StateListDrawable();
		Drawable localObject = null;
		if (!TextUtils.isEmpty(pathReleased)) {
			localObject = ResourceUtil.getDrawable(context, pathReleased);
			localStateListDrawable.addState(new int[] { 16842919, 16842910 },
					(Drawable) localObject);
		}
		if (!TextUtils.isEmpty(pathDefault)) {
			localObject = ResourceUtil.getDrawable(context, pathDefault);
			// An empty state set matches every state.
			localStateListDrawable.addState(new int[0], (Drawable) localObject);
		}
		return localStateListDrawable;
	}

	public static StateListDrawable createAssetStateDrawable(Context context, String localNorImg,
			String disablePressImg) {
		return createStateDrawableWithDisabled(context, localNorImg, disablePressImg, null);
	}

	public static String getBannerNormalImageName(OfferBannerStyle offerBannerStyle) {
		return "dianjin_uninstalled_normal.9.png";
	}

	public static String getBannerPressImageName(OfferBannerStyle offerBannerStyle) {
		return "dianjin_uninstalled_press.9.png";
	}

	private static void initBannerImages() {
		if (bannerStyleImages == null)
			bannerStyleImages = new HashMap<OfferBannerStyle, String>();
		bannerStyleImages.put(com.nd.dianjin.OfferBanner.OfferBannerStyle.BLUE,
				"dianjin_navbar_blue.png");
		bannerStyleImages.put(com.nd.dianjin.OfferBanner.OfferBannerStyle.BROWN,
				"dianjin_navbar_brown.png");
		bannerStyleImages.put(com.nd.dianjin.OfferBanner.OfferBannerStyle.PINK,
				"dianjin_navbar_pink.png");
		bannerStyleImages.put(com.nd.dianjin.OfferBanner.OfferBannerStyle.ORANGE,
				"dianjin_navbar_orange.png");
	}

	/**
	 * Loads a drawable from the assets.
	 */
	public static Drawable loadDrawable(Context context, String path) {
		// Null is returned when the asset cannot be opened or decoded.
		Object cd = null;

		// The AssetManager of the first context passed in is kept for every later call.
		if (assetManager == null) {
			assetManager = context.getResources().getAssets();
		}
		try {
			InputStream istr = assetManager.open(path);
			Bitmap bitmap = BitmapFactory.decodeStream(istr);
			istr.close();
			BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
			cd = bitmapDrawable;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return (Drawable) cd;
	}

	/**
	 * Returns null only on IOException; any other exception reaches the caller.
	 */
	public static Bitmap loadBitmap(Context context, String path) {
		Object cd = null;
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
		return (Bitmap) cd;
	}

	/**
	 * Same layout as createStateDrawable, but reads from assets, and a failed load adds a null
	 * drawable instead of throwing.
	 */
	public static StateListDrawable createStateDrawableWithDisabled(Context context,
			String localNorImg, String disablePressImg, String disableNorImg) {
		StateListDrawable localStateListDrawable = new StateListDrawable();
		Drawable localObject = null;
		if (!TextUtils.isEmpty(localNorImg)) {
			localObject = loadDrawable(context, localNorImg);
			localStateListDrawable.addState(new int[] { 16842919, 16842910 },
					(Drawable) localObject);
		}
		if (!TextUtils.isEmpty(disableNorImg)) {
			localObject = loadDrawable(context, disableNorImg);
			// A negative id matches when that state is absent.
			localStateListDrawable.addState(new int[] { -16842910 }, (Drawable) localObject);
		}
		if (!TextUtils.isEmpty(disablePressImg)) {
			localObject = loadDrawable(context, disablePressImg);
			localStateListDrawable.addState(new int[0], (Drawable) localObject);
		}
		return localStateListDrawable;
	}

	/**
	 * A style not in wallStyleInfos gets a new info object on each call, and the map is not
	 * updated.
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

	public static void applyWallButtonState(Context context, Button btn, OfferWallStyle style,
			boolean isAvailable) {
		// Enabled is set before the background so the state list is chosen for the new state.
		btn.setEnabled(isAvailable);
		if (isAvailable) {
			setButtonBackgroundSafe(context, btn, getStyleInfo(style)
					.getStatePressImageName(), getStyleInfo(style)
					.getStateNormalImageName());
		} else {
			// If the disabled image fails to load, the button keeps its previous background.
			try {
				Drawable localObject = ResourceUtil.getDrawable(context, getStyleInfo(style).getStateDisabledImageName());
				btn.setBackgroundDrawable(localObject);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public static void applyWallButtonStyle(Context context, Button btn, OfferWallStyle style,
			boolean isAvailable) {
		btn.setEnabled(isAvailable);
		if (isAvailable) {
			setButtonBackgroundSafe(context, btn, getStyleInfo(style).getButtonPressImageName(), getStyleInfo(style)
					.getButtonNormalImageName());
		} else {

			try {
				Drawable localobject = ResourceUtil.getDrawable(context, getStyleInfo(style).getButtonDisabledImageName());
				btn.setBackgroundDrawable(localobject);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setButtonBackground(Context context, Button btn, String localPressImg,
			String localNorImg) {
		setButtonBackgroundWithDisabled(context, btn, localPressImg, localNorImg, null);

	}

	/**
	 * Loads from assets; an empty or null path leaves that state out.
	 */
	public static void setButtonBackgroundWithDisabled(Context context, Button btn,
			String localPressImg, String localNorImg, String backgroundStyle) {
		StateListDrawable localStateListDrawable = new StateListDrawable();
		Drawable localObject = null;
		if (!TextUtils.isEmpty(localPressImg)) {
			localObject = loadDrawable(context, localPressImg);
			localStateListDrawable.addState(new int[] { 16842919, 16842910 },
					(Drawable) localObject);
		}
		if (!TextUtils.isEmpty(backgroundStyle)) {
			localObject = loadDrawable(context, backgroundStyle);
			localStateListDrawable.addState(new int[] { -16842910 }, (Drawable) localObject);
		}
		if (!TextUtils.isEmpty(localNorImg)) {
			localObject = loadDrawable(context, localNorImg);
			localStateListDrawable.addState(new int[0], (Drawable) localObject);
		}

		btn.setBackgroundDrawable(localStateListDrawable);
	}

	public static void setButtonBackgroundSafe(Context context, Button btn, String localPressImg,
			String localNorImg) {
		setButtonBackgroundSafeWithDisabled(context, btn, localPressImg, localNorImg, null);
	}

	/**
	 * Loads through ResourceUtil and catches failures, so the drawable is applied even if only
	 * some entries were added.
	 */
	public static void setButtonBackgroundSafeWithDisabled(Context context, Button btn,
			String localPressImg, String localNorImg, String backgroundStyle) {
		StateListDrawable localStateListDrawable = new StateListDrawable();
		Drawable localObject = null;
		try {
			if (!TextUtils.isEmpty(localPressImg)) {
				localObject = ResourceUtil.getDrawable(context, localPressImg);
				localStateListDrawable.addState(new int[] { 16842919, 16842910 }, localObject);
			}
			if (!TextUtils.isEmpty(backgroundStyle)) {
				localObject = ResourceUtil.getDrawable(context, backgroundStyle);
				localStateListDrawable.addState(new int[] { -16842910 }, localObject);
			}
			if (!TextUtils.isEmpty(localNorImg)) {
				localObject = ResourceUtil.getDrawable(context, localNorImg);
				localStateListDrawable.addState(new int[0], localObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		btn.setBackgroundDrawable(localStateListDrawable);
	}
}
