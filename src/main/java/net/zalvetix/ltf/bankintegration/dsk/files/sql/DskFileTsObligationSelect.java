/*
 * Reads the obligation view that DskFileTsObligationSelectView built for one file and turns each
 * row into a fixed-width payment line. It also keeps the total amount in hundredths. The
 * constructors compare the caller's tax year with the system clock before anything runs.
 * retrieveResult builds the lines and the total, and getLines and getSum return them afterwards.
 */
package net.zalvetix.ltf.bankintegration.dsk.files.sql;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.zalvetix.ltf.bankintegration.dsk.BankConstants;
import net.zalvetix.ltf.bankintegration.dsk.utils.DskUtils;
import net.zalvetix.ltf.db.common.SelectSqlStatement;
import net.zalvetix.ltf.util.DateUtil;

/**
 * Builds the obligation lines of a file from its z_dsk_obl_view_ materialized view.
 */
public class DskFileTsObligationSelect extends SelectSqlStatement {

    List<String> lines = new ArrayList<>();

    private long sum;

    /**
     * This is the calendar year of the system clock when the object is created. The year passed to
     * the constructor is used only to compare against it.
     */
    private int currentYear = DateUtil.getDateFields(new Date()).year;

    private long fId = -1;

    private long instNo = -1;

    /**
     * With the check on, any year other than the current calendar year throws at once, for example
     * passing last year's number. With the check off, the year argument has no effect.
     */
    public DskFileTsObligationSelect(long fId, int currentYear, long instNo, boolean checkConfigTaxYear) {
        if (checkConfigTaxYear && this.currentYear != currentYear) throw new RuntimeException(BankConstants.MSG_BUNDLE.getString("err.taxyear"));
        this.fId = fId;
        this.instNo = instNo;
    }

    public DskFileTsObligationSelect(long fId, int currentYear, long instNo) {
        this(fId, currentYear, instNo, true);

    }

    @Override
    public String getSqlString() {

        // Reads z_dsk_obl_view_<fId>, which DskFileTsObligationSelectView must have built.
        String sql = " select rownum, bankfilecnt_id,  idn,  partidano,  iban,  tax, discount from z_dsk_obl_view_" + fId;


        return sql;
    }

    @Override
    protected void setParameters(PreparedStatement prStmt) throws SQLException {
        bindVarData.setParameters(prStmt);
    }

    @Override
    protected void retrieveResult(ResultSet rs) throws SQLException {

        BigDecimal taxSum = BigDecimal.ZERO;        
        BigDecimal differenceSum = BigDecimal.ZERO;
        BigDecimal discountSum = BigDecimal.ZERO;
        BigDecimal b100 = new BigDecimal(100);

        while (rs.next()) {
            BigDecimal tax = rs.getBigDecimal("tax");
            BigDecimal discount = rs.getBigDecimal("discount");
            BigDecimal difference = tax.subtract(discount);

            taxSum = taxSum.add(tax);
            discountSum = discountSum.add(discount);
            differenceSum = differenceSum.add(difference);


            StringBuilder sb = new StringBuilder();

            sb.append(DskUtils.getPadding(rs.getString("iban"), " ", 49, false));
            // The view turns null identifiers and partidas into empty strings, so this
            // concatenation never yields the text null.
            sb.append(DskUtils.getPadding(rs.getString("idn") + rs.getString("partidano")  , " ", 23, false));
            // The amount is in hundredths and truncated by longValue. For example, tax 12.50 and
            // discount 0.50 give 1200, padded with zeros to 12 characters.
            sb.append(DskUtils.getPadding(String.valueOf(difference.multiply(b100).longValue()) , "0", 12, true));

            System.out.println(sb);
            lines.add(sb.toString());
        }

        // The total is truncated once, after summing, so it can exceed the sum of the line
        // amounts. For example, two rows of 0.005 print 0 each but give a total of 1.
        this.sum = differenceSum.multiply(b100).longValue();
    }

    /**
     * @return the lines
     */
    public List<String> getLines() {
        return lines;
    }

    /**
     * @return the sum
     */
    public long getSum() {
        return sum;
    }

}
