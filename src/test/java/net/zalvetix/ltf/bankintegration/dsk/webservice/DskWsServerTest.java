/*
 * Publishes the DSK SOAP service on a free local port against the test database and drives it over
 * plain HTTP, with no generated client. It reads the WSDL to confirm that each of nine operations
 * is exposed. It then posts a hand-built uploadFile envelope and a hello envelope, and expects the
 * uploaded file to appear in the hello listing. soap builds each envelope and call sends it.
 */
package net.zalvetix.ltf.bankintegration.dsk.webservice;

import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Properties;

import org.apache.cxf.endpoint.Server;
import org.junit.Test;

import net.zalvetix.ltf.DskTestFiles;
import net.zalvetix.ltf.TestDb;

public class DskWsServerTest {

	@Test
	public void publishedServiceTakesAnUploadAndListsItInHello() throws Exception {
		Properties settings = TestDb.setUp();
		// Binding port 0 makes the system pick a free port. The socket is closed at once so the
		// service can bind that port itself.
		try (ServerSocket socket = new ServerSocket(0)) {
			settings.setProperty("address", "http://localhost:" + socket.getLocalPort() + "/dsk");
		}
		String address = settings.getProperty("address");
		Server server = DskWsServer.publish(settings);
		try {
			String wsdl = call(address + "?wsdl", null);
			for (String operation : new String[] {"uploadFile", "hello", "getDskFiles", "createTsObligationView",
					"createTsMissPartidaView", "downloadTsObligationFile", "downloadReport", "deleteFile", "execSql"}) {
				assertTrue(operation, wsdl.contains("operation name=\"" + operation + "\""));
			}
			String file = Base64.getEncoder().encodeToString(DskTestFiles.file(DskTestFiles.header("01", 0, 1),
					DskTestFiles.activeLine("7501010010", "P0001")));
			String upload = call(address, soap("uploadFile", "<d:fileName>C:\\in\\dsk_soap.txt</d:fileName><d:fileContent>"
					+ file + "</d:fileContent><d:fileType>1</d:fileType><d:municipalityId>1</d:municipalityId>"));
			// (?s) lets . match across line breaks, and the namespace prefix before error and
			// fileName is left open. The stored name is expected to lose both the Windows
			// directory and the .txt extension.
			assertTrue(upload, upload.matches("(?s).*:error>OK<.*:fileName>dsk_soap<.*"));
			String hello = call(address, soap("hello", ""));
			assertTrue(hello, hello.contains(", dsk_soap, ACTIVE_SERVICE, 1, "));
		} finally {
			server.destroy();
		}
	}

	private static String soap(String operation, String arguments) {
		// dataSourceName always goes last, after the operation's own argument elements.
		return "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" "
				+ "xmlns:d=\"http://iface.webservice.dsk.bankintegration.ltf.zalvetix.net/\"><soap:Body><d:" + operation + ">"
				+ arguments + "<d:dataSourceName>" + TestDb.NAME + "</d:dataSourceName></d:" + operation
				+ "></soap:Body></soap:Envelope>";
	}

	private static String call(String url, String body) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
		// Without a body the request stays a GET, which is how the WSDL is fetched. setDoOutput
		// turns it into a POST.
		if (body != null) {
			http.setDoOutput(true);
			http.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			try (OutputStream out = http.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		// getInputStream throws on an error status, so a SOAP fault fails the test with an
		// exception instead of returning the fault text.
		try (InputStream in = http.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
