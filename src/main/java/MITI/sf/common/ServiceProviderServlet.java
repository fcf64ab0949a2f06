/*
 * Hosts one ServiceProvider behind HTTP POST. init loads the class named by the init-param
 * provider and initialises it. doPost parses the XML request into a DOM, lets the provider fill a
 * fresh response document and writes that document out as text/xml. A ServiceFaultException
 * becomes status 500 with its message as plain text, while parser or transformer failures become a
 * ServletException. destroy hands deinit to the provider if one was created.
 */
package MITI.sf.common;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Hosts the service provider named by the init-param "provider": each POST carries one XML request, as the body or as
 * the multipart part "Request" (a multipart request is handed on for its other parts), and gets the provider's
 * XML response.
 */
public class ServiceProviderServlet extends HttpServlet
{

	private ServiceProvider provider;

	@Override
	public void init() throws ServletException
	{
		try
		{
			// The class needs a no-argument constructor. A missing class, a wrong constructor or a
			// failing initProvider makes init throw ServletException, and the servlet is then not
			// put into service.
			provider = (ServiceProvider) Class.forName(getInitParameter("provider")).getDeclaredConstructor().newInstance();
			provider.initProvider(new ServiceProviderEnvironment());
		} catch (ReflectiveOperationException | ServiceFaultException e)
		{
			throw new ServletException(e.getMessage(), e);
		}
	}

	@Override
	public void destroy()
	{
		if (provider != null)
			provider.deinit();
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		String contentType = request.getContentType();
		// Only multipart/form-data counts as multipart; any other or missing content type makes
		// the whole body the request XML.
		boolean multipart = contentType != null && contentType.startsWith("multipart/form-data");
		try (InputStream in = multipart ? request.getPart("Request").getInputStream() : request.getInputStream())
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			// Turning off external entities and external DTD loading stops the parser from reading
			// files or URLs that the request names.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document responseDocument = builder.newDocument();
			// The HttpServletRequest is passed on only for multipart requests, so the provider can
			// read other parts such as File; a plain body gives it null. Each call gets a random
			// UUID as its id.
			provider.executeServiceCall(builder.parse(in).getDocumentElement(), multipart ? request : null, responseDocument,
					UUID.randomUUID().toString());
			// The content type is set before the body is written, because headers can no longer
			// change once output is committed.
			response.setContentType("text/xml");
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(responseDocument),
					new StreamResult(response.getOutputStream()));
		} catch (ServiceFaultException e)
		{
			// A fault thrown by the provider comes before any output, so the status and type can
			// still be set.
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			response.setContentType("text/plain;charset=UTF-8");
			response.getWriter().print(e.getMessage());
		} catch (ParserConfigurationException | SAXException | TransformerException e)
		{
			throw new ServletException(e.getMessage(), e);
		}
	}
}
