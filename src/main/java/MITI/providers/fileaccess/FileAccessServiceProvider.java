/*
 * Runs a file-access service that gives clients temporary files and directories under one home
 * directory and lets them be created, appended, read in blocks, listed and deleted.
 * executeServiceCall picks a handler from the request element's local name and runs it while
 * holding the cleaner's monitor, so commands run one at a time. Handles passed in and out are
 * paths relative to homeDir, and each handler checks the handle before turning it into a File.
 * initProvider must run first: it sets homeDir and starts the FileGarbageCollector thread, and
 * deinit stops that thread.
 */
package MITI.providers.fileaccess;

import MITI.messages.FileAccessServiceProvider.FACS;
import MITI.messages.SfCommon.SFCM;
import MITI.sf.common.ServiceFaultException;
import MITI.sf.common.ServiceProvider;
import MITI.sf.common.ServiceProviderEnvironment;
import MITI.util.Base64;
import MITI.util.XmlUtil;
import MITI.util.file.FileGarbageCollector;
import MITI.util.file.FileUtil;
import MITI.util.rest.RestUtil;
import MITI.util.xml.SoapUtil;
import MITI.web.common.config.MetaIntegrationConfiguration;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.Part;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FileAccessServiceProvider extends ServiceProvider
{

	public static final String SERVICE_PROVIDER_NAME = "FileAccess";

	public static final String CMD_GEN_TEMP_FILE_REQUEST = "GenerateTemporaryFileRequest";
	public static final String CMD_GEN_TEMP_FILE_RESPONSE = "GenerateTemporaryFileResponse";
	public static final String CMD_GEN_TEMP_DIR_REQUEST = "GenerateTemporaryDirectoryRequest";
	public static final String CMD_GEN_TEMP_DIR_RESPONSE = "GenerateTemporaryDirectoryResponse";
	public static final String CMD_APPEND_TEMP_FILE_REQUEST = "AppendTemporaryFileRequest";
	public static final String CMD_APPEND_TEMP_FILE_RESPONSE = "AppendTemporaryFileResponse";
	public static final String CMD_GET_TEMP_FILE_CONTENT_REQUEST = "GetTemporaryFileContentRequest";
	public static final String CMD_GET_TEMP_FILE_CONTENT_RESPONSE = "GetTemporaryFileContentResponse";
	public static final String CMD_DEL_TEMP_FILE_REQUEST = "DeleteTemporaryFileRequest";
	public static final String CMD_DEL_TEMP_FILE_RESPONSE = "DeleteTemporaryFileResponse";
	public static final String CMD_DEL_TEMP_DIR_REQUEST = "DeleteTemporaryDirectoryRequest";
	public static final String CMD_DEL_TEMP_DIR_RESPONSE = "DeleteTemporaryDirectoryResponse";
	public static final String CMD_LIST_TEMPORARYFILES_REQUEST = "ListTemporaryFilesRequest";
	public static final String CMD_LIST_TEMPORARYFILES_RESPONSE = "ListTemporaryFilesResponse";
	public static final String CMD_GET_CHILD_NODES = "GetChildNodes";

	/**
	 * createTempFile builds names from this prefix and suffix, such as "fas" plus a generated part
	 * plus ".tmp", for files and for the unnamed directories made in createDir and getDirectory.
	 */
	public static final String TMP_FILE_PREFIX = "fas";
	public static final String TMP_FILE_SUFIX = ".tmp";

	public static final String PARAM_FILE_SUFFIX = "fileNameSuffix";
	public static final String PARAM_DIRECTORY_NAME = "directoryName";
	public static final String PARAM_FILE_HANDLE = "fileHandle";
	public static final String PARAM_FILE_PATH = "filePath";
	public static final String PARAM_FILE_LAST_MODIFICATION = "fileLastModificationTime";
	public static final String PARAM_FILE_ITEM = "FileItem";
	public static final String PARAM_PARENT_DIR_HANDLE = "parentDirectoryHandle";
	public static final String PARAM_FILE_OFFSET = "fileOffset";
	public static final String PARAM_DATA_BLOCK_SIZE = "dataBlockSize";
	public static final String PARAM_DATA_ENCODING = "dataEncoding";
	public static final String PARAM_APPENDED_SIZE = "appendedSize";
	public static final String PARAM_FILE_SIZE = "fileSize";
	public static final String PARAM_IS_END_OF_FILE = "isEndOfFile";
	public static final String PARAM_NAME = "name";
	public static final String PARAM_BYTES_READ = "bytesRead";
	public static final String PARAM_DIRECTORY_CONTENT = "DirectoryContent";
	public static final String PARAM_IS_DIRRECTORY = "isDirectory";

	/**
	 * Clients name these in the dataEncoding attribute; when it is missing or empty, writeFile and
	 * readFile use BASE64.
	 */
	public static final String ENCODING_BASE64 = "BASE64";
	public static final String ENCODING_ZIP_BASE64 = "ZIP_BASE64";
	public static final String ENCODING_TEXT = "TEXT";

	public static final String RESULT_SUCCESS = "Success";
	public static final String RESULT_FAIL = "Fail";

	public static final String WRONG_REQUEST_PARAMETER = "WrongRequestParameter";
	public static final String CAN_NOT_CREATE_TEMPORARY_ENTRY = "CanNotCreateTemporaryEntry";
	public static final String CAN_NOT_DELETE_TEMPORARY_ENTRY = "CanNotDeleteTemporaryEntry";
	public static final String ENTRY_DOES_NOT_EXISTS = "EntryDoesNotExists";
	public static final String WRONG_FILE_HANDLE = "EntryDoesNotExists";

	/**
	 * Besides running as a background thread, this object is the lock that executeServiceCall
	 * holds around every command.
	 */
	private FileGarbageCollector cleaner;
	/**
	 * Root of all handles; it stays null until initProvider succeeds, and executeServiceCall uses
	 * that null as its not-initialized test.
	 */
	private File homeDir;

	@Override
	public void initProvider(ServiceProviderEnvironment env) throws ServiceFaultException
	{
		// A second call returns here, so only one home directory is set up and only one cleaner
		// thread is started.
		if (homeDir != null)
			return;
		try
		{
			homeDir = MetaIntegrationConfiguration.getDataFile("files/mimb");
			FACS.HOME_PATH.log(homeDir.getPath());
			// The mkdirs result is ignored, so an already existing home directory is accepted.
			homeDir.mkdirs();
			cleaner = new FileGarbageCollector(homeDir);
			cleaner.setName("GC_LogServiceProvider");
			cleaner.start();
		} catch (Exception e)
		{
			throw new ServiceFaultException(e.getMessage(), e);
		}
	}

	@Override
	public void deinit()
	{
		if (cleaner != null)
		{
			// terminate asks the thread to stop and join waits for it to end; if the wait is
			// interrupted, the method returns without waiting further.
			cleaner.terminate();
			try
			{
				cleaner.join();
			} catch (InterruptedException e)
			{
				// ignored
			}
		}
	}

	@Override
	public void executeServiceCall(Element request, HttpServletRequest localRequest, Document response, String serviceCallId)
			throws ServiceFaultException
	{
		if (homeDir == null)
			throw new ServiceFaultException(SFCM.SERVICE_ISNT_INITIALIZED.getMessage());

		String cmd = request.getLocalName();
		try
		{
			// Holding one monitor makes concurrent calls run their commands one after another.
			synchronized (cleaner)
			{
				if (CMD_GEN_TEMP_FILE_REQUEST.equals(cmd))
					createFile(request, response);
				else if (CMD_GEN_TEMP_DIR_REQUEST.equals(cmd))
					createDir(request, response);
				else if (CMD_APPEND_TEMP_FILE_REQUEST.equals(cmd))
					writeFile(request, localRequest, response);
				else if (CMD_GET_TEMP_FILE_CONTENT_REQUEST.equals(cmd))
					readFile(request, response);
				else if (CMD_DEL_TEMP_FILE_REQUEST.equals(cmd))
					delTempFile(request, response);
				else if (CMD_DEL_TEMP_DIR_REQUEST.equals(cmd))
					delTempDir(request, response);
				else if (CMD_LIST_TEMPORARYFILES_REQUEST.equals(cmd))
					listEntries(request, response);
				else
					throw new ServiceFaultException(SFCM.UNKNOWN_SERVICE.getMessage(cmd));
			}
		} catch (IOException e)
		{
			// Only IOException is wrapped here; a ServiceFaultException thrown by a handler
			// reaches the caller unchanged.
			throw new ServiceFaultException(e.getMessage(), e);
		}

	}

	@Override
	protected ServiceProvider getServiceProvider()
	{
		return this;
	}

	@Override
	public String getName()
	{
		return SERVICE_PROVIDER_NAME;
	}

	protected void createFile(Element request, Document response) throws IOException, ServiceFaultException
	{

		// When there is no parent handle, getDirectory makes a new, uniquely named directory, so
		// each such file gets a directory of its own right below homeDir.
		File dir = getDirectory(getDirectoryHandle(request));

		String fileName = getFileName(request, PARAM_FILE_SUFFIX);
		File tempFile = null;
		if (fileName.isEmpty())
		{
			tempFile = File.createTempFile(TMP_FILE_PREFIX, TMP_FILE_SUFIX, dir);
		} else
		{
			// If a file with this name already exists, createNewFile leaves it unchanged and its
			// handle is returned.
			tempFile = new File(dir, fileName);
			tempFile.createNewFile();
		}

		if (tempFile == null)
			throw new ServiceFaultException(FACS.CANT_CREATE_TEMP_FILE.getMessage());

		Element parent = XmlUtil.appendNewElement(response, SoapUtil.NS_FILEACCESS, CMD_GEN_TEMP_FILE_RESPONSE);
		SoapUtil.addNamespaceAttribute(parent, SoapUtil.NS_FILEACCESS);
		parent.setAttribute(PARAM_FILE_HANDLE, getFileHandle(tempFile));
		parent.setAttribute(PARAM_FILE_PATH, tempFile.getAbsolutePath());
	}

	protected void createDir(Element request, Document response) throws IOException, ServiceFaultException
	{

		File dir = getDirectory(getDirectoryHandle(request));

		// getFileName rejects names that contain a path, so the new directory is always a direct
		// child of dir.
		String directoryName = getFileName(request, PARAM_DIRECTORY_NAME);
		File nDir = new File(dir, directoryName);

		if (directoryName.isEmpty())
		{
			// reserve a unique name, then replace the file by a directory
			nDir = File.createTempFile(TMP_FILE_PREFIX, TMP_FILE_SUFIX, dir);
			// Deleting the file leaves the unique name free, and the mkdir below then creates a
			// directory with that name.
			nDir.delete();
		}

		// mkdir fails if the name is already taken, so a named directory that exists gives a fault
		// and is not reused.
		if (!nDir.mkdir())
			throw new ServiceFaultException(FACS.CANT_CREATE_TEMP_DIR.getMessage());

		Element parent = XmlUtil.appendNewElement(response, SoapUtil.NS_FILEACCESS, CMD_GEN_TEMP_DIR_RESPONSE);
		SoapUtil.addNamespaceAttribute(parent, SoapUtil.NS_FILEACCESS);
		parent.setAttribute(PARAM_FILE_HANDLE, getFileHandle(nDir));
		parent.setAttribute(PARAM_FILE_PATH, nDir.getAbsolutePath());
	}

	protected void writeFile(Element request, HttpServletRequest localRequest, Document response)
			throws IOException, ServiceFaultException
	{
		String fileHandle = getFileHandle(request);
		String encoding = request.getAttribute(PARAM_DATA_ENCODING);
		if (encoding == null || encoding.isEmpty())
			encoding = ENCODING_BASE64;
		String lastModification = request.getAttribute(PARAM_FILE_LAST_MODIFICATION);

		// read data
		String data = null;

		// Data from a multipart part named "File" takes priority, and the request element's text
		// is used only when there is no such part.
		Part part = null;
		try
		{
			if (localRequest != null)
				part = localRequest.getPart("File");
		} catch (ServletException e)
		{
			throw new ServiceFaultException(FACS.MISSING_FILE_DATA.getMessage(), e);
		}

		if (part != null)
		{
			InputStream inputStream = null;
			try
			{
				inputStream = part.getInputStream();
				// The part is read as a UTF-8 string, so the BASE64 and TEXT branches below get
				// the same kind of value as when the data comes from the element text.
				data = RestUtil.readStream(inputStream, "UTF-8");
			} finally
			{
				if (inputStream != null)
					inputStream.close();
			}
		} else if (request.hasChildNodes())
			data = request.getTextContent();

		if (data == null)
			throw new ServiceFaultException(FACS.MISSING_FILE_DATA.getMessage());

		// write data
		RandomAccessFile out = null;
		long length = 0;
		try
		{
			File file = new File(homeDir, fileHandle);
			// Mode "rw" creates the file when it does not exist, so appending to a new handle
			// starts an empty file.
			out = new RandomAccessFile(file, "rw");

			// Moving to the current end makes every call an append, so a client can send a large
			// file as a series of chunks.
			out.seek(out.length());
			if (ENCODING_BASE64.equals(encoding))
			{
				out.write(Base64.decode(data));
			} else if (ENCODING_ZIP_BASE64.equals(encoding))
			{
				byte[] decodedData = Base64.decode(data);
				// Only the first entry of the zip archive is unpacked; any further entries are
				// ignored.
				ZipInputStream zipInputStream = new ZipInputStream(new ByteArrayInputStream(decodedData));
				zipInputStream.getNextEntry();
				int read = 0;
				// The chunk buffer has the size of the compressed data; the loop writes each chunk
				// and stops when read returns -1.
				byte[] unzippedData = new byte[decodedData.length];

				while ((read = zipInputStream.read(unzippedData)) >= 0)
					if (read > 0)
						out.write(unzippedData, 0, read);

				zipInputStream.closeEntry();
				zipInputStream.close();
			} else if (ENCODING_TEXT.equals(encoding))
			{
				// getBytes with no argument uses the platform default charset.
				out.write(data.getBytes());
			} else
				throw new ServiceFaultException(FACS.WRONG_DATA_ENCODING.getMessage(encoding));
			// The length is read before closing and is the total file size after the append, not
			// the number of bytes added in this call.
			length = out.length();
		} finally
		{
			if (out != null)
				out.close();
		}

		// The timestamp is set after the file is closed, so the writes above cannot change it
		// again; the value is parsed as milliseconds since the epoch.
		if (lastModification != null && lastModification.length() > 0)
			new File(homeDir, fileHandle).setLastModified(Long.parseLong(lastModification));

		Element result = XmlUtil.appendNewElement(response, SoapUtil.NS_FILEACCESS, CMD_APPEND_TEMP_FILE_RESPONSE);
		SoapUtil.addNamespaceAttribute(result, SoapUtil.NS_FILEACCESS);
		result.setAttribute(PARAM_FILE_SIZE, Long.toString(length));
	}

	protected void readFile(Element request, Document response) throws IOException, ServiceFaultException
	{
		String fileHandle = getFileHandle(request);
		String offset = request.getAttribute(PARAM_FILE_OFFSET);
		if (offset == null || offset.isEmpty())
			offset = "0";
		String blockSize = request.getAttribute(PARAM_DATA_BLOCK_SIZE);
		if (blockSize == null || blockSize.isEmpty())
			throw new ServiceFaultException(FACS.MISSING_DATA_SIZE.getMessage());
		String encoding = request.getAttribute(PARAM_DATA_ENCODING);
		if (encoding == null || encoding.isEmpty())
			encoding = ENCODING_BASE64;

		long iOffset = Long.parseLong(offset);
		int iBlockSize = Integer.parseInt(blockSize);
		if (iOffset < 0 || iBlockSize < 0)
			throw new ServiceFaultException(WRONG_REQUEST_PARAMETER);
		byte buffer[] = null;
		File file = new File(homeDir, fileHandle);
		RandomAccessFile in = new RandomAccessFile(file, "r");
		int readed = 0;
		boolean isEOF = false;
		try
		{
			// The buffer holds at most what is left after the offset. For a 100-byte file, offset
			// 90 with block size 50 gives min(50, 10) = 10 bytes. Offset 150 gives max(0, -50) =
			// 0, an empty buffer.
			long bufferSize = Math.max(0, Math.min(iBlockSize, in.length() - iOffset));
			buffer = new byte[(int) bufferSize];
			in.seek(iOffset);
			readed = in.read(buffer);
			// EOF is true once the pointer reaches the file length. For the 10-byte read at offset
			// 90, the pointer is 100 >= 100, so this is true. It is also true for an offset past
			// the end, where nothing is read.
			isEOF = (in.getFilePointer() >= in.length());
		} finally
		{
			in.close();
		}

		String value = null;
		if (ENCODING_BASE64.equals(encoding))
		{
			value = Base64.encodeBytes(buffer);
		} else if (ENCODING_ZIP_BASE64.equals(encoding))
		{
			ByteArrayOutputStream str = new ByteArrayOutputStream();
			ZipOutputStream zipOutStream = new ZipOutputStream(str);
			// The block is sent as a zip archive with a single entry named "file", the same form
			// that writeFile unpacks by reading the first entry.
			zipOutStream.putNextEntry(new ZipEntry("file"));
			zipOutStream.write(buffer);
			zipOutStream.closeEntry();
			zipOutStream.close();
			value = Base64.encodeBytes(str.toByteArray());
		} else if (ENCODING_TEXT.equals(encoding))
		{
			// Uses the platform default charset, as the TEXT branch of writeFile does.
			value = new String(buffer);
		} else
			throw new ServiceFaultException(FACS.WRONG_DATA_ENCODING.getMessage(encoding));

		Element result = XmlUtil.appendNewElement(response, SoapUtil.NS_FILEACCESS, CMD_GET_TEMP_FILE_CONTENT_RESPONSE);
		SoapUtil.addNamespaceAttribute(result, SoapUtil.NS_FILEACCESS);
		result.setAttribute(PARAM_DATA_ENCODING, encoding);
		// bytesRead can be smaller than dataBlockSize near the end of the file; the client adds it
		// to its offset for the next request.
		result.setAttribute(PARAM_BYTES_READ, Integer.toString(readed));
		result.setAttribute(PARAM_IS_END_OF_FILE, Boolean.toString(isEOF));
		XmlUtil.setElementValue(result, value);
	}

	protected void delTempDir(Element request, Document response) throws IOException, ServiceFaultException
	{
		String fileHandle = getFileHandle(request);
		// Checking the type first means a file handle sent to a directory delete gets a
		// wrong-handle fault, and the reverse check applies in delTempFile. An empty handle is
		// rejected, so homeDir itself is never deleted.
		checkDirectoryExists(fileHandle);
		deleteHandle(fileHandle);

		Element result = XmlUtil.appendNewElement(response, SoapUtil.NS_FILEACCESS, CMD_DEL_TEMP_DIR_RESPONSE);
		SoapUtil.addNamespaceAttribute(result, SoapUtil.NS_FILEACCESS);
	}

	protected void delTempFile(Element request, Document response) throws IOException, ServiceFaultException
	{
		String fileHandle = getFileHandle(request);
		checkFileExists(fileHandle);
		deleteHandle(fileHandle);

		Element result = XmlUtil.appendNewElement(response, SoapUtil.NS_FILEACCESS, CMD_DEL_TEMP_FILE_RESPONSE);
		SoapUtil.addNamespaceAttribute(result, SoapUtil.NS_FILEACCESS);
	}

	protected void listEntries(Element request, Document response) throws IOException, ServiceFaultException
	{
		String fileHandle = getFileHandle(request);
		checkDirectoryExists(fileHandle);
		Element parent = XmlUtil.appendNewElement(response, SoapUtil.NS_FILEACCESS, CMD_LIST_TEMPORARYFILES_RESPONSE);
		SoapUtil.addNamespaceAttribute(parent, SoapUtil.NS_FILEACCESS);
		SoapUtil.addNamespaceAttribute(parent, SoapUtil.NS_COMMON);
		// Filling the response goes to the private overload, which walks the directory
		// recursively.
		listEntries(new File(homeDir, fileHandle), parent);
	}

	private void listEntries(final File dir, final Element parent) throws IOException, ServiceFaultException
	{
		// Each entry becomes a FileItem with its handle, absolute path, directory flag and name. A
		// subdirectory gets a DirectoryContent child that holds its own entries, so the XML
		// nesting matches the directory tree. The listFiles order is passed on unchanged.
		if (dir.isDirectory())
			for (final File entry : dir.listFiles())
			{

				String isDirStr = Boolean.toString(entry.isDirectory());
				String fileHandle = getFileHandle(entry);

				Element parentEl = XmlUtil.appendNewElement(parent, SoapUtil.NS_COMMON, PARAM_FILE_ITEM);
				parentEl.setAttribute(PARAM_FILE_HANDLE, fileHandle);
				parentEl.setAttribute(PARAM_FILE_PATH, entry.getAbsolutePath());
				parentEl.setAttribute(PARAM_IS_DIRRECTORY, isDirStr);
				parentEl.setAttribute(PARAM_NAME, entry.getName());
				if (entry.isDirectory())
					listEntries(entry, XmlUtil.appendNewElement(parentEl, SoapUtil.NS_COMMON, PARAM_DIRECTORY_CONTENT));
			}
	}

	private void deleteHandle(String fileHandle) throws ServiceFaultException, IOException
	{
		File file = new File(homeDir, fileHandle);
		// FileUtil.delete is given the handle's file or directory, and a false result becomes a
		// fault.
		if (!FileUtil.delete(file))
		{
			throw new ServiceFaultException(FACS.CANNOT_DELETE_FILE.getMessage(fileHandle));
		} else
		{
			// also delete the enclosing first-level directory below homeDir
			File firstLevel = file.getParentFile();
			// Undoes the per-file directory from getDirectory. After deleting
			// homeDir/fas1.tmp/a.txt, the parent fas1.tmp is also passed to FileUtil.delete,
			// because its own parent is homeDir. A file directly in homeDir, or nested two levels
			// deep, leaves its parent alone.
			if (!firstLevel.equals(homeDir) && firstLevel.getParentFile().equals(homeDir))
				FileUtil.delete(firstLevel);
		}
	}

	private String getFileHandle(File tempFile) throws IOException
	{
		// Canonical paths remove symlinks and dot segments before the prefix is cut. The +1 also
		// skips the separator. With homeDir "/d/mimb" (7 chars) and file "/d/mimb/fas1.tmp/a.txt",
		// substring(8) gives "fas1.tmp/a.txt".
		return tempFile.getCanonicalPath().substring(homeDir.getCanonicalPath().length() + 1);
	}

	private String getDirectoryHandle(Element request) throws ServiceFaultException, IOException
	{
		String parentDirHandle = request.getAttribute(PARAM_PARENT_DIR_HANDLE);
		// A missing parent handle becomes empty, which getDirectory treats as a request for a new
		// unique directory.
		if (parentDirHandle == null)
			parentDirHandle = "";
		validateFileHandle(homeDir, parentDirHandle);
		return parentDirHandle;
	}

	private String getFileHandle(Element request) throws ServiceFaultException
	{
		String fileHandle = request.getAttribute(PARAM_FILE_HANDLE);
		// The handle goes to validateFileHandle before any handler turns it into a File under
		// homeDir.
		validateFileHandle(homeDir, fileHandle);
		return fileHandle;
	}

	private String getFileName(Element request, String property) throws ServiceFaultException
	{
		String fileHandle = request.getAttribute(property);
		if (fileHandle == null)
			fileHandle = "";

		// A value passes only if it is its own last path element. "a.txt" passes, but "sub/a.txt"
		// gives getName "a.txt" and is rejected. So names can only create entries directly inside
		// the chosen directory.
		File file = new File(fileHandle);
		if (!file.getName().equals(fileHandle))
			throw new ServiceFaultException(FACS.FILE_NOT_FOUND.getMessage(fileHandle));

		return fileHandle;
	}

	private void checkFileExists(String fileHandle) throws ServiceFaultException
	{
		if (fileHandle.isEmpty())
			throw new ServiceFaultException(FACS.WRONG_FILE_HANDLE.getMessage(fileHandle));
		File file = new File(homeDir, fileHandle);
		if (!file.exists() || !file.isFile())
			throw new ServiceFaultException(FACS.WRONG_FILE_HANDLE.getMessage(fileHandle));
	}

	private void checkDirectoryExists(String fileHandle) throws ServiceFaultException
	{
		if (fileHandle.isEmpty())
			throw new ServiceFaultException(FACS.WRONG_FILE_HANDLE.getMessage(fileHandle));
		File file = new File(homeDir, fileHandle);
		if (!file.exists() || !file.isDirectory())
			throw new ServiceFaultException(FACS.WRONG_FILE_HANDLE.getMessage(fileHandle));
	}

	private File getDirectory(String fileHandle) throws IOException, ServiceFaultException
	{
		File dir = null;
		// An empty handle makes a new directory with a unique name by creating a temp file,
		// deleting it and making a directory with that name. Each step that fails is reported as
		// its own fault.
		if (fileHandle.isEmpty())
		{
			dir = File.createTempFile(TMP_FILE_PREFIX, TMP_FILE_SUFIX, homeDir);
			if (dir == null)
				throw new ServiceFaultException(FACS.CANT_CREATE_TEMP_DIR.getMessage());
			if (!dir.delete())
				throw new ServiceFaultException(FACS.CANT_DELETE_TEMP_DIR.getMessage());
			if (!dir.mkdir())
				throw new ServiceFaultException(FACS.CANT_CREATE_TEMP_DIR.getMessage());

		} else
			dir = new File(homeDir, fileHandle);

		return dir;
	}
}
