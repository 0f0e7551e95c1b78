/*
 * Rebuilds, in one PostgreSQL DO block, the materialized view z_dsk_miss_view_<fileId>. The view
 * holds the ids of an ACTIVE_SERVICE file's rows whose partida has no debt subject in the file's
 * own municipality. The same block then stamps miss_view_time on the bank file.
 * DskFileActiveServiceNoFoundPartidas and DskFileTsZeroObligationSelect read this view, so this
 * statement has to run before them.
 */
package net.zalvetix.ltf.bankintegration.dsk.files.sql;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import net.zalvetix.ltf.db.common.UpdateSqlStatement;

public class DskFileActiveServiceNoFoundPartidasView extends UpdateSqlStatement {
    
    private long fileId;
    
    public DskFileActiveServiceNoFoundPartidasView(long fileId){
        this.fileId = fileId;
    }

    
    
    @Override
    protected String getSqlString() {
        // Dropping first lets a rerun for the same file replace the old contents. The inner select
        // gathers the ids of rows whose partida matches a debt subject of the file's municipality,
        // and <> all keeps every other row. With no matches at all, every ACTIVE_SERVICE row of
        // the file lands in the view. The left joins filter nothing, and grouping by id keeps each
        // row once.
        String sql =   " do  \n$$declare \n"
                + "begin \n"
                + "DROP MATERIALIZED VIEW IF EXISTS z_dsk_miss_view_" + fileId + "; \n"
                + "\n create MATERIALIZED view z_dsk_miss_view_" + fileId + "\n"
                + "as\n "
                + " select acs.bankfilecnt_id \n"
                + "  from  \n"
                + " bankfile f \n"
                + " join bankfilecnt acs on f.bankfile_id = acs.bankfile_id \n"
                + " join bankfiletypereg reg on f.bankfiletypereg_id = reg.bankfiletypereg_id \n"
                + " left join debtsubject ds  on acs.partidano = ds.partidano \n"
                + " left join taxsubject ts on ds.taxsubject_id = ts.taxsubject_id \n"
                + " left join municipality m on ds.municipality_id = m.municipality_id \n "
                + " where acs.bankfile_id = " + fileId + "  and reg.TYPE = 'ACTIVE_SERVICE' "
                + " and acs.bankfilecnt_id"
                + "\n"
                + "   <> all "
                + "\n"
                + "  ( "
                + " select ac.bankfilecnt_id  from \n"
                + "  bankfile f \n"
                + "  join bankfilecnt ac on f.bankfile_id = ac.bankfile_id \n"
                + "  join debtsubject ds on ac.partidano = ds.partidano\n "
                + " where 1=1 \n"
                + "   and ds.municipality_id = f.municipality_id    \n"
                + " and f.bankfile_id = " + fileId + "   group by ac.partidano, ac.bankfilecnt_id)\n"
                + " group by acs.bankfilecnt_id; \n"
                + "update bankfile set miss_view_time = CURRENT_TIMESTAMP where bankfile_id = " + fileId + " ; \n"
                + "end$$; ";

        return sql;
    }

    @Override
    protected void setParameters(PreparedStatement prStmt) throws SQLException {
        // The SQL has no placeholders, and nothing is added to the bind data here.
        bindVarData.setParameters(prStmt);
    }
    
}
