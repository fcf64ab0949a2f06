package MITI.util.xml;

import javax.xml.XMLConstants;

import org.w3c.dom.Element;

public class SoapUtil
{

	public static final String NS_FILEACCESS = "urn:MITI:sf:FileAccess";
	public static final String NS_COMMON = "urn:MITI:sf:Common";

	/**
	 * Declares the namespace on the element, with the last part of its name as the prefix.
	 */
	public static void addNamespaceAttribute(Element element, String ns)
	{
		// "urn:MITI:sf:Common" is declared as xmlns:Common; a URI without ':' uses the whole URI
		// as the prefix.
		element.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:" + ns.substring(ns.lastIndexOf(':') + 1), ns);
	}
}
