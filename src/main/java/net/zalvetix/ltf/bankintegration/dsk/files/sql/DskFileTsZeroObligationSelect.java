/*
 * Lists the ACTIVE_SERVICE rows of one file that have a tax document with documenttype_id 21 but
 * appear neither in the file's obligation view with positive tax nor in its missing-partida view.
 * Each row becomes a fixed-width line that includes the decoded document status. Both views, built
 * by DskFileTsObligationSelectView and DskFileActiveServiceNoFoundPartidasView, must exist first.
 * Their names come from the constructor id, which is also bound to the single placeholder.
 */
package net.zalvetix.ltf.bankintegration.dsk.files.sql;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.zalvetix.ltf.bankintegration.dsk.utils.DskUtils;
import net.zalvetix.ltf.db.common.SelectSqlStatement;

public class DskFileTsZeroObligationSelect extends SelectSqlStatement {

    private long fid = -1;
    
    private List<String> rows = new ArrayList<>();
    

    public DskFileTsZeroObligationSelect(long fId) {
       fid = fId;
    }

    

    @Override
    protected String getSqlString() {
         // Rows need a tax document of type 21 whose status is found in decode, because the where
         // clause and the inner join test td's columns. A partida with several such documents
         // yields several lines. If both views are empty, <> all keeps every remaining row. The
         // row number is shown plus one.
         String sql =  " select fcnt.rownum + 1 rownum,  fcnt.idn, fcnt.partidano, d.value docstatus  \n "
                 + "from bankfilecnt fcnt\n "
                 + "join bankfile f on fcnt.bankfile_id = f.bankfile_id\n "
                 + "join bankfiletypereg reg on f.bankfiletypereg_id = reg.bankfiletypereg_id\n "
                 + "left join taxdoc td on fcnt.partidano = td.partidano " 
                 + " join decode d on d.columnname= 'DocStatus' and d.code = td.docstatus "
                 + " where fcnt.bankfile_id = ?\n"
                 + "and reg.TYPE = 'ACTIVE_SERVICE' \n"
                 + "and td.documenttype_id = 21 \n"
                 + "and fcnt.bankfilecnt_id <> all\n"
                 + "(  (select bankfilecnt_id from z_dsk_obl_view_" + fid + "  where tax > 0 )\n"
                 + " \n" 
                 + " \t\t--lipsvashti partidi v obshtinata\n"
                 + " \t\t union all\n"
                 + " \t\t(\n"
                 + " select bankfilecnt_id from z_dsk_miss_view_" + fid + " \t\t)\n"
                 + ") \n";

        return sql;
    }

    @Override
    protected void setParameters(PreparedStatement prStmt) throws SQLException {
        bindVarData.setLong(fid);
        bindVarData.setParameters(prStmt);
    }

    @Override
    protected void retrieveResult(ResultSet rs) throws SQLException {
        
        
        while (rs.next()){
            StringBuilder b = new StringBuilder ();
            
            // The partida is padded with spaces to 13 characters, the identifier to 10 and the
            // status to 20, and the row number is padded with zeros to 6.
            b.append(DskUtils.getPadding(rs.getString("partidano"), " ", 13, false))
                    .append(" ")
                    .append(DskUtils.getPadding(rs.getString("idn"), " ", 10, false))
                    .append(" ")
                    .append(DskUtils.getPadding(rs.getString("docstatus"), " ", 20, false))
                    .append(" ")
                    .append(DskUtils.getPadding(rs.getString("rownum"), "0", 6, true));

            rows.add(b.toString());
        }
        
        
        
    }
    
    public List<String> getData(){
        return this.rows;
    }
    
}
