// Stand-in for the ksoap2-android class of the same name, written for this project.
// POSTs a SOAP 1.1 envelope with java.net.HttpURLConnection and parses the reply into it.
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {

	/** Connect and read timeout used when none is given, in ms. */
	public static final int DEFAULT_TIMEOUT = 20000;

	private final String url;
	private final int timeout;

	public HttpTransportSE(String url) {
		this(url, DEFAULT_TIMEOUT);
	}

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	/**
	 * Sends the envelope and reads the reply into it. An HTTP error status or a
	 * soap:Fault throws IOException (SoapFault carries the fault string).
	 */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		byte[] body = serialize(envelope);
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try {
			con.setConnectTimeout(timeout);
			con.setReadTimeout(timeout);
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestProperty("SOAPAction", soapAction == null ? "" : soapAction);
			con.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			con.setFixedLengthStreamingMode(body.length);
			try (OutputStream out = con.getOutputStream()) {
				out.write(body);
			}
			int status = con.getResponseCode();
			if (status >= 400) {
				// .NET sends faults with status 500: prefer the fault string if there is one
				try (InputStream err = con.getErrorStream()) {
					if (err != null)
						envelope.parse(parser(err));
				} catch (SoapFault f) {
					throw f;
				} catch (IOException | XmlPullParserException | RuntimeException ignored) {
					// not a SOAP reply; report the status below
				}
				throw new IOException("HTTP request failed, HTTP status: " + status + " " + con.getResponseMessage());
			}
			try (InputStream in = con.getInputStream()) {
				envelope.parse(parser(in));
			}
		} finally {
			con.disconnect();
		}
	}

	private static byte[] serialize(SoapEnvelope envelope) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		KXmlSerializer xw = new KXmlSerializer();
		xw.setOutput(bos, "UTF-8");
		envelope.write(xw);
		xw.flush();
		String xml = bos.toString("UTF-8") + "\r\n";
		return xml.getBytes("UTF-8");
	}

	private static XmlPullParser parser(InputStream in) throws XmlPullParserException {
		KXmlParser p = new KXmlParser();
		p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		p.setInput(in, null);
		return p;
	}
}
