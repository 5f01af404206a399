/*
 * List adapter for an offer panel that builds every row in code: a horizontal layout holding an
 * icon, a weighted title and a state arrow, with sizes converted from dp. Row text comes from the
 * OfferData items, while the icon URL and both state-icon URLs are shared by all rows and loaded
 * through ImageLoader. ListResponseListener replaces data and then calls notifyDataSetChanged, and
 * getCount and getView read the current data field on each call.
 */
package com.nd.dianjin.other;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class OfferListAdapter extends BaseAdapter {
	public OfferListAdapter(OfferDetailPanel panel, OfferData data) {
		this.owner = panel;
		this.data = data;
	}

	/**
	 * Screens with density below 1.5 use the _l variant; for example, density 1.0 gives
	 * dianjin_listviewbackground_l.png. getView replaces this background on every bind.
	 */
	private LinearLayout createRowLayout() {
		LinearLayout localLinearLayout = new LinearLayout(this.owner.getContext());
		localLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		AbsListView.LayoutParams layoutParam = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) this.owner.getContext().getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(dm);
		LogUtil.d("density", "dm.density =" + dm.density);
		String str = "dianjin_listviewbackground.png";
		if (dm.density < 1.5)
			str = str.replace(".png", "_l.png");

		// 10 dp of top and bottom padding, converted to pixels for this screen.
		int i = DensityUtil.dipToPx(this.owner.getContext(), 10);
		localLinearLayout.setPadding(0, i, 0, i);
		Drawable background = ButtonDrawables.loadDrawable(this.owner.getContext(), str);
		localLinearLayout.setBackgroundDrawable(background);
		localLinearLayout.setLayoutParams(layoutParam);
		return localLinearLayout;
	}

	private ImageView createIconView() {
		ImageView localImageView = new ImageView(this.owner.getContext());
		// 30 by 34 dp icon, centred vertically, 10 dp from the left edge.
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(DensityUtil
				.dipToPx(this.owner.getContext(), 30), DensityUtil.dipToPx(this.owner.getContext(), 34));
		localLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		localLayoutParams.leftMargin = DensityUtil.dipToPx(this.owner.getContext(), 10);
		localImageView.setLayoutParams(localLayoutParams);

		return localImageView;
	}

	private ImageView createArrowView() {
		ImageView localImageView = new ImageView(this.owner.getContext());
		// 24 dp square arrow, 10 dp from the right edge.
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(DensityUtil
				.dipToPx(this.owner.getContext(), 24), DensityUtil.dipToPx(this.owner.getContext(), 24));
		localLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		localLayoutParams.rightMargin = DensityUtil.dipToPx(this.owner.getContext(), 10);
		localImageView.setLayoutParams(localLayoutParams);

		return localImageView;
	}

	private TextView createTitleView() {
		TextView localTextView = new TextView(this.owner.getContext());
		// setTextSize(float) takes scaled pixels, so the 20 follows the user's font size.
		localTextView.setTextSize(20.0F);
		localTextView.setTextColor(Color.parseColor("#969696"));
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		localLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		localLayoutParams.leftMargin = DensityUtil.dipToPx(this.owner.getContext(), 15);
		// Weight 1 lets the title take the width left between the icon and the arrow.
		localLayoutParams.weight = 1.0F;
		localTextView.setLayoutParams(localLayoutParams);
		return localTextView;
	}

	private static Spanned buildItemText(OfferItem item) {
		StringBuffer localStringBuffer = new StringBuffer();
		// Wraps prefix and suffix in grey and amount plus unit in the highlight colour, then
		// parses the markup, so these fields are read as HTML.
		localStringBuffer.append("<font color=\"#7e7e7e\">").append(item.prefix)
				.append("</font>").append("<font color=\"#ffc21e\">").append(item.amount)
				.append(item.unit).append("</font>").append("<font color=\"#7e7e7e\">")
				.append(item.suffix).append("</font>");
		return Html.fromHtml(localStringBuffer.toString());
	}

	private OfferItem getItemAt(int position) {
		return (OfferItem) this.data.items.get(position);
	}

	public boolean areAllItemsEnabled() {
		return false;
	}

	public int getCount() {
		return this.data.items.size();
	}

	public Object getItem(int position) {
		return getItemAt(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder localViewHolder;
		// A new row is built and its child views are cached in an ItemViewHolder tag. A recycled
		// row reuses them, so convertView must be a row this adapter created.
		if (convertView == null) {
			localViewHolder = new ItemViewHolder((byte) 0);
			ImageView localIconView = createIconView();
			TextView localTitleView = createTitleView();
			ImageView localArrowView = createArrowView();
			LinearLayout localLinearLayout = createRowLayout();
			convertView = localLinearLayout;
			localLinearLayout.addView(localIconView);
			localLinearLayout.addView(localTitleView);
			localLinearLayout.addView(localArrowView);
			localViewHolder.icon = localIconView;
			localViewHolder.title = localTitleView;
			localViewHolder.stateIcon = localArrowView;
			convertView.setTag(localViewHolder);
		} else {
			localViewHolder = (ItemViewHolder) convertView.getTag();
		}
		// The last row gets its own background image and the others get the plain row image. It is
		// set on each bind because a recycled row can change position.
		if (position != getCount() - 1)
			convertView.setBackgroundDrawable(ButtonDrawables.loadDrawable(this.owner.getContext(),
					"dianjin_listviewbackground.png"));
		else
			convertView.setBackgroundDrawable(ButtonDrawables.loadDrawable(this.owner.getContext(),
					"dianjin_listview_lastrow.png"));
		// Every row shows the same data.iconUrl, passing dianjin_default_img.png to
		// ImageLoader.getInstance.
		ImageLoader.getInstance(this.owner.getContext(), "dianjin_default_img.png")
				.displayImage(this.data.iconUrl, localViewHolder.icon);
		OfferItem localOfferItem = getItemAt(position);
		localViewHolder.title.setText(buildItemText(localOfferItem));
		// State 1 selects the active state icon; any other value shows the inactive one.
		if (getItemAt(position).state == 1)
			ImageLoader.getInstance(this.owner.getContext(), "dianjin_default_img.png").displayImage(this.data.activeStateIconUrl,
					localViewHolder.stateIcon);
		else
			ImageLoader.getInstance(this.owner.getContext(), "dianjin_default_img.png").displayImage(this.data.inactiveStateIconUrl,
					localViewHolder.stateIcon);
		return convertView;
	}

	final OfferDetailPanel owner;
	OfferData data;
}
