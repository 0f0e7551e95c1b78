/*
 * Produces a downloadable text file listing the lines the database reports as unmatched partidas
 * for an earlier bank file. processFile loads that file's record and the lines. getFileContent
 * passes this object to FileUtil.datasourceToByteArray, which reads the lines through getData.
 * getFileName reuses the stored file's name.
 */
package net.zalvetix.ltf.bankintegration.dsk.files;

import java.util.List;

import net.zalvetix.ltf.bankintegration.dsk.BankConstants;
import net.zalvetix.ltf.bankintegration.dsk.files.impl.DskFileAdapter;
import net.zalvetix.ltf.bankintegration.dsk.files.interfaces.IDskTxtFileDatasource;
import net.zalvetix.ltf.bankintegration.dsk.models.DskFile;
import net.zalvetix.ltf.bankintegration.dsk.webservice.iface.IDskWsFileAttributes;
import net.zalvetix.ltf.services.ServiceLocator;
import net.zalvetix.ltf.util.FileUtil;

public class MissPartidaFile extends DskFileAdapter implements IDskTxtFileDatasource, IDskWsFileAttributes {

    private List<String> lines;
    private DskFile dsk;
    private long fId;
    private String dataSourceName;

    public MissPartidaFile(long fId, String dataSourceName) {
        this.fId = fId;
        this.dataSourceName = dataSourceName;
    }

    public void processFile() {

        // Takes the first record returned for fId; getFileName fails until this has run.
        dsk = ServiceLocator.getServiceLocator().getDskDao().getDskFile(fId, dataSourceName).get(0);
        lines = ServiceLocator.getServiceLocator().getDskDao().getDskActiveServiceFileNoFoundPartidas(fId, dataSourceName);

        // A null or empty result aborts with a bundle message instead of producing an empty file.
        if (lines == null || lines.size() == 0) {
            throw new RuntimeException(BankConstants.MSG_BUNDLE.getString("no.miss.partida"));
        }
    }

    public void downloadFile() {
        processFile();
    }

    @Override
    public List<String> getData() {
        return lines;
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
        // Returns 0 whatever fId is.
        return 0;
    }
}
