// Stand-in for the ksoap2-android class of the same name, written for this project.
// An element with named, ordered properties: a request's method element, or a parsed
// reply element that had child elements (or nothing at all: then it prints "anyType{}").
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

	final String namespace;
	final String name;
	final List<String> names = new ArrayList<>();
	final List<Object> values = new ArrayList<>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	/** Appends a property; a null value is sent as i:null="true". */
	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	public Object getProperty(int index) {
		return values.get(index);
	}

	/** First property with this name; RuntimeException if there is none. */
	public Object getProperty(String name) {
		int i = names.indexOf(name);
		if (i < 0)
			throw new RuntimeException("illegal property: " + name);
		return values.get(i);
	}

	public String getPropertyAsString(int index) {
		return str(getProperty(index));
	}

	public String getPropertyAsString(String name) {
		return str(getProperty(name));
	}

	public int getPropertyCount() {
		return values.size();
	}

	/** ksoap style: name{a=1; b=2; }, so an empty object prints "anyType{}". */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(name).append('{');
		for (int i = 0; i < values.size(); i++)
			sb.append(names.get(i)).append('=').append(values.get(i)).append("; ");
		return sb.append('}').toString();
	}

	private static String str(Object o) {
		return o == null ? null : o.toString();
	}
}
