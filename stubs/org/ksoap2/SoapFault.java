// Stand-in for the ksoap2-android class of the same name, written for this project.
// A soap:Fault reply; an IOException so the app's catch (IOException) blocks handle it.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

	private static final long serialVersionUID = 1L;

	public final String faultcode;
	public final String faultstring;

	public SoapFault(String faultcode, String faultstring) {
		super(faultstring != null && !faultstring.isEmpty() ? faultstring
				: "SOAP fault" + (faultcode != null ? " " + faultcode : ""));
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}
}
