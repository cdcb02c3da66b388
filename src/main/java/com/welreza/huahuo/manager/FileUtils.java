/*
 * File helpers that delete a path recursively, sum the sizes of a folder tree, and format a byte
 * count using 1024-based units.
 */
package com.welreza.huahuo.manager;

import java.io.File;
import java.math.BigDecimal;

public class FileUtils {

	/**
	 * delete file
	 *
	 * @param filePath
	 */
	public static void deletePath(String filePath) {
		// The result of the delete is discarded, so callers cannot tell a partial delete from a
		// full one.
		deleteRecursively(new File(filePath));
	}


	/**
	 * Children are deleted depth-first, because a directory must be empty before it can be
	 * deleted. The first failure stops the walk and returns false, leaving the remaining entries
	 * in place. Null counts as success; a missing path returns false from delete.
	 */
	private static boolean deleteRecursively(File f) {
		if (f != null && f.exists() && f.isDirectory()) {
			String[] children = f.list();
			if (children != null) {
				for (int i = 0, count = children.length; i < count; ++i) {
					File child = new File(f, children[i]);
					if (!deleteRecursively(child)) {
						return false;
					}
				}

			}

		}
		return f == null || f.delete();
	}


	/**
	 * get folder size
	 * @param f
	 * @return
	 * @throws Exception
	 */
	public static long getFolderSize(File f) throws Exception {
		long size = 0;
		try {
			// listFiles returns null for a plain file or a read error, so a single file yields 0
			// rather than its length.
			File[] fileList = f.listFiles();
			if (fileList == null) {
				return 0;
			}
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isDirectory()) {
					size = size + getFolderSize(fileList[i]);

				} else {
					size = size + fileList[i].length();
				}
			}
		} catch (Exception e) {
				e.printStackTrace();
		}
		return size;
	}

	/**
	 * transfer double to String size
	 *
	 * @param size
	 * @return
	 */
	public static String formatSize(double size) {
		// Each unit is 1024 times the one before. For example, 1536 gives 1.5 KB and prints
		// "1.50KB", while 500 stays below 1 KB and prints "500.0Byte".
		double doubleValue = 1024;
		double kiloByte = size / doubleValue;
		if (kiloByte < 1) {
			return size + "Byte";
		}
		double megaByte = kiloByte / doubleValue;
		if (megaByte < 1) {
			// Going through Double.toString gives a short decimal, for example 1.5, before
			// rounding half-up to two places.
			BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
			return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		}
		// mb
		double gigaByte = megaByte / doubleValue;
		if (gigaByte < 1) {
			BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
			return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
		}
		// g
		double teraBytes = gigaByte / doubleValue;
		if (teraBytes < 1) {
			BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
			return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
		}
		// tb
		BigDecimal result4 = new BigDecimal(teraBytes);

		return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
	}
	/**
	 * tran long value to file size string
	 * @param size
	 * @return
	 * @throws Exception
	 */
	public static String formatSize(Long size) throws Exception {
		// A long widens to double in preference to boxing, so this calls the double overload, not
		// itself. A null size throws NullPointerException on unboxing.
		return formatSize(size.longValue());
	}
}
