package net.zalvetix.ltf.bankintegration.dsk.filestructure.filefields;

import java.util.EnumMap;
import java.util.Map;

/**
 * The fields of one file line by name; ROW holds the whole line.
 */
public class LineFields {

	public Map<DskConstants.FIELD_NAME, String> map = new EnumMap<>(DskConstants.FIELD_NAME.class);
}
