/*
 * Orders File objects by last-modified time, oldest first; the FileCache owner is stored but not
 * read here.
 */
package com.nd.dianjin.other;

import java.io.File;
import java.util.Comparator;

final class FileTimeComparator implements Comparator {
	final FileCache owner;

	private FileTimeComparator(FileCache fileCache) {
		owner = fileCache;
	}

	FileTimeComparator(FileCache fileCache, byte unused) {
		this(fileCache);
	}

	private static int compareFiles(File file1, File file2) {
		int i = -1;
		if (file1.lastModified() > file2.lastModified())
			i = 1;
		else if (file1.lastModified() == file2.lastModified())
			i = 0;
		return i;
	}

	/**
	 * Returns -1, 0 or 1, and files with equal timestamps compare as equal. Both arguments must be
	 * File objects or the casts throw.
	 */
	public final int compare(Object object1, Object object2) {
		int i = -1;
		File file1 = (File) object1;
		File file2 = (File) object2;
		if (file1.lastModified() > file2.lastModified())
			i = 1;
		else if (file1.lastModified() == file2.lastModified())
			i = 0;
		return i;
	}
}
