/*
 * Checked fault that ServiceProviderServlet answers with status 500 and the message as plain text.
 */
package MITI.sf.common;

public class ServiceFaultException extends Exception
{

	public ServiceFaultException(String message)
	{
		super(message);
	}

	public ServiceFaultException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
