/*
 * Exercises the upload, listing, view, delete and query operations of the web service against the
 * test database. Each test uploads its own uniquely named file and checks the effect through
 * execSql. Rows are flattened with toString into nested list text, so a whole result is compared
 * as one string. Rows that tests insert themselves take ids from 1000 to 1999, which ownId hands
 * out.
 */
package net.zalvetix.ltf.bankintegration.dsk.webservice.iface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import net.zalvetix.ltf.DskTestFiles;
import net.zalvetix.ltf.TestDb;
import net.zalvetix.ltf.bankintegration.dsk.models.DskDataBaseDomain;
import net.zalvetix.ltf.bankintegration.dsk.models.DskFile;
import net.zalvetix.ltf.bankintegration.dsk.models.DskFileContent;
import net.zalvetix.ltf.bankintegration.dsk.models.DskFileLock.LOCK_STATE;
import net.zalvetix.ltf.services.ServiceLocator;

public class DskDirectDebitWsTest {

	private static final DskDirectDebitWs WS = new DskDirectDebitWs();

	@BeforeClass
	public static void setUp() throws Exception {
		TestDb.setUp();
	}

	@Test
	public void uploadStoresActiveAndPaidFilesWithTheirRows() {
		// The directory and the upper-case extension are expected to be stripped from the stored
		// name.
		long active = upload("C:\\in\\t1_up_active.TXT", 1, DskTestFiles.header("01", 0, 2),
				DskTestFiles.activeLine("7501010010", "P0001"), DskTestFiles.activeLine("8001010020", "P0002"));
		// Type 1 is stored as ACTIVE_SERVICE with no sum, debt kind 2100 and the header's code 01.
		assertEquals("[[t1_up_active, ACTIVE_SERVICE, null, 2, 01, 1, 2100]]",
				rows("select f.filename, r.type, f.sum, f.rowcnt, f.codefavour, f.municipality_id, k.code from bankfile f"
						+ " join bankfiletypereg r using (bankfiletypereg_id) join kinddebtreg k using (kinddebtreg_id)"
						+ " where bankfile_id = " + active));
		assertEquals("[[7501010010, P0001, 1], [8001010020, P0002, 2]]",
				rows("select idn, partidano, rownum from bankfilecnt where bankfile_id = " + active + " order by rownum"));
		// A Unix-style path is stripped the same way.
		long paid = upload("/in/t1_up_paid.txt", 2, DskTestFiles.header("02", 6000, 2),
				DskTestFiles.paidLine("7501010010", "P0001", 6000, "00"), DskTestFiles.paidLine("8001010020", "P0002", 100, "05"));
		// Type 2 is stored as PAYMENT with the header sum 6000 read as 60.00 and debt kind 2400.
		// It starts out as not paid.
		assertEquals("[[t1_up_paid, PAYMENT, 60.00, 2, 02, 2400, false]]",
				rows("select f.filename, r.type, f.sum, f.rowcnt, f.codefavour, k.code, p.ispaid from bankfile f"
						+ " join bankfiletypereg r using (bankfiletypereg_id) join kinddebtreg k using (kinddebtreg_id)"
						+ " join bankpaidfile p using (bankfile_id) where bankfile_id = " + paid));
		// Amounts are in hundredths, so 100 becomes 1.00. Each line's pay code is kept, and the
		// pay date is 15 January of the test year.
		assertEquals("[[P0001, 60.00, 00], [P0002, 1.00, 05]]", rows("select partidano, paysum, paycode from bankfilecnt"
				+ " where paydate = make_date(" + DskTestFiles.YEAR + ", 1, 15) and bankfile_id = " + paid + " order by rownum"));
	}

	@Test
	public void getDskFileContentReadsTheUploadedRows() {
		long id = upload("t1_content.txt", 1, DskTestFiles.header("01", 0, 2),
				DskTestFiles.activeLine("7501010010", "P0001"), DskTestFiles.activeLine("8001010020", "P0002"));
		List<String> seen = new ArrayList<>();
		for (DskFileContent cnt : ServiceLocator.getServiceLocator().getDskDao().getDskFileContent(id, TestDb.NAME)) {
			seen.add(cnt.getRowNumber() + " " + cnt.getIdn() + " " + cnt.getPartidano());
		}
		// Sorted because the DAO gives no order for the rows.
		Collections.sort(seen);
		assertEquals("[1 7501010010 P0001, 2 8001010020 P0002]", seen.toString());
	}

