package com.nd.dianjin.other;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds each row in code: icon, title text, then state arrow, one row per OfferItem.
 */
final class OfferListAdapter extends BaseAdapter {
	public OfferListAdapter(OfferDetailPanel paramOfferDetailPanel, OfferData paramOfferData) {
		this.owner = paramOfferDetailPanel;
		this.data = paramOfferData;
	}

	private LinearLayout createRowLayout() {
		LinearLayout localLinearLayout = new LinearLayout(this.owner.getContext());
		// Orientation 0 lays the row out horizontally.
		localLinearLayout.setOrientation(0);
		AbsListView.LayoutParams layoutParam = new AbsListView.LayoutParams(-1, -1);
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) this.owner.getContext().getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(dm);
		LogUtil.d("density", "dm.density =" + dm.density);
		String str = "dianjin_listviewbackground.png";
		// Screens below 1.5 density use the "_l" variant; for example density 1.0 gives
		// "dianjin_listviewbackground_l.png".
		if (dm.density < 1.5)
			str = str.replace(".png", "_l.png");

		int i = DensityUtil.dipToPx(this.owner.getContext(), 10);
		localLinearLayout.setPadding(0, i, 0, i);
		Drawable localDownloadCircleDrawable = ButtonDrawables.loadDrawable(this.owner.getContext(), str);
		localLinearLayout.setBackgroundDrawable(localDownloadCircleDrawable);
		localLinearLayout.setLayoutParams(layoutParam);
		return localLinearLayout;
	}

	private ImageView createIconView() {
		ImageView localImageView = new ImageView(this.owner.getContext());
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(DensityUtil
				.dipToPx(this.owner.getContext(), 30), DensityUtil.dipToPx(this.owner.getContext(), 34));
		localLayoutParams.gravity = 16;
		localLayoutParams.leftMargin = DensityUtil.dipToPx(this.owner.getContext(), 10);
		localImageView.setLayoutParams(localLayoutParams);

		return localImageView;
	}

	private ImageView createArrowView() {
		ImageView localImageView = new ImageView(this.owner.getContext());
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(DensityUtil
				.dipToPx(this.owner.getContext(), 24), DensityUtil.dipToPx(this.owner.getContext(), 24));
		localLayoutParams.gravity = 16;
		localLayoutParams.rightMargin = DensityUtil.dipToPx(this.owner.getContext(), 10);
		localImageView.setLayoutParams(localLayoutParams);

		return localImageView;
	}

	private TextView createTitleView() {
		TextView localTextView = new TextView(this.owner.getContext());
		float f = 20.0F;
		localTextView.setTextSize(f);
		localTextView.setTextColor(Color.parseColor("#969696"));
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-1, -2);
		localLayoutParams.gravity = 16;
		localLayoutParams.leftMargin = DensityUtil.dipToPx(this.owner.getContext(), 15);
		// Weight 1 gives the title all width left between the icon and the arrow.
		localLayoutParams.weight = 1.0F;
		localTextView.setLayoutParams(localLayoutParams);
		return localTextView;
	}

	/**
	 * Fields are inserted into the HTML as they are, so markup inside them is interpreted; the
	 * amount and unit are highlighted.
	 */
	private static Spanned buildItemText(OfferItem paramOfferItem) {
		StringBuffer localStringBuffer = new StringBuffer();
		localStringBuffer.append("<font color=\"#7e7e7e\">").append(paramOfferItem.prefix)
				.append("</font>").append("<font color=\"#ffc21e\">").append(paramOfferItem.amount)
				.append(paramOfferItem.unit).append("</font>").append("<font color=\"#7e7e7e\">")
				.append(paramOfferItem.suffix).append("</font>");
		return Html.fromHtml(localStringBuffer.toString());
	}

	private OfferItem getItemAt(int paramInt) {
		return (OfferItem) this.data.items.get(paramInt);
	}

	/**
	 * Returning false makes the list ask isEnabled for each position.
	 */
	public boolean areAllItemsEnabled() {
		return false;
	}

	public int getCount() {
		return this.data.items.size();
	}

	public Object getItem(int paramInt) {
		return getItemAt(paramInt);
	}

	public long getItemId(int paramInt) {
		return paramInt;
	}

	public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		ItemViewHolder localViewHolder;
		// Child views are created only for new rows; recycled rows reuse them through the tag.
		if (paramView == null) {
			localViewHolder = new ItemViewHolder((byte) 0);
			ImageView localIconView = createIconView();
			TextView localTitleView = createTitleView();
			ImageView localArrowView = createArrowView();
			LinearLayout localLinearLayout = createRowLayout();
			paramView = localLinearLayout;
			localLinearLayout.addView(localIconView);
			localLinearLayout.addView(localTitleView);
			localLinearLayout.addView(localArrowView);
			localViewHolder.icon = localIconView;
			localViewHolder.title = localTitleView;
			localViewHolder.stateIcon = localArrowView;
			paramView.setTag(localViewHolder);
		} else {
			localViewHolder = (ItemViewHolder) paramView.getTag();
		}
		// Set on every bind because recycled rows change position; this replaces the
		// density-chosen background from createRowLayout, and the last row gets its own image.
		if (paramInt != getCount() - 1)
			paramView.setBackgroundDrawable(ButtonDrawables.loadDrawable(this.owner.getContext(),
					"dianjin_listviewbackground.png"));
		else
			paramView.setBackgroundDrawable(ButtonDrawables.loadDrawable(this.owner.getContext(),
					"dianjin_listview_lastrow.png"));
		// Every row shows the same offer icon, data.iconUrl.
		ImageLoader.getInstance(this.owner.getContext(), "dianjin_default_img.png")
				.displayImage(this.data.iconUrl, localViewHolder.icon);
		OfferItem localOfferItem = getItemAt(paramInt);
		localViewHolder.title.setText(buildItemText(localOfferItem));
		// A state of 1 shows the active icon; any other value shows the inactive one.
		if (getItemAt(paramInt).state == 1)
			ImageLoader.getInstance(this.owner.getContext(), "dianjin_default_img.png").displayImage(this.data.activeStateIconUrl,
					localViewHolder.stateIcon);
		else
			ImageLoader.getInstance(this.owner.getContext(), "dianjin_default_img.png").displayImage(this.data.inactiveStateIconUrl,
					localViewHolder.stateIcon);
		return paramView;
	}

	final OfferDetailPanel owner;
	OfferData data;
}
