// Stand-in for the Baidu search SDK's ReverseGeoCodeResult: the address of a point.
package com.baidu.mapapi.search.geocode;

public class ReverseGeoCodeResult {
	private String address;

	public String getAddress() {
		return address;
	}
}
