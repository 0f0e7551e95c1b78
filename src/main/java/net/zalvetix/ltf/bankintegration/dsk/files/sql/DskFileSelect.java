/*
 * Reads bank file headers from bankfile, together with the uploading user, that user's
 * municipality, the file type register, the kind of debt and the optional paid-file record, and
 * maps each row to a DskFile. The constructors choose the filters: id with type, id alone, or
 * name. setOrderBy and setFilesForCurrentYear add clauses and must be called before execution,
 * because getSqlString reads them. setParameters binds values in the same order in which
 * getSqlString appends placeholders. An id lookup that finds nothing raises
 * DskInvalidFileException.
 */
package net.zalvetix.ltf.bankintegration.dsk.files.sql;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.zalvetix.ltf.bankintegration.dsk.BankConstants;
import net.zalvetix.ltf.bankintegration.dsk.filestructure.base.DskInvalidFileException;
import net.zalvetix.ltf.bankintegration.dsk.filestructure.filefields.DskConstants;
import net.zalvetix.ltf.bankintegration.dsk.models.DskFile;
import net.zalvetix.ltf.db.common.SelectSqlStatement;

public class DskFileSelect extends SelectSqlStatement {

    /**
     * Null means no name filter. Matching ignores case because both sides are lowercased.
     */
    String fileName = null;

    private List<DskFile> result = new ArrayList<>();

    private String fileType = null;
    
    /**
     * Only values above zero add the id filter, so both the default -1 and zero mean any id.
     */
    private long fileId = -1;
    
    /**
     * This text is appended verbatim after ORDER BY, so it must be SQL naming selected columns or
     * aliases.
     */
    private String orderBy = null;
    
    /**
     * When true, only files whose isold is null or false are kept.
     */
    private boolean filesForCurrentYear = false;

    public DskFileSelect(long fId, String fileType) {
        this.fileType = fileType;
        this.fileId = fId;
    }
    
    public DskFileSelect(long fileId) {
        this.fileId = fileId;
    }

    public DskFileSelect(String fName) {
        this.fileName = fName;
    }

    @Override
    protected String getSqlString() {

        // enabled is always selected as true. The inner joins drop files that lack a user, a user
        // municipality, a type register or a kind of debt, while the left join keeps files without
        // a paid record. The municipality comes from the user, not from the file. For
        // kinddebtreg_id 2, the bundle text is spliced in as-is and must be a valid SQL
        // expression.
        String sql = "  select file.bankfile_id bankfile_id, true enabled, file.rowcnt rowcnt,   "
                + " --//case when file.user_id  = '' then true else false end enabled, \n "
                + " file.user_id , file.kinddebtreg_id, file.filename, file.create_date, file.contragent, file.iban, \n "
                + " file.begin_date, file.end_date, file.codefavour, reg.bankfiletypereg_id, reg.TYPE, reg.description , \n "
                + " kinddebt.code, \n "
                + " case when file.kinddebtreg_id = 2 then " + BankConstants.MSG_BUNDLE.getString("dni") + " \n "
                + " else  kinddebt.fullname  end kfullname, \n "
                + " u.user_id,  u.username, u.fullname ufullname, m.municipality_id, file.sum,  m.fullname mfullname, pf.ispaid ispaid, "
                + " pf.ispending ispending, file.obl_view_time,  file.miss_view_time  \n "
                + " from bankfile file \n "
                + " join users u on file.user_id = u.user_id \n "
                + " left join bankpaidfile pf on  file.bankfile_id =  pf.bankfile_id  \n "
                + " join bankfiletypereg reg on file.bankfiletypereg_id = reg.bankfiletypereg_id \n "
                + " join kinddebtreg kinddebt on file.kinddebtreg_id = kinddebt.kinddebtreg_id \n "
                + " join municipality m on u.municipality_id = m.municipality_id \n "
                + " where 1=1 \n";

        // Each filter adds one placeholder. For example, new DskFileSelect(5, "PAYMENT") yields
        // the id placeholder and then the type placeholder, and setParameters binds 5 and then
        // PAYMENT in that order.
        if (fileId > 0) {
            sql += "  and file.bankfile_id = ? ";
        }

        if (fileName != null) {
            sql += "  and lower(file.filename) = (?) ";
        }

        if (fileType != null) {
            sql += "  and reg.TYPE = ? ";
        }
        
        if(filesForCurrentYear){
            sql += " and (file.isold is null or file.isold = false) ";
        }
        
        if(orderBy != null) {
            sql +=" order by " + orderBy;
        }
        
        return sql;
    }

