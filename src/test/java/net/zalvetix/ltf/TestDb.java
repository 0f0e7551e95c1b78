/*
 * Shared test database bootstrap. The first setUp drops and recreates the database through the
 * postgres maintenance database, loads the schema and test-data scripts, builds the connection
 * Properties and passes them to DskWsServer.setup. Later calls return the cached Properties
 * without touching the database. exec opens its own JDBC session for each call.
 */
package net.zalvetix.ltf;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

import net.zalvetix.ltf.bankintegration.dsk.webservice.DskWsServer;

/**
 * A fresh test database made from stubs/taxdb.sql and the test data, with the program set up on
 * it through DskWsServer.setup. Connection settings come from the system properties test.db.host,
 * test.db.port, test.db.user, test.db.password and test.db.name.
 */
public class TestDb {

	public static final String NAME = "test";
	private static final String HOST = System.getProperty("test.db.host", "localhost");
	private static final String PORT = System.getProperty("test.db.port", "5432");
	private static final String USER = System.getProperty("test.db.user", "postgres");
	/**
	 * The password defaults to empty when test.db.password is not set.
	 */
	private static final String PASSWORD = System.getProperty("test.db.password", "");
	private static final String DATABASE = System.getProperty("test.db.name", "dsk_test");
	private static final String BASEDIR = System.getProperty("basedir", ".");
	/**
	 * Null until a first setUp completes; setUp is synchronized, so two test threads cannot
	 * rebuild the database at the same time.
	 */
	private static Properties settings;

	public static synchronized Properties setUp() throws Exception {
		if (settings == null) {
			try (Connection c = DriverManager.getConnection(url("postgres"), USER, PASSWORD);
					Statement st = c.createStatement()) {
				// WITH (FORCE) ends sessions still connected, so connections left open by an
				// earlier run do not block the drop.
				st.execute("drop database if exists " + DATABASE + " with (force)");
				st.execute("create database " + DATABASE);
			}
			// Each script is read as UTF-8 and sent whole as one statement string.
			exec(new String(Files.readAllBytes(Paths.get(BASEDIR, "stubs/taxdb.sql")), StandardCharsets.UTF_8));
			exec(new String(Files.readAllBytes(Paths.get(BASEDIR, "src/test/resources/testdata.sql")), StandardCharsets.UTF_8));
			// Assigned only after both scripts succeed, so a failure leaves settings null and the
			// next call starts again from the drop.
			settings = new Properties();
			// One database, named test, whose URL and credentials go under db.test.*.
			settings.setProperty("databases", NAME);
			settings.setProperty("db." + NAME + ".url", url(DATABASE));
			settings.setProperty("db." + NAME + ".user", USER);
			settings.setProperty("db." + NAME + ".password", PASSWORD);
			settings.setProperty("version", "1.0");
			// Tests read versionNumber back to compare it with the version stored in the database.
			settings.setProperty("versionNumber", "7");
			DskWsServer.setup(settings);
		}
		return settings;
	}

	/** Runs SQL on the test database in a new session. */
	public static void exec(String sql) throws Exception {
		try (Connection c = DriverManager.getConnection(url(DATABASE), USER, PASSWORD);
				Statement st = c.createStatement()) {
			st.execute(sql);
		}
	}

	private static String url(String database) {
		return "jdbc:postgresql://" + HOST + ":" + PORT + "/" + database;
	}
}
