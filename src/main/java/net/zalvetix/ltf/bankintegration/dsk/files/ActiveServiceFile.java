/*
 * Takes an uploaded active-service bank file, checks it against its line structure and stores it
 * as one bankfile header row plus one bankfilecnt row per data line. The constructor checks the
 * municipality's configured tax year and wraps the bytes as the inherited datasource. uploadFile
 * then validates the file, reserves a bankfile id from the database sequence and sends a single
 * generated PostgreSQL DO block. The header is fileData index 0 and data lines start at index 1.
 * validateHeaderFields sets codeFavour, which createScript reads, so validation must come before
 * the script is built.
 */
package net.zalvetix.ltf.bankintegration.dsk.files;

import java.io.IOException;
import java.util.List;

import net.zalvetix.ltf.bankintegration.dsk.BankConstants;
import net.zalvetix.ltf.bankintegration.dsk.files.impl.DskFileValidator;
import net.zalvetix.ltf.bankintegration.dsk.files.sql.DskFileUpload;
import net.zalvetix.ltf.bankintegration.dsk.filestructure.activeservices.ActiveServiceFileStructure;
import net.zalvetix.ltf.bankintegration.dsk.filestructure.base.DskInvalidLineException;
import net.zalvetix.ltf.bankintegration.dsk.filestructure.filefields.DskConstants;
import net.zalvetix.ltf.bankintegration.dsk.filestructure.filefields.LineFields;
import net.zalvetix.ltf.bankintegration.dsk.models.DskDataBaseDomain;
import net.zalvetix.ltf.bankintegration.dsk.utils.DskUtils;
import net.zalvetix.ltf.bankintegration.dsk.webservice.iface.IDskWsFileAttributes;
import net.zalvetix.ltf.db.common.DBStatement;
import net.zalvetix.ltf.services.ServiceLocator;
import net.zalvetix.ltf.util.FileUtil;

public class ActiveServiceFile extends DskFileValidator implements IDskWsFileAttributes {

    private String filename;
    private long municipality_id;
    private DskConstants.CODE_OF_FAVOUR codeFavour;
    /**
     * Stays -1 until uploadFile has reserved an id, so getFileId returns -1 before an upload.
     */
    private long uploadedFileId = -1;
    private String dataSourceName;

    public ActiveServiceFile(String filePathName, byte[] fContent, long municipality_id, String dataSourceName) throws IOException {
        this.municipality_id = municipality_id;
        this.dataSourceName = dataSourceName;
        long ctaxyear = ServiceLocator.getServiceLocator().getDskDao().getConfigTaxYear(municipality_id, dataSourceName);
        // Construction stops when the municipality's configured tax year differs from
        // BankConstants.CURRENT_YEAR, so no file is parsed for a municipality set up for another
        // year.
        if (ctaxyear != BankConstants.CURRENT_YEAR) {
            throw new RuntimeException("TaxYear in config for mun_id " + municipality_id + " is " + ctaxyear);
        }

        datasource = FileUtil.byteArrayToDatasource(fContent);
        fileStruct = new ActiveServiceFileStructure();
        filename = DskUtils.removeFileExtension(DskUtils.extractFileName(filePathName));

    }

    public void uploadFile() {
        // If validation throws, no id is reserved and nothing is written.
        validateFile();

        DBStatement[] db = new DBStatement[1];
        // The id is taken from the sequence in Java so that it can be embedded in the SQL and
        // later returned by getFileId.
        uploadedFileId = ServiceLocator.getServiceLocator().getDskDao().nextValue("bankfile", dataSourceName);
        // The whole file goes into one DO statement, so an error in any of its inserts leaves none
        // of the file's rows stored.
        db[0] = new DskFileUpload(createScript(fileData, uploadedFileId).toString());
        ServiceLocator.getServiceLocator().getDskDao().execute(db, dataSourceName);
    }

    protected void validateHeaderFields() {
        // The header's ROW_COUNT must equal the number of lines after it; a 5-line file needs 4
        // here. Non-numeric text fails with NumberFormatException.
        int rowcnt = Integer.valueOf(fileData.get(0).map.get(DskConstants.FIELD_NAME.ROW_COUNT));
        String errRowcnt = BankConstants.MSG_BUNDLE.getString("err.rowcount");
        if (rowcnt != fileData.size() - 1) {
            throw new DskInvalidLineException(String.format(errRowcnt, rowcnt, (fileData.size() - 1)));
        }

        String code = fileData.get(0).map.get(DskConstants.FIELD_NAME.CODE);
        // Kept in a field because createScript needs it for the kinddebtreg lookup and for the
        // codefavour column.
        codeFavour = DskConstants.CODE_OF_FAVOUR.toCodeOfFavour(code);
        DskUtils.validateCodeofFavour(codeFavour);
    }

