// Stand-in for the ksoap2-android class of the same name, written for this project.
// Writes a SoapObject as the Body's method element and turns the reply's
// <X>Response/<X>Result into SoapPrimitive / SoapObject trees.
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** .NET style (document/literal); kept for the app, the output is the same either way. */
	public boolean dotNet;

	private Object response;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** The first child of the reply's Response element, or null if it had none. */
	public Object getResponse() {
		return response;
	}

	@Override
	protected void writeBody(XmlSerializer xw) throws IOException {
		if (bodyOut == null)
			return;
		SoapObject so = (SoapObject) bodyOut;
		// method element declares its namespace as default, so parameters are unprefixed
		xw.setPrefix("", so.namespace);
		xw.startTag(so.namespace, so.name);
		for (int i = 0; i < so.values.size(); i++) {
			Object v = so.values.get(i);
			xw.startTag(so.namespace, so.names.get(i));
			if (v == null) {
				xw.attribute(XSI, "null", "true");
			} else {
				if (v instanceof String)
					xw.attribute(XSI, "type", "d:string");
				xw.text(v.toString());
			}
			xw.endTag(so.namespace, so.names.get(i));
		}
		xw.endTag(so.namespace, so.name);
	}

	@Override
	protected void clearResponse() {
		response = null;
	}

	@Override
	protected void parseBody(XmlPullParser p) throws IOException, XmlPullParserException {
		Object wrapper = read(p);
		if (wrapper instanceof SoapObject && ((SoapObject) wrapper).getPropertyCount() > 0)
			response = ((SoapObject) wrapper).getProperty(0);
	}

	/**
	 * Reads the element the parser is on (up to its end tag):
	 * child elements -> SoapObject, text -> SoapPrimitive,
	 * nothing (or only whitespace) -> empty SoapObject ("anyType{}"), xsi:nil -> null.
	 */
	static Object read(XmlPullParser p) throws IOException, XmlPullParserException {
		String ns = p.getNamespace();
		String name = p.getName();
		if ("true".equals(p.getAttributeValue(XSI, "nil")) || "true".equals(p.getAttributeValue(XSI, "null"))) {
			skip(p);
			return null;
		}
		SoapObject obj = new SoapObject(ns, "anyType");
		StringBuilder text = new StringBuilder();
		int ev;
		while ((ev = p.next()) != XmlPullParser.END_TAG) {
			if (ev == XmlPullParser.START_TAG)
				obj.addProperty(p.getName(), read(p));
			else if (ev == XmlPullParser.TEXT)
				text.append(p.getText());
			else if (ev == XmlPullParser.END_DOCUMENT)
				throw new XmlPullParserException("unexpected end of document", p, null);
		}
		boolean blank = text.toString().trim().isEmpty();
		if (obj.getPropertyCount() > 0) {
			if (!blank)
				throw new XmlPullParserException("Malformed input: Mixed content", p, null);
			return obj;
		}
		return blank ? obj : new SoapPrimitive(ns, name, text.toString());
	}
}
