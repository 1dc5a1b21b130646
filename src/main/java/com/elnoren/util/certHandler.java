package com.elnoren.util;

import com.elnoren.document.bookCert;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler of a book certificate: the text of its BookKey element becomes the key of the
 * bookCert.
 */
public class certHandler extends DefaultHandler {

	private final bookCert cert = new bookCert();
	private final StringBuilder text = new StringBuilder();

	public bookCert getBookCert() {
		return cert;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String name = localName == null || localName.length() == 0 ? qName : localName;
		if ("BookKey".equalsIgnoreCase(name)) {
			cert.setBookKey(text.toString().trim());
		}
	}
}
