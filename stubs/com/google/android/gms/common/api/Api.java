// Stand-in for Play services' Api (Play services can't run here): names an API a client uses.
package com.google.android.gms.common.api;

public final class Api {
	final String name;

	public Api(String name) {
		this.name = name;
	}
}
