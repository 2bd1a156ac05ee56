/*
 * Checks the SDK and Offers API identifiers from Config, and that OFFERS_SERVER equals the
 * fallback address URL-encoded in the default charset.
 */
package com.velteno.liboffers.config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.net.URLEncoder;

public class ConfigTest {
	
	@Test
	public void givesSDKAndOffersAPIIdentifiers() throws Exception {
		assertEquals("offers-2.2-393", Config.getSDKString());
		assertEquals("offersapi-1.5", Config.getOffersAPIString());
		assertEquals(URLEncoder.encode(Config.OFFERS_SERVER_FALLBACK, Config.DEFAULT_CHARSET), Config.OFFERS_SERVER);
	}
	
}