	@Test
	public void uploadRefusesAnOtherTaxYearAndAnUnknownType() {
		String header = DskTestFiles.header("01", 0, 1), line = DskTestFiles.activeLine("7501010010", "P0001");
		// Municipality 2 is set up with the previous tax year, so a file for it is refused with
		// that year in the message.
		assertEquals("TaxYear in config for mun_id 2 is " + (DskTestFiles.YEAR - 1), refused(1, 2, header, line));
		assertTrue(refused(3, 1, header, line).startsWith("Unsupported File Type"));
		// Neither refused upload may leave a bankfile row behind.
		assertEquals("[[0]]", rows("select count(*) from bankfile where filename = 't1_refused'"));
	}

	@Test
	public void helloAndGetDskFilesListTheFilesWithTheirLockStates() {
		long id = upload("t1_hello.txt", 1, DskTestFiles.header("01", 0, 1), DskTestFiles.activeLine("7501010010", "P0001"));
		// hello lists the id, name, type, row count and municipality name of each file.
		assertTrue(WS.hello(TestDb.NAME).contains(id + ", t1_hello, ACTIVE_SERVICE, 1, Община Тестово, "));
		// Only the miss-partida lock is changed here, so the listing must show it apart from the
		// obligation lock.
		DskDataBaseDomain.getDskDataBaseDomain(TestDb.NAME).getMissPartidaFileLockForFile(id).setState(LOCK_STATE.CREATING_VIEW);
		DskFile f = file(id);
		assertEquals(LOCK_STATE.FREE, f.getOblViewState());
		assertEquals(LOCK_STATE.CREATING_VIEW, f.getMissViewState());
	}

	@Test
	public void viewsHoldTheObligationsAndTheMissingPartidas() throws Exception {
		// T1OTHER is a partida of municipality 2 only, so it is missing from a file of municipality 1
		TestDb.exec("insert into debtsubject values (" + ownId("debtsubject") + ", 2, 'T1OTHER', 2, 2, 2)");
		long id = upload("t1_views.txt", 1, DskTestFiles.header("01", 0, 4), DskTestFiles.activeLine("7501010010", "P0001"),
				DskTestFiles.activeLine("7501010010", "T1MISS"), DskTestFiles.activeLine("8001010020", "P0002"),
				DskTestFiles.activeLine("7501010010", "T1OTHER"));
		assertEquals("OK", WS.createTsObligationView(id, TestDb.NAME).getError().getError());
		// Only P0001 owes anything. T1MISS and T1OTHER are unknown to municipality 1, and P0002
		// owes nothing.
		assertEquals("[[1, 7501010010, P0001, 100.00, 5.00]]",
				rows("select rownum, idn, partidano, tax, discount from z_dsk_obl_view_" + id));
		assertEquals("OK", WS.createTsMissPartidaView(id, TestDb.NAME).getError().getError());
		assertEquals("[[T1MISS], [T1OTHER]]", rows("select partidano from bankfilecnt where bankfilecnt_id in"
				+ " (select bankfilecnt_id from z_dsk_miss_view_" + id + ") order by rownum"));
		// Creating each view also stamps its time on the file row.
		assertEquals("[[true, true]]", rows("select obl_view_time is not null, miss_view_time is not null"
				+ " from bankfile where bankfile_id = " + id));
	}

	@Test
	public void runnableFormsMarkTheLocksPendingBeforeTheyRun() {
		final long id = upload("t1_pending.txt", 1, DskTestFiles.header("01", 0, 1), DskTestFiles.activeLine("7501010010", "P0001"));
		FileIds ids = new FileIds();
		ids.getFileIds().add(id);
		final List<LOCK_STATE> seen = new ArrayList<>();
		// The runnable reads the lock states while the operation is under way, then builds the
		// view itself. The assertions below expect it to have run by the time the call returns.
		WS.createTsObligationView(ids, TestDb.NAME, () -> {
			seen.add(file(id).getOblViewState());
			seen.add(file(id).getMissViewState());
			WS.createTsObligationView(id, TestDb.NAME);
		});
		WS.createTsMissPartidaView(ids, TestDb.NAME, () -> {
			seen.add(file(id).getMissViewState());
			WS.createTsMissPartidaView(id, TestDb.NAME);
		});
		// The obligation lock is pending and the miss lock still free inside the first runnable.
		// The miss lock is pending inside the second.
		assertEquals(Arrays.asList(LOCK_STATE.PENDING_VIEW, LOCK_STATE.FREE, LOCK_STATE.PENDING_VIEW), seen);
		assertEquals("[[1]]", rows("select count(*) from z_dsk_obl_view_" + id));
		// P0001 is a known partida, so the miss view is empty.
		assertEquals("[[0]]", rows("select count(*) from z_dsk_miss_view_" + id));
	}

