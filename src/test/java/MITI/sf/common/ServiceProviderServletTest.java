/*
 * End-to-end tests of the FileAccess service. Jetty runs on a free port, deploys src/main/webapp
 * and has the data directory set to a temporary folder. Each test posts XML requests through
 * HttpURLConnection and checks the XML answer or the fault text. call expects status 200 and
 * returns the namespace-aware response root, while fault expects 500 and returns the plain-text
 * body. Handles are relative to files/mimb under the data directory, so results are checked on
 * disk there.
 */
package MITI.sf.common;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import MITI.util.xml.SoapUtil;
import MITI.web.common.config.MetaIntegrationConfiguration;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

/**
 * Posts each request to the FileAccess service as web.xml deploys it, in an in-process Jetty.
 */
public class ServiceProviderServletTest
{

	/**
	 * One temporary data directory for the whole class, created before start and deleted after the
	 * class finishes.
	 */
	@ClassRule
	public static TemporaryFolder dataDir = new TemporaryFolder();

	private static Server server;
	private static String url;
	private static File homeDir;

	@BeforeClass
	public static void start() throws Exception
	{
		// MetaIntegrationConfiguration reads this property on each call, so it must be set before
		// the webapp starts resolving paths.
		System.setProperty(MetaIntegrationConfiguration.DATA_DIR_PROPERTY, dataDir.getRoot().getPath());
		// The tests resolve the handles returned in responses against this directory.
		homeDir = new File(dataDir.getRoot(), "files/mimb");
		// Port 0 lets the system choose a free port, which is read back from the connector once
		// the server has started.
		server = new Server(0);
		WebAppContext context = new WebAppContext("src/main/webapp", "/");
		// Parent-first loading makes the webapp take classes from the test's class path.
		context.setParentLoaderPriority(true);
		server.setHandler(context);
		server.start();
		url = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/FileAccess";
	}

