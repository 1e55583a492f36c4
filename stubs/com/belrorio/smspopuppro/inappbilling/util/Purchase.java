/*
 * STAND-IN for a Google Play in-app purchase (see IabHelper). The stand-in service makes none.
 */
package com.belrorio.smspopuppro.inappbilling.util;

public class Purchase {

	String mSku;

	public String getSku() {
		return mSku;
	}
}
