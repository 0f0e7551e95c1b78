package net.zalvetix.ltf.bankintegration.dsk.webservice;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;

import org.apache.cxf.aegis.databinding.AegisDatabinding;
import org.apache.cxf.endpoint.Server;
import org.apache.cxf.frontend.ServerFactoryBean;

import net.zalvetix.ltf.IversionProvider;
import net.zalvetix.ltf.bankintegration.dsk.BankConstants;
import net.zalvetix.ltf.bankintegration.dsk.files.sql.DskFileSelect;
import net.zalvetix.ltf.bankintegration.dsk.models.DskDataBaseDomain;
import net.zalvetix.ltf.bankintegration.dsk.webservice.iface.DskDirectDebitWs;
import net.zalvetix.ltf.bankintegration.dsk.webservice.iface.FileIds;
import net.zalvetix.ltf.db.common.DBConfig;
import net.zalvetix.ltf.db.common.interfaces.IConnectionFactoryX;
import net.zalvetix.ltf.factories.ElapsedTimerFactory;
import net.zalvetix.ltf.factories.VisitFactory;
import net.zalvetix.ltf.services.ServiceLocator;

/**
 * Starts the DSK direct-debit service: reads the settings (dskws.properties from the class path,
 * or the file given as the first argument), sets the program up on its databases and publishes
 * DskDirectDebitWs over SOAP.
 */
public class DskWsServer {

	public static void main(String[] args) throws Exception {
		Properties settings = readSettings(args.length > 0 ? args[0] : null);
		setup(settings);
		publish(settings);
		System.out.println("DSK service published at " + settings.getProperty("address") + "?wsdl");
	}

	public static Properties readSettings(String path) throws IOException {
		Properties settings = new Properties();
		try (InputStream in = path == null ? DskWsServer.class.getResourceAsStream("/dskws.properties") : new FileInputStream(path)) {
			settings.load(in);
		}
		return settings;
	}

	/**
	 * Sets the connection factory over the named databases (the first is the default), the two
	 * factories and the version provider; then runs the update script on each database and
	 * registers its domain.
	 */
	public static void setup(final Properties settings) {
		final String[] databases = settings.getProperty("databases").trim().split("\\s*,\\s*");
		DBConfig.setConnectionFactory(new IConnectionFactoryX() {
			@Override
			public Connection getConnection() {
				return getConnection(databases[0]);
			}

			@Override
			public Connection getConnection(String dataSourceName) {
				String prefix = "db." + dataSourceName + ".";
				try {
					return DriverManager.getConnection(settings.getProperty(prefix + "url"),
							settings.getProperty(prefix + "user"), settings.getProperty(prefix + "password"));
				} catch (SQLException e) {
					throw new RuntimeException(e);
				}
			}
		});
		DBConfig.setElapsedTimerFactory(new ElapsedTimerFactory());
		DBConfig.setVisitFactory(new VisitFactory());
		BankConstants.setVersionProvider(new IversionProvider() {
			@Override
			public String getVersion() {
				return settings.getProperty("version");
			}

			@Override
			public String getVersionNumber() {
				return settings.getProperty("versionNumber");
			}
		});
		ServiceLocator locator = ServiceLocator.getServiceLocator();
		for (String database : databases) {
			locator.getUpdateVersionDao().updateVersion(database);
			DskFileSelect files = new DskFileSelect(-1);
			files.setFilesForCurrentYear(true);
			locator.getDskDao().execute(files, database);
			DskDataBaseDomain.addDskDataBaseDomain(DskDataBaseDomain.getInitDomain(database,
					locator.getDskDao().getDskCompanyId(database), files.getResult()));
		}
	}

	/**
	 * Publishes the service's public methods at the settings' address; the two overloads that
	 * take a Runnable are in-process only.
	 */
	public static Server publish(Properties settings) throws NoSuchMethodException {
		ServerFactoryBean factory = new ServerFactoryBean();
		factory.setServiceClass(DskDirectDebitWs.class);
		factory.setServiceBean(new DskDirectDebitWs());
		factory.setAddress(settings.getProperty("address", "http://localhost:8080/dsk"));
		factory.setDataBinding(new AegisDatabinding());
		List<Method> ignored = factory.getServiceFactory().getIgnoredMethods();
		ignored.add(DskDirectDebitWs.class.getMethod("createTsObligationView", FileIds.class, String.class, Runnable.class));
		ignored.add(DskDirectDebitWs.class.getMethod("createTsMissPartidaView", FileIds.class, String.class, Runnable.class));
		return factory.create();
	}
}
