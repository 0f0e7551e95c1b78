/*
 * Loads every stored content row of one bank file from bankfilecnt into DskFileContent objects.
 * setParameters binds the constructor's id to the single placeholder, and retrieveResult maps each
 * row. getResult returns the list, which stays empty when the file has no rows.
 */
package net.zalvetix.ltf.bankintegration.dsk.files.sql;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.zalvetix.ltf.bankintegration.dsk.models.DskFileContent;
import net.zalvetix.ltf.db.common.SelectSqlStatement;

public class DskFileContentSelect extends SelectSqlStatement {

    long bankFileId;

    public DskFileContentSelect(long bankFileId) {
        this.bankFileId = bankFileId;
    }

    /**
     * Each execution appends to this list. The query has no ORDER BY, so rows come in whatever
     * order the database returns.
     */
    private List<DskFileContent> result = new ArrayList<>();

    @Override
    protected String getSqlString() {
        String sql = "select bankfilecnt_id, bankfile_id, iban, idn, partidano, paydate, paysum, rownum, paycode, filerow from bankfilecnt "
                + " where  1=1 "
                + " and  bankfile_id = ? ";
        return sql;
    }

    @Override
    protected void retrieveResult(ResultSet rs) throws SQLException {

        while (rs.next()) {

            DskFileContent cnt = new DskFileContent();

            cnt.setId(rs.getLong("bankfilecnt_id"));
            cnt.setBankFileId(rs.getLong("bankfile_id"));
            cnt.setIban(rs.getString("iban"));
            cnt.setIdn(rs.getString("idn"));
            cnt.setPartidano(rs.getString("partidano"));
            cnt.setPayDate(rs.getDate("paydate"));
            cnt.setPaySum(rs.getBigDecimal("paysum"));
            // This is the raw stored row number, without the plus one that the report selects
            // apply.
            cnt.setRowNumber(rs.getLong("rownum"));
            cnt.setPayCode(rs.getString("paycode"));
            cnt.setFileRow(rs.getString("filerow"));

            result.add(cnt);
        }

    }

    public List<DskFileContent> getResult() {
        return result;
    }

    @Override
    protected void setParameters(PreparedStatement prStmt) throws SQLException {
        bindVarData.setLong(bankFileId);
        bindVarData.setParameters(prStmt);
    }

}
