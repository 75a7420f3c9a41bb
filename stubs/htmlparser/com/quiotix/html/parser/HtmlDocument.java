/*
 * Stand-in for the HTML parser library's parsed document (see HtmlParser): walks the tags that
 * jsoup found, in document order.
 */
package com.quiotix.html.parser;

import java.util.HashMap;
import java.util.Map;

import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class HtmlDocument
{
	private final Document doc;

	HtmlDocument(Document doc)
	{
		this.doc = doc;
	}

	/* Hands each tag, with its lower-case name and attributes, to the visitor */
	public void accept(HtmlVisitor visitor)
	{
		for (Element e : doc.getAllElements())
		{
			Map<String, String> attributes = new HashMap<String, String>();
			for (Attribute a : e.attributes())
				attributes.put(a.getKey().toLowerCase(), a.getValue());
			visitor.visitTag(e.tagName().toLowerCase(), attributes);
		}
	}
}
