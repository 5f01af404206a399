package com.nd.dianjin.other;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by lastModified, oldest first; equal times compare as 0.
 */
final class FileTimeComparator implements Comparator {
	final FileCache owner;

	private FileTimeComparator(FileCache paramFileCache) {
		owner = paramFileCache;
	}

	/**
	 * The byte argument is unused; it only tells this constructor apart from the private one.
	 */
	FileTimeComparator(FileCache paramFileCache, byte paramByte) {
		this(paramFileCache);
	}

	private static int compareFiles(File paramFile1, File paramFile2) {
		int i = -1;
		if (paramFile1.lastModified() > paramFile2.lastModified())
			i = 1;
		else if (paramFile1.lastModified() != paramFile2.lastModified())
			i = i;
		else
			i = 0;
		return i;
	}

	public final int compare(Object paramObject1, Object paramObject2) {
		int i = -1;
		File localFile1 = (File) paramObject1;
		File localFile2 = (File) paramObject2;
		if (localFile1.lastModified() > localFile2.lastModified())
			i = 1;
		else if (localFile1.lastModified() != localFile2.lastModified())
			i = i;
		else
			i = 0;
		return i;
	}
}
