/*
 * Rebuilds, in one PostgreSQL DO block, the materialized view z_dsk_obl_view_<fId>. It has one row
 * per file row whose partida and identifier match a debt subject of the file's municipality and
 * kind of debt. Each row carries the summed instalment amounts due today or later, plus a
 * discount. The same block stamps obl_view_time on the bank file. DskFileTsObligationSelect and
 * DskFileTsZeroObligationSelect read the view afterwards.
 */
package net.zalvetix.ltf.bankintegration.dsk.files.sql;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.zalvetix.ltf.bankintegration.dsk.BankConstants;
import net.zalvetix.ltf.db.common.UpdateSqlStatement;
import net.zalvetix.ltf.util.DateUtil;

/**
 * Recreates the z_dsk_obl_view_ materialized view with the tax and discount per file row.
 */
public class DskFileTsObligationSelectView extends UpdateSqlStatement {

    List<String> lines = new ArrayList<>();

    private int currentYear = DateUtil.getDateFields(new Date()).year;

    private long fId = -1;

    private long instNo = -1;

    /**
     * Throws when checking is on and the year differs from the system calendar year; the passed
     * year is not used otherwise.
     */
    public DskFileTsObligationSelectView(long fId, int currentYear, long instNo, boolean checkConfigTaxYear) {
        if (checkConfigTaxYear && this.currentYear != currentYear) {
            throw new RuntimeException(BankConstants.MSG_BUNDLE.getString("err.taxyear"));
        }
        this.fId = fId;
        this.instNo = instNo;
    }

    public DskFileTsObligationSelectView(long fId, int currentYear, long instNo) {
        this(fId, currentYear, instNo, true);

    }

    @Override
    public String getSqlString() {

        String sql =   " do  "
                + " \n $$declare \n begin \n"
                + "DROP MATERIALIZED VIEW IF EXISTS z_dsk_obl_view_" + fId + ";\n"
                + "CREATE MATERIALIZED VIEW  z_dsk_obl_view_" + fId + " as\n "
                + " \t\t\t\t select coalesce(dsk1.rownum, 0) rownum,  \n"
                + " \t\t\t\t dsk1.bankfilecnt_id,  \n"
                + " \t\t\t\t coalesce(ts.idn, '') idn, \n"
                + " \t\t\t\t coalesce(ds.partidano, '') partidano, \n"
                + " \t\t\t\t coalesce(dsk1.iban, '') iban, \n"
                + " \t\t\t\t sum(coalesce(bi.instsum, 0)) tax,\n";

        // A positive instNo limits the sum to that one instalment number and sets the discount to
        // 0. Otherwise, all instalments due from today on are summed, and bank_pkg.discsum
        // supplies the discount as of today, or 0 when it returns null.
        if (instNo > 0) {
            sql += " 0 discount \n";
        } else {
            sql += " coalesce(bank_pkg.discsum(ts.taxsubject_id, current_date, ds.partidano, file.kinddebtreg_id ), 0)   discount\n";
        }

        // The tax period is the lowest id among periods with taxperkind '0' whose begin year
        // equals the municipality's smallest TAXYEAR config value. The stored identifier is
        // uppercased before the comparison, so the file's idn matches only if it is already
        // uppercase.
        sql += " \t\t     from bankfile file\n"
                + " \t\t\t\t join bankfilecnt dsk1 on file.bankfile_id = dsk1.bankfile_id\n"
                + " \t\t\t\t join debtsubject ds on dsk1.partidano = ds.partidano \n"
                + " \t\t\t\t join taxsubject  ts on ds.taxsubject_id = ts.taxsubject_id \n"
                + " \t\t\t\t join debtinstalment di on ds.debtsubject_id = di.debtsubject_id\n"
                + " \t\t\t\t join baldebtinst  bi on di.debtinstalment_id = bi.debtinstalment_id\n"
                + " \t\t\t\t where 1=1\n"
                + " \t\t\t\t and   dsk1.partidano = ds.partidano \n"
                + " \t\t\t\t and   upper(ts.idn) = dsk1.idn\n"
                + " \t\t\t\t and   ds.taxperiod_id = (select min(taxperiod_id) from taxperiod t where taxperkind = '0' "
                + "and to_char(begin_date, 'yyyy') =  \n"
                + " \t\t\t\t (select  min(t.configvalue) from config t  where t.name = 'TAXYEAR' and municipality_id = file.municipality_id)) \n"
                + " \t\t\t\t and   ds.kinddebtreg_id = file.kinddebtreg_id       \n"
                + " \t\t\t\t and   ds.municipality_id = file.municipality_id \n"
                + " \t\t\t\t and   di.termpay_date >= current_date \n";

        if (instNo > 0) {
            sql += " and   di.instno =  " + instNo + " \n";
        }
        // taxsubject_id and kinddebtreg_id are grouped on because the discsum call uses them. The
        // having clause keeps totals above 0.009: for example, 0.01 stays while 0.009 and 0 are
        // dropped.
        sql += " \t\t     and   file.bankfile_id = " + fId
                + "\n "
                + " \t\t\t\t group by ts.idn, ts.taxsubject_id,  ds.partidano, dsk1.bankfilecnt_id, dsk1.iban, file.kinddebtreg_id, dsk1.rownum \n"
                + " \t\t\t\t having sum(bi.instsum) > 0.009 order by dsk1.rownum; \n"
                + "update bankfile set obl_view_time = CURRENT_TIMESTAMP where bankfile_id = " + fId + " ; \n"
                + "end$$; \n";


        return sql;
    }

    @Override
    protected void setParameters(PreparedStatement prStmt) throws SQLException {
        bindVarData.setParameters(prStmt);
    }


}
