// Stand-in for the ksoap2-android class of the same name, written for this project.
// Holds the SOAP 1.1 envelope frame: writes Envelope/Header/Body and reads the reply's frame.
package org.ksoap2;

import java.io.IOException;

import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapEnvelope {

	/** SOAP 1.1, the only version served. */
	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";

	/** Elements written into the SOAP Header, in order; null entries are skipped. */
	public Element[] headerOut;

	/** The object written into the Body. */
	protected Object bodyOut;

	protected final int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** Writes the whole request envelope (no XML declaration). */
	public void write(XmlSerializer xw) throws IOException {
		xw.setPrefix("i", XSI);
		xw.setPrefix("d", XSD);
		xw.setPrefix("c", ENC);
		xw.setPrefix("v", ENV);
		xw.startTag(ENV, "Envelope");
		xw.startTag(ENV, "Header");
		if (headerOut != null) {
			for (Element e : headerOut) {
				if (e != null)
					e.write(xw);
			}
		}
		xw.endTag(ENV, "Header");
		xw.startTag(ENV, "Body");
		writeBody(xw);
		xw.endTag(ENV, "Body");
		xw.endTag(ENV, "Envelope");
	}

	/** Writes the Body content; subclasses fill it in. */
	protected void writeBody(XmlSerializer xw) throws IOException {
	}

	/**
	 * Reads a reply envelope. A soap:Fault in the Body is thrown as SoapFault
	 * (an IOException); otherwise parseBody is called on the Body's first element.
	 */
	public void parse(XmlPullParser p) throws IOException, XmlPullParserException {
		clearResponse();
		p.nextTag();
		p.require(XmlPullParser.START_TAG, ENV, "Envelope");
		p.nextTag();
		if (p.getEventType() == XmlPullParser.START_TAG && ENV.equals(p.getNamespace())
				&& "Header".equals(p.getName())) {
			skip(p);
			p.nextTag();
		}
		p.require(XmlPullParser.START_TAG, ENV, "Body");
		if (p.nextTag() == XmlPullParser.END_TAG)
			return; // empty Body
		if (ENV.equals(p.getNamespace()) && "Fault".equals(p.getName()))
			throw readFault(p);
		parseBody(p);
	}

	/** Reads the Body's first element (parser is on its start tag). */
	protected void parseBody(XmlPullParser p) throws IOException, XmlPullParserException {
		skip(p);
	}

	/** Forgets any earlier reply. */
	protected void clearResponse() {
	}

	private static SoapFault readFault(XmlPullParser p) throws IOException, XmlPullParserException {
		String code = null;
		String text = null;
		while (p.nextTag() == XmlPullParser.START_TAG) {
			String n = p.getName();
			if ("faultcode".equals(n))
				code = p.nextText();
			else if ("faultstring".equals(n))
				text = p.nextText();
			else
				skip(p);
		}
		return new SoapFault(code, text);
	}

	/** Skips the element whose start tag the parser is on, ending on its end tag. */
	public static void skip(XmlPullParser p) throws IOException, XmlPullParserException {
		int depth = 1;
		while (depth > 0) {
			switch (p.next()) {
			case XmlPullParser.START_TAG:
				depth++;
				break;
			case XmlPullParser.END_TAG:
				depth--;
				break;
			case XmlPullParser.END_DOCUMENT:
				throw new XmlPullParserException("unexpected end of document", p, null);
			default:
				break;
			}
		}
	}
}
