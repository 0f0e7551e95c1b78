package net.zalvetix.ltf.bankintegration.dsk.utils;

import net.zalvetix.ltf.bankintegration.dsk.filestructure.base.DskInvalidLineException;
import net.zalvetix.ltf.bankintegration.dsk.filestructure.filefields.DskConstants;

public class DskUtils {

	public static String removeFileExtension(String fileName) {
		int dot = fileName.lastIndexOf('.');
		return dot < 0 ? fileName : fileName.substring(0, dot);
	}

	/**
	 * Drops the folders, whether separated by / or \.
	 */
	public static String extractFileName(String filePathName) {
		int sep = Math.max(filePathName.lastIndexOf('/'), filePathName.lastIndexOf('\\'));
		return filePathName.substring(sep + 1);
	}

	public static void validateCodeofFavour(DskConstants.CODE_OF_FAVOUR code) {
		if (code == null) {
			throw new DskInvalidLineException("Line 1: unknown code of favour");
		}
	}

	/**
	 * Fills value with pad up to width, on the left or on the right. The result is always width
	 * long, so a longer value is cut; null counts as empty.
	 */
	public static String getPadding(String value, String pad, int width, boolean left) {
		StringBuilder b = new StringBuilder(value == null ? "" : value);
		if (b.length() > width) {
			b.setLength(width);
		}
		while (b.length() < width) {
			if (left) {
				b.insert(0, pad);
			} else {
				b.append(pad);
			}
		}
		return b.toString();
	}
}