    private StringBuilder createScript(List<LineFields> fileData, long fileId) {
        long dskCompanyId = DskDataBaseDomain.getDskCompanyId(dataSourceName);

        String paragraph = "'" + codeFavour.getMateusVal() + "'";
        LineFields header = fileData.get(0);

        String contragent = header.map.get(DskConstants.FIELD_NAME.CONTRAGENT_NO);
        String iban = header.map.get(DskConstants.FIELD_NAME.IBAN);
        String endDate = header.map.get(DskConstants.FIELD_NAME.END_DATE);
        String headerRow = header.map.get(DskConstants.FIELD_NAME.ROW);
        String rowcnt = header.map.get(DskConstants.FIELD_NAME.ROW_COUNT);
        
        String declarePart = " nextdskfile_id  numeric; filetypereg_id numeric; vuser_id numeric; \n";

        // The user is the one named DSK_ plus the municipality id, e.g. DSK_42 for municipality
        // 42, and that user's municipality fills municipality_id. The tax period is the lowest
        // taxperiod_id of kind '0' whose begin year equals the TAXYEAR config value. end_date is
        // parsed as YYYYMMDD, and rowcnt goes in unquoted.
        String beginPart = " begin\n nextdskfile_id:=" + fileId + "; \n"
                + " select coalesce(u.user_id, -1) into vuser_id from users u where u.municipality_id = " + municipality_id + " "
                + " and u.username = 'DSK_" + municipality_id + "'; \n"
                + "  select reg.bankfiletypereg_id into filetypereg_id from bankfiletypereg reg where type =  '" + "ACTIVE_SERVICE" + "';\n"
                + " insert into bankfile (bankfile_id, user_id, filename, create_date, kinddebtreg_id, contragent, iban, begin_date, end_date, bankfiletypereg_id, rowcnt,  codefavour, municipality_id, headerrow, taxperiod_id, company_id) "
                + " values (nextdskfile_id, vuser_id, " + sqlText(filename.toLowerCase()) + ", current_timestamp,  "
                + " (select kinddebtreg_id from kinddebtreg where code = " + paragraph + "),"
                + sqlText(contragent) + ", " + sqlText(iban) + " , null, "
                + " to_date(" + sqlText(endDate) + ", 'YYYYMMDD'), filetypereg_id, " + rowcnt + ", '" + codeFavour.getDskVal() + "',"
                + " (select municipality_id from users where user_id = vuser_id), " + sqlText(headerRow) + ","
                + " (select min(tp.taxperiod_id) from \n"
                + " taxperiod tp \n"
                + " join config c on  \n"
                + "  to_char(tp.begin_date, 'yyyy')  = c.configvalue\n"
                + "  join users u on u.municipality_id = c.municipality_id\n"
                + "  where 1=1 \n"
                + "  and c.NAME = 'TAXYEAR'\n"
                + "  and tp.taxperkind = '0'\n"
                + "  and u.user_id = vuser_id \n"
                + "), " + dskCompanyId + "); \n";

        StringBuilder b = new StringBuilder();
        b.append("do \n   $$declare \n");
        b.append(declarePart);
        b.append(beginPart);

        // Each data line gets rownum equal to its fileData index, so the first line after the
        // header is 1. Its raw text is stored in filerow.
        for (int i = 1; i < fileData.size(); i++) {
            createScriptLine(fileData.get(i), b, i, fileData.get(i).map.get(DskConstants.FIELD_NAME.ROW));
        }

        b.append(" end$$; \n");

        return b;
    }

    /**
     * Appends one bankfilecnt insert; the value order appended below must match the column list.
     */
    private StringBuilder createScriptLine(LineFields fields, StringBuilder b, int rownum, String row) {

        String EIN = fields.map.get(DskConstants.FIELD_NAME.EIN);
        String PARTIDA = fields.map.get(DskConstants.FIELD_NAME.PARTIDA);
        String IBAN = fields.map.get(DskConstants.FIELD_NAME.IBAN);

        b.append(" insert into bankfilecnt (bankfilecnt_id, idn, partidano, iban, bankfile_id, filerow, rownum) values(snextval('s_bankfilecnt'), ");

        // A null or all-blank field becomes SQL null; other values are trimmed before quoting.
        if (EIN != null && !EIN.trim().equals("")) {
            b.append(sqlText(EIN.trim()));
            b.append(", ");
        } else {
            b.append(" null, ");
        }

        if (PARTIDA != null && !PARTIDA.trim().equals("")) {
            b.append(sqlText(PARTIDA.trim()));
            b.append(",");
        } else {
            b.append(" null, ");
        }

        if (IBAN != null && !IBAN.trim().equals("")) {
            b.append(sqlText(IBAN.trim()));
            b.append(",");
        } else {
            b.append(" null, ");
        }

        b.append(" nextdskfile_id, ");
        b.append(sqlText(row));
        b.append(",");
        b.append(rownum + ");");
        b.append("\n");

        return b;
    }

    /**
     * Quotes are doubled first. Backslash and dollar are then split out into chr(92) and chr(36)
     * concatenations, so a $$ in the data cannot end the DO block's dollar quoting. Doing the
     * quotes first keeps the quotes added by those replacements from being doubled. For example,
     * O'Ne\x$ gives 'O''Ne' || chr(92) || 'x' || chr(36) || ''. A null value becomes the quoted
     * text 'null'.
     */
    private static String sqlText(String value) {
        String v = String.valueOf(value).replace("'", "''")
                .replace("\\", "' || chr(92) || '")
                .replace("$", "' || chr(36) || '");
        return "'" + v + "'";
    }

    @Override
    public String getFileName() {
        return filename;
    }

    @Override
    public byte[] getFileContent() {
        // Returns null; the parsed lines stay in fileData.
        return null;
    }

    @Override
    public long getFileId() {
        return uploadedFileId;
    }

}
