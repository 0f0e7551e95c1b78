/*
 * Builds a query over users joined to their creator, municipality and optional department, company
 * and office, then turns each row into a User with those linked objects. Results are appended to a
 * list that is never cleared, so running the same statement twice yields duplicates in getResult.
 */
package net.zalvetix.ltf.businessmodels.user;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.zalvetix.ltf.businessmodels.company.Company;
import net.zalvetix.ltf.businessmodels.department.Department;
import net.zalvetix.ltf.businessmodels.municipalities.Municipality;
import net.zalvetix.ltf.businessmodels.office.Office;
import net.zalvetix.ltf.db.common.DbUtils;
import net.zalvetix.ltf.db.common.SelectSqlStatement;

public class UserSelect extends SelectSqlStatement {

    /**
     * Username filter, used only when srcID is 0 and this string is non-empty.
     */
    private String srcUsername = "";

    /**
     * Zero means no id filter.
     */
    private long srcID;

    private List<User> result = new ArrayList<User>();

    public UserSelect(long srcID) {
        this.srcID = srcID;
    }

    @Override
    protected String getSqlString() {

    // The inner joins drop users whose creator or municipality row is missing, while the left
    // joins keep users without a department, company or office. The coalesce calls turn null
    // counters and flags into 0 and a missing parent municipality into -1. The "1=1" lets each
    // filter start with "and".
    String sql = " select u.user_id userId,  "
                    + "      u.username username, "
                    + "       u.password \"password\", "
                    + "		u.fullname fullName, "
                    + "		u.begin_date beginDate, "
                    + "		u.end_date endDate, "
                    + "		u.created_date createdDate, "
                    + "		u.other other, "
                    + "		coalesce(u.faultcounter, 0) faultCounter, "
                    + "		u.faultdate faultDate, "
                    + "		coalesce(u.accessdenied, 0) accessDenied, "
                    + "		coalesce(u.deleted, 0) deleted, "
                    + "		uu.user_id createdById, "
                    + "		uu.fullname createdByName, "
                    + "		m.municipality_id municipalityId, "
                    + "		coalesce(m.parentmunicipality_id, -1) parentMunicipalityId, "
                    + "		m.fullname municipalityName, "
                    + "		d.department_id departmentId, "
                    + "		d.name departmentName, "
                    + "		c.company_id companyId, "
                    + "		ts.name companyName, "
                    + "		o.office_id officeId, "
                    + "		o.fullname officeName "
                    + "from   users u inner join  users uu on  u.createdby_id = uu.user_id "
                    + "inner join municipality m on u.municipality_id = m.municipality_id "
                    + "left outer join department d on u.department_id = d.department_id "
                    + "left outer join company c on u.company_id = c.company_id "
                    + "left outer join taxsubject ts on c.taxsubject_id = ts.taxsubject_id " 
                    + "left outer join office o on u.office_id = o.office_id " 
                    + "" +
                    " where 1=1 ";
    
    // The id filter wins over the username one: srcID 42 yields "... where 1=1  and u.user_id =
    // 42" even if a username is set.
    if (srcID != 0) {
        sql += " and u.user_id = " + String.valueOf(srcID);

        return sql;
    }

    // The name is placed between single quotes as given; the trailing space of "where 1=1 " keeps
    // the "and" separated.
    if (srcUsername.length() > 0) {
        sql += "and u.username = '" + srcUsername + "' ";

        return sql;
    }

    // With neither filter set, every user satisfying the inner joins is returned.
    return sql;
    }

    @Override
    protected void retrieveResult(ResultSet rs) throws SQLException {
        while (rs.next()) {
            User createdBy = new User();
            createdBy.setId(rs.getLong("createdById"));
            createdBy.setFullName(rs.getString("createdByName"));
            
            Municipality municipality = new Municipality();
            municipality.setId(rs.getLong("municipalityId"));
            municipality.setName(rs.getString("municipalityName"));
            // This is -1 for a top-level municipality, because of the coalesce in the query.
            municipality.setParentMunicipalityId(rs.getLong("parentMunicipalityId"));

            // For a user with no department, getLong returns 0 for the SQL NULL id, so the
            // Department has id 0 and a null name rather than being null.
            Department department = new Department(rs.getLong("departmentId"), rs.getString("departmentName"), null);
            
            // Office and company are always created as well; unmatched left joins give them id 0
            // and a null name.
            Office office = new Office();
            office.setId(rs.getLong("officeId"));
            office.setFullName(rs.getString("officeName"));

            Company company = new Company();
            company.setId(rs.getLong("companyId"));
            company.setName(rs.getString("companyName"));
             
            // accessDenied and deleted are never null here because of the coalesce, so IntToBool
            // always gets a real integer.
            User tmp = new User(
                    rs.getLong("userId"),
                    rs.getString("username"),
                    rs.getString("password"),
                    rs.getString("fullName"),
                    rs.getDate("beginDate"),
                    rs.getDate("endDate"),
                    rs.getDate("createdDate"),
                    createdBy,
                    rs.getString("other"),
                    rs.getInt("faultCounter"),
                    rs.getDate("faultDate"),
                    DbUtils.IntToBool(rs.getInt("accessDenied")),
                    DbUtils.IntToBool(rs.getInt("deleted")),
                    municipality,
                    department,
                    company,
                    office,
                    null,
                    false);

            result.add(tmp);
        }
    }

    public List<User> getResult() {
        return result;
    }

}