	@Test
	public void deleteFileRemovesTheFileItsRowsViewsAndPaymentDocuments() throws Exception {
		long paid = upload("t1_del_paid.txt", 2, DskTestFiles.header("01", 6000, 1),
				DskTestFiles.paidLine("7501010010", "P0001", 6000, "00"));
		long tr = ownId("paytransaction");
		// Ties the paid file to a transaction of its own with one payment document, so the delete
		// has those rows to remove.
		TestDb.exec("insert into paytransaction values (" + tr + ", '1P', 1);"
				+ " insert into paydocument (paytransaction_id, partidano, docsum) values (" + tr + ", 'P0001', 60.00);"
				+ " update bankpaidfile set paytransaction_id = " + tr + " where bankfile_id = " + paid);
		long active = upload("t1_del_active.txt", 1, DskTestFiles.header("01", 0, 1), DskTestFiles.activeLine("7501010010", "P0001"));
		WS.createTsMissPartidaView(active, TestDb.NAME);
		for (long id : new long[] {paid, active}) {
			assertEquals("OK", WS.deleteFile(id, TestDb.NAME).getError().getError());
		}
		// Both files, their rows, the paid-file link, the test's own transaction and its
		// documents, and the miss view must all be gone. The documents of transaction 1 must still
		// be there.
		assertEquals("[[0, 0, 0, 0, 0, 0, 1]]", rows("select (select count(*) from bankfile where bankfile_id in (" + paid + ", " + active + ")),"
				+ " (select count(*) from bankfilecnt where bankfile_id in (" + paid + ", " + active + ")),"
				+ " (select count(*) from bankpaidfile where bankfile_id = " + paid + "),"
				+ " (select count(*) from paytransaction where paytransaction_id = " + tr + "),"
				+ " (select count(*) from paydocument where paytransaction_id = " + tr + "),"
				+ " (select count(*) from pg_matviews where matviewname = 'z_dsk_miss_view_" + active + "'),"
				+ " (select count(*) from paydocument where paytransaction_id = 1)"));
	}

	@Test
	public void execSqlReturnsColumnsAndRowsOrTheException() {
		IResultSetData data = WS.execSql("select name, fullname from municipality where municipality_id = 1", TestDb.NAME);
		// The accessor name is used as the interface spells it.
		assertNull(data.getExceprion());
		assertEquals(Arrays.asList("name", "fullname"), data.getColumns());
		assertEquals("[[Тестово, Община Тестово]]", toString(data.getResult()));
		data = WS.execSql("select * from no_such_table", TestDb.NAME);
		assertNotNull(data.getExceprion());
		assertTrue(data.getExceprion().getMessage(), data.getExceprion().getMessage().contains("no_such_table"));
		assertTrue(data.getColumns().isEmpty());
		// A write is refused with a read-only error, and the row below shows it left the data
		// unchanged.
		data = WS.execSql("update municipality set fullname = 'x' where municipality_id = 1", TestDb.NAME);
		assertNotNull(data.getExceprion());
		assertTrue(data.getExceprion().getMessage().contains("read-only"));
		assertEquals("[[Община Тестово]]", rows("select fullname from municipality where municipality_id = 1"));
	}

	private static long upload(String name, long type, String... lines) {
		IDskResult res = WS.uploadFile(name, DskTestFiles.file(lines), type, 1, TestDb.NAME);
		assertEquals(res.getError().getDescription(), "OK", res.getError().getError());
		return res.getResult().getFileId();
	}

	private static String refused(long type, long municipalityId, String... lines) {
		IDskResult res = WS.uploadFile("t1_refused.txt", DskTestFiles.file(lines), type, municipalityId, TestDb.NAME);
		assertEquals("ERROR", res.getError().getError());
		return res.getError().getDescription();
	}

	/** The next free id of the range 1000-1999 that tests may use. */
	private static long ownId(String table) {
		// With no rows in the range, coalesce gives 999 and the next id is 1000. The "[[1000]]"
		// text has every non-digit stripped before it is parsed.
		return Long.parseLong(rows("select coalesce(max(" + table + "_id), 999) + 1 from " + table + " where " + table
				+ "_id between 1000 and 1999").replaceAll("\\D", ""));
	}

	private static DskFile file(long id) {
		for (DskFile f : WS.getDskFiles(TestDb.NAME).getFiles()) {
			if (f.getId() == id) {
				return f;
			}
		}
		// Fails the test when the listing lacks the file, rather than returning null.
		throw new AssertionError("file " + id + " not listed");
	}

	private static String rows(String sql) {
		IResultSetData data = WS.execSql(sql, TestDb.NAME);
		assertNull(data.getExceprion());
		return toString(data.getResult());
	}

	private static String toString(List<Object[]> rows) {
		List<List<Object>> l = new ArrayList<>();
		for (Object[] row : rows) {
			l.add(Arrays.asList(row));
		}
		return l.toString();
	}
}
