/*
 * Builds an export file of obligations for a bank file from a DskExportDataSource and names it for
 * download. downloadFile creates the data source and serialises it into fContent. Only after that
 * does it replace the data source's file name with the generated one.
 */
package net.zalvetix.ltf.bankintegration.dsk.files;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.zalvetix.ltf.bankintegration.dsk.files.impl.DskFileAdapter;
import net.zalvetix.ltf.bankintegration.dsk.utils.DskUtils;
import net.zalvetix.ltf.bankintegration.dsk.webservice.iface.IDskWsFileAttributes;
import net.zalvetix.ltf.datasources.DskExportDataSource;
import net.zalvetix.ltf.util.FileUtil;

public class TsObligationFile extends DskFileAdapter implements IDskWsFileAttributes {

    private String filename;
    private int contragentLength = 7;
    private String fileNum;
    private DskExportDataSource dataSource;
    private int configTaxYear;
    private long fId;
    private long instNo = -1;
    private byte[] fContent;
    private String dataSourceName;
    private String periodEnd;
    
    public TsObligationFile(long fId, int fileNumber, int configTaxYear, long instNo, String dataSourceName, String periodEnd) {
        this.fId = fId;
        this.dataSourceName = dataSourceName;
        this.configTaxYear = configTaxYear;
        this.periodEnd = periodEnd;

        this.instNo = instNo;
        // A negative number becomes 1, and the result is padded to two digits: 7 gives 07, 0 gives
        // 00, 12 stays 12 and 100 stays 100.
        if (fileNumber < 0) {
            fileNumber = 1;
        }
        if (fileNumber < 10) {
            fileNum = "0" + fileNumber;
        } else {
            fileNum = "" + fileNumber;
        }
    }

    public void processFile() {
        dataSource = new DskExportDataSource(fId, configTaxYear, instNo, dataSourceName, periodEnd);
        filename = dataSource.getFileName();
    }

    /**
     * Needs processFile to have set dataSource and filename. The stored name loses its extension,
     * is cut to its first 7 characters and is upper-cased. Today's date as yyMMdd, the code's DSK
     * value and fileNum as the extension are then added. For example, abcdefghij with file number
     * 3 gives ABCDEFG_<yyMMdd>_<code>.03.
     */
    private String getFName() {
        SimpleDateFormat daytime = new SimpleDateFormat("yyMMdd");
        Date date = new Date();

        String code = dataSource.getCode().getDskVal();
        String file = DskUtils.removeFileExtension(filename);
        
        if (file.length() >= contragentLength) {
            file = file.substring(0, contragentLength);
        }
        return file.toUpperCase() + "_" + daytime.format(date) + "_" + code + "." + fileNum;
    }

    public void downloadFile() {
        processFile();
        fContent = FileUtil.datasourceToByteArray(dataSource);
    
        filename = getFName();
    }

    @Override
    public String getFileName() {
        return filename;
    }

    @Override
    public byte[] getFileContent() {
        return fContent;
    }

    @Override
    public long getFileId() {
        return 0;
    }

}
