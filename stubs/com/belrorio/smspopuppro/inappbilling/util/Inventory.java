/*
 * STAND-IN for the Google Play in-app billing inventory (see IabHelper): the stand-in service
 * sells nothing, so the inventory holds no purchase.
 */
package com.belrorio.smspopuppro.inappbilling.util;

public class Inventory {

	public boolean hasPurchase(String sku) {
		return false;
	}
}