    @Override
    protected void retrieveResult(ResultSet rs) throws SQLException {

        while (rs.next()) {
            DskFile f = new DskFile();

            f.setId(rs.getLong("bankfile_id"));
            f.getKinddebtreg().setId(rs.getLong("kinddebtreg_id"));
            f.setFileName(rs.getString("filename"));
            f.setCreateDate(rs.getDate("create_date"));
            f.setContragent(rs.getString("contragent"));
            f.setIban(rs.getString("iban"));
            f.setBeginDate(rs.getDate("begin_date"));
            f.setEndDate(rs.getDate("end_date"));

            f.getFilereg().setFiletyperegid(rs.getLong("bankfiletypereg_id"));
            f.getMuniciplaity().setId(rs.getLong("municipality_id"));

            f.getFilereg().setType(rs.getString("type"));
            f.getFilereg().setDescription(rs.getString("description"));
            
            f.getKinddebtreg().setCode(rs.getString("code"));
            f.getKinddebtreg().setName(rs.getString("kfullname"));
            f.getKinddebtreg().setFullName(f.getKinddebtreg().getName());

            f.getUser().setUsername(rs.getString("username"));
            // Both file.user_id and u.user_id are selected under this name, and the join makes
            // them equal, so either gives the same value.
            f.getUser().setId(rs.getLong("user_id"));
            f.getUser().setFullName(rs.getString("ufullname"));

            f.getMuniciplaity().setFullName(rs.getString("mfullname"));
            f.getMuniciplaity().setName(f.getMuniciplaity().getFullName());
            
            f.setSum(rs.getBigDecimal("sum"));
            f.setCodeFavour(DskConstants.CODE_OF_FAVOUR.toCodeOfFavour(rs.getString("codefavour")));
            // A file without a bankpaidfile row has null flags, which getBoolean reads as false.
            f.setPaid(rs.getBoolean("ispaid"));
            f.setPending(rs.getBoolean("ispending"));
            f.setEnabled(rs.getBoolean("enabled"));
            f.setOblViewTime(rs.getTimestamp("obl_view_time"));
            f.setMissViewTime(rs.getTimestamp("miss_view_time"));
            f.setRowcnt(rs.getLong("rowcnt"));
            
            result.add(f);

        }

        // The exception is thrown only when an id filter was set. A lookup by name, or by type
        // alone, that finds nothing just leaves an empty list.
        if (result.size() == 0) {
            String name = BankConstants.MSG_BUNDLE.getString("id");
            String fNameId = "";
            if (fileId > 0) {
                fNameId = String.valueOf(fileId);
            }
            if (fileName != null) {
                name = BankConstants.MSG_BUNDLE.getString("name");
                fNameId = fileName;
            }
            if (fileId > 0) {
                throw new DskInvalidFileException(String.format(BankConstants.MSG_BUNDLE.getString("err.file.notexist"), name, fNameId));
            }
        }

    }

    @Override
    protected void setParameters(PreparedStatement prStmt) throws SQLException {

        if (fileId > 0) {
            bindVarData.setLong(fileId);
        }

        if (fileName != null) {
            bindVarData.setString(fileName.toLowerCase());
        }

        if (fileType != null) {
            bindVarData.setString(fileType);
        }

        bindVarData.setParameters(prStmt);
    }

    public List<DskFile> getResult() {
        return result;
    }
    
    /**
     * Joins the text forms with FILE_DELIM between neighbours and none after the last. For
     * example, three files give rep1, delimiter, rep2, delimiter, rep3, and an empty list gives an
     * empty string.
     */
    public static String resultToString(List<DskFile> result) {
        StringBuilder sb = new StringBuilder();
        
        for (int i = 0; i < result.size(); i++) {
            sb.append(result.get(i).toFileRepresentation());
            if(i < result.size() - 1) {
                sb.append(BankConstants.FILE_DELIM);
            }
        }
        return sb.toString();
    }

    /**
     * @return the orderBy
     */
    public String getOrderBy() {
        return orderBy;
    }

    /**
     * @param orderBy the orderBy to set
     */
    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }
    
    public void setFilesForCurrentYear(boolean filesForCurrentYear){
        this.filesForCurrentYear = filesForCurrentYear;
    }
   

}
