/*
 * Unchecked exception for a whole file that cannot be read, such as an empty file.
 */
package net.zalvetix.ltf.bankintegration.dsk.filestructure.base;

public class DskInvalidFileException extends RuntimeException {

	private static final long serialVersionUID = 6052931877420351864L;

	public DskInvalidFileException(String message) {
		super(message);
	}
}
