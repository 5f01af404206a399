/*
 * Keeps one process-wide list of DownloadBean records, restored from a serialized file on first
 * access and written back by save. Beans are unique by download URL, so adding one replaces any
 * earlier bean with that URL. Finished beans are those in the installed or
 * downloaded-not-installed state, and the downloading list holds every other bean. The size of the
 * downloading list feeds downloadNotFinishAppNum.
 */
package com.nd.dianjin.other;

import android.content.Context;
import android.text.TextUtils;

import com.nd.dianjin.DianJinPlatform;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadListManager implements Serializable {
	private static final long serialVersionUID = -4202798650605491231L;
	/**
	 * Only set by initDownloadListDataManager; it is a snapshot and does not follow later list
	 * changes.
	 */
	public int downloadNotFinishAppNum = 0;
	private List<DownloadBean> mDownloadList = new ArrayList();
	private static DownloadListManager mDownloadListDataManager = null;
	private static final String TAG = "DownloadListDataManager";

	private DownloadListManager() {
	}

	/**
	 * Restores the saved instance, or creates an empty one. Whenever the list is empty it also
	 * clears the flowview_share preferences through DianJinPlatform.sContext, on every call and
	 * not just the first.
	 */
	public static synchronized DownloadListManager getInstance() {
		if (mDownloadListDataManager == null)
			mDownloadListDataManager = (DownloadListManager) SerializationUtil
					.readObject(DownloadConstants.DOWNLOAD_LIST_FILE);
		if (mDownloadListDataManager == null)
			mDownloadListDataManager = new DownloadListManager();
		if ((mDownloadListDataManager.getDownloadList() == null)
				|| (mDownloadListDataManager.getDownloadList().size() == 0))
			SharedPreferencesUtil.getInstance(DianJinPlatform.sContext, "flowview_share")
					.clear();
		return mDownloadListDataManager;
	}

	/**
	 * Throws on a null bean, and getDownloadBeanByUrl throws on a null URL. A bean with the same
	 * URL is removed first, so the new one ends up at the end of the list.
	 */
	public void addDownloadBean(DownloadBean bean) {
		if (bean == null)
			throw new NullPointerException("bean is " + bean);
		DownloadBean existing = getDownloadBeanByUrl(bean
				.getDownloadUrl());
		if ((bean != null) && (existing != null))
			removeDownloadBean(existing);
		this.mDownloadList.add(bean);
	}

	/**
	 * Linear scan returning the first bean whose package name equals packageName, or null when
	 * none does.
	 */
	public DownloadBean getDownloadBeanByPackageName(String packageName) {
		Iterator localIterator = this.mDownloadList.iterator();
		DownloadBean bean;
		do {
			if (!localIterator.hasNext()) {
				bean = null;
				break;
			}
			bean = (DownloadBean) localIterator.next();
		} while (!bean.getPackageName().equals(packageName));
		return bean;
	}

	public DownloadBean getDownloadBeanByUrl(String url) {
		if (url == null)
			throw new NullPointerException("url is" + url);
		Iterator localIterator = this.mDownloadList.iterator();
		DownloadBean bean;
		do {
			if (!localIterator.hasNext()) {
				bean = null;
				break;
			}
			bean = (DownloadBean) localIterator.next();
		} while (!url.equals(bean.getDownloadUrl()));
		return bean;
	}

	/**
	 * Returns the live list, not a copy; changes made through it change this manager and what save
	 * writes.
	 */
	public List<DownloadBean> getDownloadList() {
		return this.mDownloadList;
	}

	public List<DownloadBean> getDownloadedList() {
		ArrayList localArrayList = new ArrayList();
		Iterator localIterator = this.mDownloadList.iterator();
		while (localIterator.hasNext()) {
			DownloadBean bean = (DownloadBean) localIterator
					.next();
			if ((bean.getAppInstallState() != DownloadConstants.AppInstallState.APP_INSTALLED)
					&& (bean.getAppInstallState() != DownloadConstants.AppInstallState.APP_DOWNLOADED_NOT_INSTALL))
				continue;
			localArrayList.add(bean);
		}
		return localArrayList;
	}

	public List<DownloadBean> getDownloadingList() {
		ArrayList localArrayList = new ArrayList();
		Iterator localIterator = this.mDownloadList.iterator();
		while (localIterator.hasNext()) {
			DownloadBean bean = (DownloadBean) localIterator
					.next();
			// Exact complement of getDownloadedList, so every bean lands in exactly one of the two
			// lists.
			if ((bean.getAppInstallState() == DownloadConstants.AppInstallState.APP_INSTALLED)
					|| (bean.getAppInstallState() == DownloadConstants.AppInstallState.APP_DOWNLOADED_NOT_INSTALL))
				continue;
			localArrayList.add(bean);
		}
		return localArrayList;
	}

	public void initDownloadListDataManager() {
		this.downloadNotFinishAppNum = getDownloadingList().size();
	}

	public void removeDownloadBean(DownloadBean bean) {
		if (bean != null)
			this.mDownloadList.remove(bean);
	}

	/**
	 * Removes only the first bean with this URL. Returning right after remove keeps the iterator
	 * from advancing over a modified list, which would throw ConcurrentModificationException.
	 */
	public void removeDownloadBean(String url) {
		if (TextUtils.isEmpty(url))
			return;
		Iterator localIterator = this.mDownloadList.iterator();
		while (localIterator.hasNext()) {
			DownloadBean bean = (DownloadBean) localIterator
					.next();
			if (url.equals(bean.getDownloadUrl())) {
				this.mDownloadList.remove(bean);
				return;
			}
		}
	}

	/**
	 * Writes the whole manager, including downloadNotFinishAppNum, to the download list file.
	 */
	public void save() {
		SerializationUtil.writeObject(DownloadConstants.DOWNLOAD_LIST_FILE, this);
	}

	/**
	 * Hands each bean to DownloadDataUpdater in list order.
	 */
	public void updateDownloadData(Context context) {
		Iterator localIterator = this.mDownloadList.iterator();
		while (localIterator.hasNext())
			DownloadDataUpdater.update(context, (DownloadBean) localIterator.next());
	}
}
