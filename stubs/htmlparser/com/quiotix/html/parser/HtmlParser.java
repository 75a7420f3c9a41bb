/*
 * Stand-in for the HTML parser library whose package this is: that library is not served by
 * Maven Central. Only what the delegate calls is here; the parsing is handed on to jsoup.
 */
package com.quiotix.html.parser;

import java.io.IOException;
import java.io.InputStream;

import org.jsoup.Jsoup;

public class HtmlParser
{
	private final InputStream in;

	public HtmlParser(InputStream in)
	{
		this.in = in;
	}

	/* Parses the whole stream into a document */
	public HtmlDocument HtmlDocument() throws IOException
	{
		return new HtmlDocument(Jsoup.parse(in, null, ""));
	}
}
