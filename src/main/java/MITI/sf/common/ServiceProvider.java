/*
 * Base class of a hosted service. ServiceProviderServlet creates it by reflection, calls
 * initProvider in its init, executeServiceCall for each parsed POST and deinit on destroy.
 * Subclasses call validateFileHandle to refuse a handle before using it, reporting SFCM_3.
 */
package MITI.sf.common;

import MITI.messages.SfCommon.SFCM;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class ServiceProvider
{

	public abstract void initProvider(ServiceProviderEnvironment env) throws ServiceFaultException;

	public abstract void deinit();

	public abstract void executeServiceCall(Element request, HttpServletRequest localRequest, Document response, String serviceCallId)
			throws ServiceFaultException;

	protected abstract ServiceProvider getServiceProvider();

	public abstract String getName();

	/**
	 * Refuses a handle that resolves outside baseDir; the empty handle is baseDir itself.
	 */
	protected void validateFileHandle(File baseDir, String handle) throws ServiceFaultException
	{
		try
		{
			String basePath = baseDir.getCanonicalPath();
			String path = new File(baseDir, handle).getCanonicalPath();
			// Appending the separator keeps out a sibling that shares the prefix. Base /d/mimb
			// with handle ../mimb2 gives /d/mimb2, which starts with /d/mimb but not with
			// /d/mimb/.
			if (!path.equals(basePath) && !path.startsWith(basePath + File.separator))
				throw new ServiceFaultException(SFCM.INVALID_FILE_HANDLE.getMessage(handle));
		} catch (IOException e)
		{
			throw new ServiceFaultException(e.getMessage(), e);
		}
	}
}
