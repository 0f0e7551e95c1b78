/*
 * Runs SQL through the terminal bean and through composed commands against the test database,
 * using a table that setUp creates. The bean keeps its last result: an update count, a
 * ResultSetData carrying column names and metadata, or the exception itself. A complex command
 * returns a list of results in the order of its commands.
 */
package net.zalvetix.ltf.commands.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import net.zalvetix.ltf.TestDb;
import net.zalvetix.ltf.commands.CommandResult;
import net.zalvetix.ltf.db.common.DBConfig;

public class SqlTerminalTest {

	@BeforeClass
	public static void setUp() throws Exception {
		TestDb.setUp();
		TestDb.exec("create table t1_terminal (id int, name varchar(20)); insert into t1_terminal values (1, 't1 terminal')");
	}

	@Test
	public void terminalSelectsAndUpdates() {
		SqlTerminalBean bean = SqlTerminalBean.getInstance(DBConfig.getConnectionFactory());
		bean.setSql("update t1_terminal set name = 't1 updated' where id = 1");
		bean.executeUpdate();
		// An update's result is its row count, here one row.
		assertEquals(Integer.valueOf(1), bean.getResult().getData());
		bean.setSql("select id, name from t1_terminal where id = 1");
		bean.executeSelect();
		ResultSetData data = (ResultSetData) bean.getResult().getData();
		assertEquals(ResultSetData.class.getName(), bean.getResult().getName());
		assertEquals(Arrays.asList("id", "name"), data.getColumns());
		// The type name is PostgreSQL's own name for the int column.
		assertEquals("int4", data.getColumnMetaData().get(0).getTypeName());
		assertEquals("[1, t1 updated]", Arrays.toString(data.getResult().get(0)));
		bean.setSql("select * from no_such_table");
		bean.executeSelect();
		// A failing select does not throw. The exception is stored as the result data.
		assertTrue(bean.getResult().getData() instanceof RuntimeException);
	}

	@Test
	public void complexCommandRunsItsCommandsInOrder() {
		SqlCommand cmd = SqlUtils.createComplexCommand(Arrays.asList(
				SqlUtils.createUpdateCommand("insert into t1_terminal values (2, 't1 complex')"),
				SqlUtils.createSelectCommand("select name from t1_terminal where id = 2")));
		CommandResult res = SqlUtils.executeSqlCommand(cmd, DBConfig.getConnectionFactory());
		List<?> results = (List<?>) res.getData();
		// Slot 0 is the insert's row count and slot 1 the select's rows.
		assertEquals(2, results.size());
		assertEquals(1, results.get(0));
		assertEquals("[t1 complex]", Arrays.toString(((ResultSetData) results.get(1)).getResult().get(0)));
	}
}
