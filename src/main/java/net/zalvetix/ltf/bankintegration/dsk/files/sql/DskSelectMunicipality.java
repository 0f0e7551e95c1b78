/*
 * Reads the municipality configured for the tax year and fills one Municipality object with it.
 * The query starts from the config row named TAXYEAR and joins that row's municipality. For each
 * column it prefers the parent municipality's value through coalesce, and falls back to the
 * municipality's own value when there is no parent. retrieveResult fills the object, and
 * getMunicipality returns it afterwards.
 */
package net.zalvetix.ltf.bankintegration.dsk.files.sql;

import java.sql.ResultSet;
import java.sql.SQLException;

import net.zalvetix.ltf.businessmodels.municipalities.Municipality;
import net.zalvetix.ltf.db.common.SelectSqlStatement;

public class DskSelectMunicipality extends SelectSqlStatement {
	
	/**
	 * Created with the statement, so getMunicipality returns an empty object when the query finds
	 * no row.
	 */
	private Municipality municipality = new Municipality();

	@Override
	protected String getSqlString() {
		return " select coalesce(mm.municipality_id, c.municipality_id) id,   coalesce(mm.fullname,  m.fullname) mfullname,  coalesce(mm.name, m.name) mname, "
		
	     +   " coalesce(mm.code, m.code) mcode, " 
	     +   " coalesce(mm. ebk_code,  m.ebk_code) mebk_code, " 
	     +   " coalesce(mm.old_code, m.old_code) mold_code, " 
	     +   " coalesce(mm.url,  m.url) murl, " 
         +   " coalesce(mm.ekatte, m.ekatte) mekatte " 
        + " from config c " 
	    + " join municipality m on c.municipality_id = m.municipality_id "
	    + " left join municipality mm on mm.municipality_id = m.parentmunicipality_id "
	    + " join province p on p.province_id = m.province_id "
	    + " where c.name ='TAXYEAR' limit 1  "; 
	}

	@Override
	protected void retrieveResult(ResultSet rs) throws SQLException {
		// With limit 1 the loop runs at most once; ekatte and old_code are selected but not
		// copied.
		while(rs.next()){
			municipality.setId(rs.getLong("id"));
			municipality.setName(rs.getString("mname"));
			municipality.setFullName(rs.getString("mfullname"));
			municipality.setCode(rs.getString("mcode"));
			municipality.setEbk(rs.getString("mebk_code"));
			municipality.setUrl(rs.getString("murl"));
		}
	}
	public Municipality getMunicipality() {
		return municipality;
	}
	
	
	
}
