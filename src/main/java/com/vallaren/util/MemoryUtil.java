/*
 * Each method builds a StatFs over a storage path and multiplies a block count by the block size.
 * Totals count all blocks, while available sizes count only the blocks open to apps; for example,
 * 1000 available blocks of 4096 bytes give 4,096,000. The multiplication is done in long, so large
 * volumes do not overflow int.
 */
package com.vallaren.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * Storage sizes in bytes, for StatusUtil. External storage counts as 0 while it is not mounted.
 */
public class MemoryUtil {

	public static long getTotalExternalMemorySize() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return 0;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getBlockCountLong() * stat.getBlockSizeLong();
	}

	public static long getAvailableExternalMemorySize() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return 0;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}

	public static long getTotalInternalMemorySize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		return stat.getBlockCountLong() * stat.getBlockSizeLong();
	}

	public static long getAvailableInternalMemorySize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}
}
