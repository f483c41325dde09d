/*
 * Stand-in for Google's ads SDK, which is not served here: a request carries nothing, since no
 * ad is fetched from a network.
 */
package com.google.android.gms.ads;

public class AdRequest {

	AdRequest() {
	}

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
