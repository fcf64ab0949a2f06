/*
 * DOM helpers. appendNewElement creates a namespaced element in the owner document and attaches
 * it, as the root or under a parent, and returns it for further filling. setElementValue replaces
 * an element's text.
 */
package MITI.util;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlUtil
{

	/**
	 * Creates the document's root element.
	 */
	public static Element appendNewElement(Document document, String ns, String name)
	{
		Element element = document.createElementNS(ns, name);
		document.appendChild(element);
		return element;
	}

	public static Element appendNewElement(Element parent, String ns, String name)
	{
		Element element = parent.getOwnerDocument().createElementNS(ns, name);
		parent.appendChild(element);
		return element;
	}

	public static void setElementValue(Element element, String value)
	{
		element.setTextContent(value);
	}
}
