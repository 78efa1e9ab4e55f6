package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

public class DataEyeTest extends GameTest {
	@Test
	public void currenciesReportTheDifferenceOnly() throws Exception {
		// Each pair is the old value, then the new one. Gold 100 to 80 logs lost 20, left 80;
		// diamond 5 to 9 logs gain 4, left 9; vigor 3 to 3 logs nothing. The reason passed is
		// null.
		lua("callJava('logRoleGold', 100, 80) callJava('logRoleDiamond', 5, 9)"
				+ " callJava('logRoleVigor', 3, 3) callJava('logRoleDestinyDan', 2, 1)");
		assertEquals(Arrays.asList("DCCoin.lost: null, Gold, 20, 80", "DCCoin.gain: null, Diamond, 4, 9",
				"DCCoin.lost: null, DestinyDan, 1, 1"), logs("DataEye"));
	}

	@Test
	public void itemsReportWhatWasGotOrConsumed() throws Exception {
		// Item 5 of type 2 going from 1 to 3 is a get of 2; going from 3 to 1 is a consume of 2; 1
		// to 1 logs nothing.
		lua("callJava('logRoleItem', 5, 2, 1, 3) callJava('logRoleItem', 5, 2, 3, 1) callJava('logRoleItem', 5, 2, 1, 1)");
		assertEquals(Arrays.asList("DCItem.get: 5, 2, 2, null", "DCItem.consume: 5, 2, 2, null"), logs("DataEye"));
	}

	@Test
	public void stagesBeginPassWithStarsAndFail() throws Exception {
		lua("callJava('logStartStage', '1-1') callJava('logPassStage', '1-1', '3') callJava('logFailStage', '1-2', 'timeout')");
		List<String> logs = logs("DataEye");
		assertEquals("DCLevels.begin: 1-1", logs.get(0));
		assertEquals("DCLevels.complete: 1-1", logs.get(1));
		// The map's order is not fixed, so its entries are checked separately.
		assertTrue(logs.get(2).startsWith("DCEvent.onEvent: PassStageStar, {"));
		assertTrue(logs.get(2).contains("id=1-1") && logs.get(2).contains("star=3"));
		assertEquals("DCAgent.uploadNow: sending", logs.get(3));
		assertEquals("DCLevels.fail: 1-2, timeout", logs.get(4));
	}

	@Test
	public void eventsTakeOneOrTwoArguments() throws Exception {
		// The three-argument call logs nothing.
		lua("callJava('logEvent', 'open') callJava('logEvent', 'open', 'shop') callJava('logEvent', 'a', 'b', 'c')");
		assertEquals(Arrays.asList("DCEvent.onEvent: open", "DCEvent.onEvent: open, shop"), logs("DataEye"));
	}

	@Test
	public void parametersAnswerTheLoadedValueOrTheDefault() throws Exception {
		Path params = Files.createTempFile("params", ".properties");
		Files.writeString(params, "welcome=hi there\nmaxVigor=120\n");
		System.setProperty("dataeye.params", params.toString());
		// Numbers come back as Lua floats, so 120 reads 120.0 and the default 5 reads 5.0.
		assertEquals("hi there|none|120.0|5.0", lua("callJava('updateConfigParams') return"
				+ " callJava('getDCParameterString', 'welcome', 'hello') .. '|' .. callJava('getDCParameterString', 'missing', 'none')"
				+ " .. '|' .. callJava('getDCParameterNumber', 'maxVigor', 1) .. '|' .. callJava('getDCParameterNumber', 'missing', 5)"));
	}

	@Test
	public void errorReportIsShownInDebugBuilds() throws Exception {
		AppActivity.IsDebug = true;
		try {
			lua("callJava('reportError', 'Crash', 'stack text')");
			idle(0);
		} finally {
			// Restored even if the script throws, so later tests run with debug toasts off.
			AppActivity.IsDebug = false;
		}
		assertEquals("DCAgent.reportError: Crash, stack text", logs("DataEye").get(0));
		assertEquals("stack text", ShadowToast.getTextOfLatestToast());
	}
}
