/*
 * Stores the SQL and puts the bind data in the inherited bindVarData field; getSqlString returns
 * that SQL, retrieveResult appends one item per row, and getSelectItems copies the items out.
 */
package net.zalvetix.ltf;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.zalvetix.ltf.db.common.BindVariableData;
import net.zalvetix.ltf.db.common.SelectSqlStatement;

/**
 * Runs the given SQL and makes one SelectItem per row: id from column 1, value from column 2.
 */
public class SelectItemStatement extends SelectSqlStatement {

    private String sql;

    /**
     * Nothing clears this list, so the rows from every retrieveResult call add up here.
     */
    private List<SelectItem> items = new ArrayList<>();

    public SelectItemStatement(String sql, BindVariableData params) {
        this.sql = sql;
        this.bindVarData = params;
    }

    @Override
    protected String getSqlString() {
        return sql;
    }

    @Override
    protected void retrieveResult(ResultSet rs) throws SQLException {
        while (rs.next()) {
            items.add(new SelectItem(rs.getString(1), rs.getString(2)));
        }
    }

    /**
     * Builds a new array on each call; a query with no rows gives an empty array.
     */
    public SelectItem[] getSelectItems() {
        return items.toArray(new SelectItem[0]);
    }
}
