package com.selbezo;

import com.velnora.cb.usemars.MarsControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The rule the update check rests on: versions compare part by part, as numbers. */
@RunWith(RobolectricTestRunner.class)
public class VersionRuleTest {

	@Test
	public void versionsCompareByNumericParts() {
		assertEquals(0, MarsControl.compareVersion("1.0.0", "1.0.0"));
		assertEquals(1, MarsControl.compareVersion("1.0.10", "1.0.9"));
		assertEquals(-1, MarsControl.compareVersion("1.0.5", "2.0.0"));
		assertEquals(0, MarsControl.compareVersion("1.0", "1.0.0"));
		assertEquals(1, MarsControl.compareVersion("1.0.0.1", "1.0"));
	}
}
