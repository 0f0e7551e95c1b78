/*
 * Deletes a bank file through stored procedures in one PostgreSQL DO block. For PAYMENT files,
 * bank_pkg.deletepaydocs removes the payment documents first; then bank_pkg.deletefile runs for
 * every file type.
 */
package net.zalvetix.ltf.bankintegration.dsk.files.sql;

import net.zalvetix.ltf.db.common.UpdateSqlStatement;

public class DskFileDelete extends UpdateSqlStatement{

    private long fileId = -1;

    public DskFileDelete(long fileId) {
        this.fileId = fileId;
    }
    
    
    @Override
    protected String getSqlString() {
        // An unknown id leaves ftype null, so the IF is skipped and only deletefile is called.
        String sql = " do $$ \n declare\n" +
"ftype varchar;\n" +
"begin\n" +
" \n" +
"select reg.TYPE into ftype from bankfile bf\n" +
"join bankfiletypereg reg on bf.bankfiletypereg_id = reg.bankfiletypereg_id \n" +
"where bf.bankfile_id = " + fileId + ";\n" +
" \n" +
"if(ftype = 'PAYMENT') then begin perform bank_pkg.deletepaydocs(" + fileId + "); end; end if;\n" +
"perform bank_pkg.deletefile(" + fileId + ");\n" +
"end $$\n";

        return sql;
    }
    
}
