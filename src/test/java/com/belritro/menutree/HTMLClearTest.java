package com.belritro.menutree;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HTMLClearTest {
	@Test
	public void aValidityBeforeNowIsEarlierAndOneAfterIsNot() {
		String now = "2026-12-16 21:00:00:123";
		assertEquals(-1, HTMLClear.comparTime("2026-12-16 20:59:59", now));
		assertEquals(1, HTMLClear.comparTime("2027-01-01 00:00:00", now));
		assertEquals(-1, HTMLClear.comparTime("2026-12-15", now));
	}
}
