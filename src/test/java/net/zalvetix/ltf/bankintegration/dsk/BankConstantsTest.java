/*
 * Checks that BankConstants.main, run in a separate JVM, prints an update script for version -1.
 * The script must run on the test database and set BANKWS_VERSION to -1. updateVersion then
 * restores the configured version.
 */
package net.zalvetix.ltf.bankintegration.dsk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

import net.zalvetix.ltf.TestDb;
import net.zalvetix.ltf.services.ServiceLocator;

public class BankConstantsTest {

	@Test
	public void mainPrintsTheScriptOfVersionMinusOneThatRunsOnTheDatabase() throws Exception {
		String versionNumber = TestDb.setUp().getProperty("versionNumber");
		// a child JVM: this one has built the script of version 7 during setup
		Process child = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", System.getProperty("java.class.path"), BankConstants.class.getName())
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// Reads all of stdout before waitFor, so a full output pipe cannot stall the child.
		String script = new String(child.getInputStream().readAllBytes());
		// The script is the assertion message, so a failure shows what was printed.
		assertEquals(script, 0, child.waitFor());
		assertTrue(script, script.contains("ver:= -1 ;"));
		try {
			TestDb.exec(script);
			assertEquals("[[-1]]", version());
		} finally {
			// In finally, so later tests see the current version even when the check fails.
			ServiceLocator.getServiceLocator().getUpdateVersionDao().updateVersion(TestDb.NAME);
		}
		assertEquals("[[" + versionNumber + "]]", version());
	}

	private static String version() {
		// deepToString of the rows gives [[-1]] for one row with one column.
		return Arrays.deepToString(ServiceLocator.getServiceLocator().getCustomSqlDao()
				.execSql("select configvalue from config where name = 'BANKWS_VERSION'", TestDb.NAME).getResult().toArray());
	}
}
