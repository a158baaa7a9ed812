/*
 * Expects ClientConfigFactory.isProductMode() to report true in the test setup.
 */
package com.valvalio.mq.client.config;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ClientConfigFactoryTest {

	@Test
	public void productModeIsReadFromMqClientXml() {
		assertTrue(ClientConfigFactory.isProductMode());
	}
}
