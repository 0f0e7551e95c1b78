/*
 * Unchecked exception for one bad line: a wrong length, a non-digit number or an unknown code.
 */
package net.zalvetix.ltf.bankintegration.dsk.filestructure.base;

public class DskInvalidLineException extends RuntimeException {

	private static final long serialVersionUID = -3518746110584329807L;

	public DskInvalidLineException(String message) {
		super(message);
	}
}
