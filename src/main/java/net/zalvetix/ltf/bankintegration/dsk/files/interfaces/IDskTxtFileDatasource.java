package net.zalvetix.ltf.bankintegration.dsk.files.interfaces;

import java.util.List;

/**
 * The lines of a DSK text file.
 */
public interface IDskTxtFileDatasource {

    List<String> getData();
}
