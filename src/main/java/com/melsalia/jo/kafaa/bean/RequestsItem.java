/*
 * Pairs a String key with a list of ComplexJSONItem entries. toString prints both; the list uses
 * ArrayList's own formatting, which shows each element's toString inside brackets, and an unset
 * list prints as null.
 */
package com.melsalia.jo.kafaa.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RequestsItem implements Serializable {
	private ArrayList<ComplexJSONItem> requestItems;
	private String key;

	public ArrayList<ComplexJSONItem> getRequestItems() {
		return requestItems;
	}

	public void setRequestItems(ArrayList<ComplexJSONItem> requestItems) {
		this.requestItems = requestItems;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return "RequestsItem{" +
				"requestItems=" + requestItems +
				", key='" + key + '\'' +
				'}';
	}
}
