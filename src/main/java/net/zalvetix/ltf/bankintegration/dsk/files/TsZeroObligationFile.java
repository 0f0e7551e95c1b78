/*
 * Produces a downloadable text file of the zero obligations the database reports for an earlier
 * bank file. processFile loads the file record and those lines. getFileContent passes this object
 * to FileUtil.datasourceToByteArray, which reads the lines through getData. The name and id come
 * from the stored record.
 */
package net.zalvetix.ltf.bankintegration.dsk.files;

import java.util.List;

import net.zalvetix.ltf.bankintegration.dsk.files.impl.DskFileAdapter;
import net.zalvetix.ltf.bankintegration.dsk.files.interfaces.IDskTxtFileDatasource;
import net.zalvetix.ltf.bankintegration.dsk.models.DskFile;
import net.zalvetix.ltf.bankintegration.dsk.webservice.iface.IDskWsFileAttributes;
import net.zalvetix.ltf.services.ServiceLocator;
import net.zalvetix.ltf.util.FileUtil;

public class TsZeroObligationFile extends DskFileAdapter implements IDskTxtFileDatasource, IDskWsFileAttributes {

    private List<String> lines;
    private DskFile dsk;
    private long fId;
    private String dataSourceName;

    public TsZeroObligationFile(long fId, String dataSourceName) {
        this.fId = fId;
        this.dataSourceName = dataSourceName;
    }

    public void downloadFile() {
        processFile();
    }

    public void processFile() {
        // Takes the first record returned for fId; getFileName and getFileId need this to have
        // run. An empty list of lines is not rejected here.
        dsk = ServiceLocator.getServiceLocator().getDskDao().getDskFile(fId, dataSourceName).get(0);
        lines = ServiceLocator.getServiceLocator().getDskDao().getZeroTsObligations(fId, dataSourceName);
    }

    @Override
    public String getFileName() {
        return dsk.getFileName();
    }

    @Override
    public byte[] getFileContent() {
        return FileUtil.datasourceToByteArray(this);
    }

    @Override
    public long getFileId() {
        return dsk.getId();
    }

    @Override
    public List<String> getData() {
        return lines;
    }

}
