// Stand-in for Play services' Scope (Play services can't run here): names an access scope.
package com.google.android.gms.common.api;

public final class Scope {
	final String uri;

	public Scope(String uri) {
		this.uri = uri;
	}
}
