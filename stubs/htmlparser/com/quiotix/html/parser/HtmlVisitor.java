/*
 * Stand-in for the HTML parser library's visitor type (see HtmlParser).
 */
package com.quiotix.html.parser;

import java.util.Map;

public abstract class HtmlVisitor
{
	/* Called for each tag of the document */
	public abstract void visitTag(String name, Map<String, String> attributes);
}
