/*
 * Tests against the shared test database. The first reads the municipality info and version loaded
 * by setup. The second runs updateVersion twice over extra config and bankfile rows and expects
 * the second run to change nothing. Rows keyed from 3000 are removed afterwards.
 */
package net.zalvetix.ltf.bankintegration.dsk.dao;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import net.zalvetix.ltf.TestDb;
import net.zalvetix.ltf.bankintegration.dsk.models.DskMunicipalityInfo;
import net.zalvetix.ltf.services.ServiceLocator;

public class UpdateVersionDaoTest {

	@Test
	public void municipalityInfoReadsTheTaxYearRowAndTheVersion() throws Exception {
		String versionNumber = TestDb.setUp().getProperty("versionNumber");
		DskMunicipalityInfo info = DskMunicipalityInfo.getMunicipalityInfo(TestDb.NAME);
		assertEquals(1, info.getMunicipality().getId());
		assertEquals("Община Тестово", info.getMunicipality().getFullName());
		assertEquals("9999", info.getMunicipality().getCode());
		assertEquals(versionNumber, info.getVersionNumber());
	}

	@Test
	public void updateScriptRunTwiceLeavesTheDataAsItWas() throws Exception {
		TestDb.setUp();
		// A TAXYEAR config row for municipality 3000 and two bankfile rows in tax periods 2 and 1
		// give the update script something to act on.
		TestDb.exec("insert into config values (3000, 'TAXYEAR', '2000');"
				+ "insert into bankfile (bankfile_id, filename, taxperiod_id) values (3000, 'old', 2), (3001, 'new', 1)");
		try {
			UpdateVersionDao dao = ServiceLocator.getServiceLocator().getUpdateVersionDao();
			dao.updateVersion(TestDb.NAME);
			// A snapshot after one run; the second run must reproduce it exactly.
			String once = state();
			dao.updateVersion(TestDb.NAME);
			assertEquals(once, state());
			// Expected effect: bankfile 3000 becomes old2 with isold true, and bankfile 3001 is
			// left as inserted.
			assertEquals("[[3000, old2, true], [3001, new, false]]",
					rows("select bankfile_id, filename, isold from bankfile where bankfile_id >= 3000 order by 1"));
			// Municipality 3000 ends up with exactly one DSK_3000 user, even after two runs.
			assertEquals("[[3000, 1]]", rows("select municipality_id, count(*) from users where username = 'DSK_3000' group by 1"));
		} finally {
			// Removes both the inserted rows and what the update created for municipality 3000.
			TestDb.exec("delete from bankfile where bankfile_id >= 3000; delete from users where username = 'DSK_3000';"
					+ "delete from config where municipality_id = 3000");
		}
	}

	private static String state() {
		// The whole users, config and bankfile tables in a fixed order, so two snapshots compare
		// as strings.
		return rows("select * from users order by user_id") + rows("select * from config order by 1, 2")
				+ rows("select * from bankfile order by bankfile_id");
	}

	private static String rows(String sql) {
		return Arrays.deepToString(ServiceLocator.getServiceLocator().getCustomSqlDao().execSql(sql, TestDb.NAME).getResult().toArray());
	}
}