	@AfterClass
	public static void stop() throws Exception
	{
		server.stop();
		// Checks that no thread named GC_LogServiceProvider is still running after the server
		// stops.
		assertFalse(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("GC_LogServiceProvider")));
	}

	@Test
	public void generatesTemporaryFile() throws Exception
	{
		Element response = call("<GenerateTemporaryFileRequest/>", null);
		assertEquals("GenerateTemporaryFileResponse", response.getLocalName());
		String file = response.getAttribute("fileHandle");
		// The handle is a generated directory holding a generated file, both shaped like
		// fas<digits>.tmp, for example fas12.tmp/fas34.tmp.
		assertTrue(file, file.matches("fas\\d+\\.tmp/fas\\d+\\.tmp"));
		assertTrue(new File(homeDir, file).isFile());
	}

	@Test
	public void generatesNamedFileInGeneratedDirectory() throws Exception
	{
		String dir = call("<GenerateTemporaryDirectoryRequest directoryName=\"d\"/>", null).getAttribute("fileHandle");
		assertTrue(new File(homeDir, dir).isDirectory());
		String file = createFile("a.txt", dir);
		// The suffix a.txt becomes the whole file name inside the directory handle.
		assertEquals(dir + "/a.txt", file);
		assertTrue(new File(homeDir, file).isFile());
	}

	@Test
	public void appendsAndReadsBackInEachEncoding() throws Exception
	{
		// For each encoding, "hello world" (11 bytes) is written into a fresh file and then read
		// back in two blocks.
		for (String encoding : new String[] { "BASE64", "ZIP_BASE64", "TEXT" })
		{
			String file = createFile("", "");
			Element appended = call("<AppendTemporaryFileRequest fileHandle=\"" + file + "\" dataEncoding=\"" + encoding
					+ "\" fileLastModificationTime=\"1700000000000\"/>", encode(encoding, "hello world"));
			// fileSize counts decoded bytes, so it is 11 for every encoding, whatever the length
			// of the BASE64 or zip form.
			assertEquals("11", appended.getAttribute("fileSize"));
			// The modification time given in the request is applied to the file.
			assertEquals(1700000000000L, new File(homeDir, file).lastModified());

			// Offset 0 with size 6 gives "hello " and is not yet the end of file; offset 6 with
			// size 100 returns the 5 remaining bytes and flags the end.
			Element first = read(file, 0, 6, encoding);
			assertEquals("6", first.getAttribute("bytesRead"));
			assertEquals("false", first.getAttribute("isEndOfFile"));
			assertEquals("hello ", decode(encoding, first.getTextContent()));
			Element second = read(file, 6, 100, encoding);
			assertEquals("5", second.getAttribute("bytesRead"));
			assertEquals("true", second.getAttribute("isEndOfFile"));
			assertEquals(encoding, "world", decode(encoding, second.getTextContent()));
		}
		// without the multipart part File, the data stands in the request element
		Element appended = call("<AppendTemporaryFileRequest fileHandle=\"" + createFile("", "")
				+ "\">aGVsbG8=</AppendTemporaryFileRequest>", null);
		assertEquals("5", appended.getAttribute("fileSize"));
	}

	@Test
	public void listsDirectoryTree() throws Exception
	{
		String dir = call("<GenerateTemporaryDirectoryRequest directoryName=\"d\"/>", null).getAttribute("fileHandle");
		String file = createFile("a.txt", dir);
		// Lists from the first-level directory, the part of the handle before the first slash, so
		// d appears as its child.
		Element list = call("<ListTemporaryFilesRequest fileHandle=\"" + dir.substring(0, dir.indexOf('/')) + "\"/>", null);

		Element item = (Element) list.getFirstChild();
		assertEquals(SoapUtil.NS_COMMON, item.getNamespaceURI());
		assertEquals("d", item.getAttribute("name"));
		assertEquals("true", item.getAttribute("isDirectory"));
		// The entry for a.txt sits one level under the item: it is the first child of the item's
		// first child.
		Element child = (Element) item.getFirstChild().getFirstChild();
		assertEquals(file, child.getAttribute("fileHandle"));
		assertEquals("false", child.getAttribute("isDirectory"));
	}

	@Test
	public void deletesFileWithItsFirstLevelDirectory() throws Exception
	{
		String file = createFile("", "");
		call("<DeleteTemporaryFileRequest fileHandle=\"" + file + "\"/>", null);
		// Deleting a file made with an empty parent also removes the generated directory around
		// it.
		assertFalse(new File(homeDir, file).getParentFile().exists());
	}

	@Test
	public void deletesDirectory() throws Exception
	{
		String dir = call("<GenerateTemporaryDirectoryRequest/>", null).getAttribute("fileHandle");
		call("<DeleteTemporaryDirectoryRequest fileHandle=\"" + dir + "\"/>", null);
		assertFalse(new File(homeDir, dir).exists());
	}

	@Test
	public void refusesWrongRequests() throws Exception
	{
		String file = createFile("", "");
		// A fault text is the literal's message: the global code in brackets, then the text with
		// its parameter filled in.
		assertEquals("[SFCM_2] Unknown service request: FooRequest", fault("<FooRequest/>"));
		assertEquals("[SFCM_3] File handle is outside the service directory: ../x",
				fault("<ListTemporaryFilesRequest fileHandle=\"../x\"/>"));
		// ../mimb2 resolves to a sibling of mimb whose path shares the prefix, and it must still
		// be refused.
		assertTrue(fault("<GenerateTemporaryFileRequest parentDirectoryHandle=\"../mimb2\"/>").startsWith("[SFCM_3]"));
		assertEquals("[FACS_14] Missing required data size parameter.",
				fault("<GetTemporaryFileContentRequest fileHandle=\"" + file + "\"/>"));
		assertEquals("[FACS_13] Unsupported data encoding 'FOO'. Expected 'BASE64' or 'TEXT'",
				fault("<GetTemporaryFileContentRequest fileHandle=\"" + file + "\" dataBlockSize=\"1\" dataEncoding=\"FOO\"/>"));
		assertEquals("[FACS_11] Wrong file handle: nothere", fault("<DeleteTemporaryFileRequest fileHandle=\"nothere\"/>"));
		// An append with neither a File part nor text in the element is refused as missing data.
		assertEquals("[FACS_12] Missing file data.", fault("<AppendTemporaryFileRequest fileHandle=\"" + file + "\"/>"));
	}

	private static String createFile(String name, String parentDirectoryHandle) throws Exception
	{
		return call("<GenerateTemporaryFileRequest fileNameSuffix=\"" + name + "\" parentDirectoryHandle=\""
				+ parentDirectoryHandle + "\"/>", null).getAttribute("fileHandle");
	}

	private static Element read(String file, int offset, int size, String encoding) throws Exception
	{
		return call("<GetTemporaryFileContentRequest fileHandle=\"" + file + "\" fileOffset=\"" + offset
				+ "\" dataBlockSize=\"" + size + "\" dataEncoding=\"" + encoding + "\"/>", null);
	}

	private static String encode(String encoding, String text) throws Exception
	{
		if (encoding.equals("TEXT"))
			return text;
		byte[] data = text.getBytes(UTF_8);
		if (encoding.equals("ZIP_BASE64"))
		{
			// The zip form holds one entry, named file, with the data.
			ByteArrayOutputStream zip = new ByteArrayOutputStream();
			try (ZipOutputStream out = new ZipOutputStream(zip))
			{
				out.putNextEntry(new ZipEntry("file"));
				out.write(data);
			}
			data = zip.toByteArray();
		}
		// an uploaded BASE64 file usually ends with a line break
		return Base64.getEncoder().encodeToString(data) + "\n";
	}

	private static String decode(String encoding, String value) throws Exception
	{
		if (encoding.equals("TEXT"))
			return value;
		// The basic decoder rejects line breaks, so response data that contains any fails here.
		byte[] data = Base64.getDecoder().decode(value);
		if (encoding.equals("ZIP_BASE64"))
			try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(data)))
			{
				// Only the first entry is read.
				in.getNextEntry();
				data = in.readAllBytes();
			}
		return new String(data, UTF_8);
	}

	/**
	 * Posts the request as the body or, with file data, as the multipart parts Request and File.
	 */
	private static HttpURLConnection post(String request, String fileData) throws Exception
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		String body = request;
		if (fileData == null)
			connection.setRequestProperty("Content-Type", "text/xml");
		else
		{
			// The body boundary lines are the header's boundary with two leading dashes, and the
			// last one ends with two more dashes.
			String boundary = "--part";
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary.substring(2));
			// The Request part holds the XML and the File part the data, each followed by CRLF
			// before the next boundary line.
			body = boundary + "\r\nContent-Disposition: form-data; name=\"Request\"\r\n\r\n" + request + "\r\n" + boundary
					+ "\r\nContent-Disposition: form-data; name=\"File\"; filename=\"data\"\r\n\r\n" + fileData + "\r\n"
					+ boundary + "--\r\n";
		}
		try (OutputStream out = connection.getOutputStream())
		{
			out.write(body.getBytes(UTF_8));
		}
		return connection;
	}

	private static Element call(String request, String fileData) throws Exception
	{
		HttpURLConnection connection = post(request, fileData);
		// Any answer other than 200 fails the test here, before the body is parsed.
		assertEquals(200, connection.getResponseCode());
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(connection.getInputStream()).getDocumentElement();
	}

	private static String fault(String request) throws Exception
	{
		HttpURLConnection connection = post(request, null);
		assertEquals(500, connection.getResponseCode());
		// For an error status the body comes from getErrorStream, because getInputStream throws
		// for status 500.
		return new String(connection.getErrorStream().readAllBytes(), UTF_8);
	}
}
