/*
 * A SAX handler downloads an XML app list from a URL built from string resources. It collects the
 * attributes of each "app" element into four parallel lists, so one index refers to the same app
 * in all of them. Entries whose store link contains this app's package name are left out. parseXML
 * throws when no entry was collected.
 */
package com.template.text.on.pics.promotion;

import android.content.Context;

import com.template.text.on.pics.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

public class PromoWallParser extends DefaultHandler {

	String SERVER_ADDRESS_PREFIX;
	String serverXMLLocation = "";
	public ArrayList<String> appTitles = new ArrayList<String>();
	public ArrayList<String> appCategories = new ArrayList<String>();
	public ArrayList<String> appIconLinks = new ArrayList<String>();
	public ArrayList<String> appMarketLinks = new ArrayList<String>();
	/**
	 * Values of the current app element, set in startElement and stored in endElement.
	 */
	String title, icon, category, marketLink;
	boolean samePackageNameFound = false;
	/**
	 * Number of entries added, equal to the size of each list.
	 */
	public int sizeOfLists = 0;

	Context context;

	public PromoWallParser(Context context) {
		this.context = context;
		SERVER_ADDRESS_PREFIX = context.getString(R.string.cross_promotion_link);
		// URL = link prefix + directory + File.separator + file name.
		serverXMLLocation = SERVER_ADDRESS_PREFIX + context.getString(R.string.cross_promotion_directory) + File.separator + context.getString(R.string.cross_promotion_xml);

	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		super.startElement(uri, localName, qName, attributes);

		// Tag names match case-insensitively, and missing attributes become "", so the lists never
		// hold null.
		if (qName.equalsIgnoreCase("app")) {

			icon = attributes.getValue("gameIconLink") != null ? attributes
					.getValue("gameIconLink") : "";
			marketLink = attributes.getValue("googlePlayLink") != null ? attributes
					.getValue("googlePlayLink") : "";
			category = attributes.getValue("template") != null ? attributes
					.getValue("template") : "";
			title = attributes.getValue("title") != null ? attributes
					.getValue("title") : "";
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		super.endElement(uri, localName, qName);
		if (qName.equalsIgnoreCase("app")) {
			// Compares the packagenames
			if (marketLink.toLowerCase().contains(
					context.getPackageName().toLowerCase())) {
				samePackageNameFound = true;
			} else {
				appTitles.add(title);
				appIconLinks.add(icon);
				appMarketLinks.add(marketLink);
				appCategories.add(category);
				sizeOfLists++;
			}
		}
	}

	// External entities are never loaded from the downloaded XML
	@Override
	public InputSource resolveEntity(String publicId, String systemId)
			throws IOException, SAXException {
		return new InputSource(new StringReader(""));
	}

	public synchronized void parseXML() throws Exception {

		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser parser = factory.newSAXParser();

		// Wraps the SAX1 parser so this handler can serve as both content handler and entity
		// resolver.
		ParserAdapter parserAdapter = new ParserAdapter(parser.getParser());
		parserAdapter.setContentHandler(this);
		parserAdapter.setEntityResolver(this);
		InputSource inputSource;
		// The stream closes when the block ends. Any exception is caught here, so entries parsed
		// before a failure are kept.
		try (InputStream in = new URL(serverXMLLocation).openStream()) {
			inputSource = new InputSource(in);
			inputSource.setEncoding("UTF-8");
			parserAdapter.parse(inputSource);
		} catch (Exception e) {

		}
		// No entries, whether from a failure, an empty list or all being filtered out, is reported
		// by throwing a plain Exception, which PromoWall maps to −1.
		if (sizeOfLists == 0)
			throw new Exception();
	}
}
