/*
 * Lists the rows of an ACTIVE_SERVICE bank file whose content ids are held in the
 * z_dsk_miss_view_<fileId> materialized view, as fixed-width text lines.
 * DskFileActiveServiceNoFoundPartidasView builds that view and must run first. retrieveResult
 * formats each selected row, and getRows returns the accumulated lines.
 */
package net.zalvetix.ltf.bankintegration.dsk.files.sql;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.zalvetix.ltf.bankintegration.dsk.BankConstants;
import net.zalvetix.ltf.bankintegration.dsk.utils.DskUtils;
import net.zalvetix.ltf.db.common.SelectSqlStatement;

public class DskFileActiveServiceNoFoundPartidas extends SelectSqlStatement {
    
    private long fileId;
    
    /**
     * Every execution appends here, and the list is never cleared.
     */
    private List<String> rows = new ArrayList<>();
    
    public DskFileActiveServiceNoFoundPartidas (long fileId){
        this.fileId = fileId;
    }


    @Override
    protected String getSqlString() {
        
        
        // The bundle text is spliced into the SQL as-is, so it must be a valid SQL expression; it
        // replaces a missing municipality name. Grouping collapses repeated matches: a partida
        // with two debt subjects in one municipality gives one line, while two municipalities give
        // two lines with the same row number. The stored row number is shown plus one.
        String sql = "  \n select coalesce(acs.partidano, '') partidano, coalesce(acs.idn, '') idn, acs.rownum + 1 rownum\n " 
                + " , coalesce(m.fullname , " + BankConstants.MSG_BUNDLE.getString("err.unknowun.municipality") + ") mname \n "
                + "  \n from \n bankfile f \n join bankfilecnt acs on f.bankfile_id = acs.bankfile_id \n"
                + " join bankfiletypereg reg on f.bankfiletypereg_id = reg.bankfiletypereg_id \n "
                + " join z_dsk_miss_view_" + fileId + " mv on mv.bankfilecnt_id = acs.bankfilecnt_id\n "
                + " left join debtsubject ds  on acs.partidano = ds.partidano \n"
                + " left join taxsubject ts on ds.taxsubject_id = ts.taxsubject_id \n"
                + " left join municipality m on ds.municipality_id = m.municipality_id \n"
                + " where acs.bankfile_id = " + fileId + "  and reg.TYPE = 'ACTIVE_SERVICE' \n"
                + " group by acs.partidano, acs.idn, acs.rownum, m.fullname\n"
                + " order by acs.rownum\n";
         
        
        
        
        return sql;
    }

   

    @Override
    protected void retrieveResult(ResultSet rs) throws SQLException {
        
        while(rs.next()){
            
            StringBuilder b = new StringBuilder ();
            
            // The partida is padded with spaces to 13 characters and the identifier to 10. The row
            // number is padded with zeros to 6 and the municipality name with spaces to 40, and
            // these last two pass true as the final padding flag.
            b.append(DskUtils.getPadding(rs.getString("partidano"), " ", 13, false))
                    .append(" ")
                    .append(DskUtils.getPadding(rs.getString("idn"), " ", 10, false))
                    .append(" ")
                    .append(DskUtils.getPadding(rs.getString("rownum"), "0", 6, true))
                    .append(" ")
                    .append(DskUtils.getPadding(rs.getString("mname"), " ", 40, true));

            rows.add(b.toString());
        }        
    }



    /**
     * @return the rows
     */
    public List<String> getRows() {
        return rows;
    }

   
    
}
