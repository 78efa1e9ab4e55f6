package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.UCGameSdk;

import org.junit.Test;

public class UCSDKTest extends GameTest {
	@Test
	public void loginWithAKnownSidReachesLuaAndStays() throws Exception {
		idle(UCGameSdk.INIT_MILLIS);
		lua("callJava('login')");
		assertEquals("9001 normal 10001 UCSDK", await("return calls[1]"));
		assertEquals("true", lua("return tostring(callJava('isLogined'))"));
		// logged in already: answered at once, with no second sign-in
		assertEquals("9001 normal 10001 UCSDK", lua("callJava('login') return calls[2]"));
	}

	@Test
	public void loginFailsForAnUnknownOrAnEmptySid() throws Exception {
		idle(UCGameSdk.INIT_MILLIS);
		System.setProperty("uc.sid", "stranger");
		lua("callJava('login')");
		// An unknown sid gets server status 0; the trailing space is the empty last field.
		assertEquals("9001 error login_fail ", await("return calls[1]"));
		System.setProperty("uc.sid", "");
		lua("callJava('login')");
		// An empty sid fails inside the stub SDK, without reaching the server, yet Lua sees the
		// same error.
		assertEquals("9001 error login_fail ", await("return calls[2]"));
		assertEquals("false", lua("return tostring(callJava('isLogined'))"));
	}

	@Test
	public void loginBeforeTheSdkInitHasAnsweredWaitsForIt() throws Exception {
		lua("callJava('login')");
		// The stub fails any login made before init, so success here shows that UCSDK holds the
		// login until init answers.
		idle(0);
		assertEquals("9001 normal 10001 UCSDK", await("return calls[1]"));
	}

	@Test
	public void switchAccountSignsInAgain() throws Exception {
		lua("callJava('login')");
		await("return calls[1]");
		System.setProperty("uc.sid", "player-sid");
		lua("callJava('switchAccount')");
		assertEquals("9001 normal 10002 UCSDK", await("return calls[2]"));
	}

	@Test
	public void logoutFromTheSdkMenuSignsInAgainWithTheNewAccount() throws Exception {
		lua("callJava('login')");
		await("return calls[1]");
		System.setProperty("uc.sid", "player-sid");
		// what the SDK's own menu does: UCSDK signs in again with no login listener
		UCGameSdk.defaultSdk().logout(controller.get(), null);
		// Polls until the automatic sign-in completes; "and … or nil" gives nil until then.
		await("return callJava('isLogined') and 'yes' or nil");
		assertEquals("9001 normal 10002 UCSDK", lua("callJava('login') return calls[2]"));
	}

	@Test
	public void logoutAndTheOptionalHooksRunWithoutErrors() throws Exception {
		lua("callJava('login')");
		await("return calls[1]");
		lua("callJava('logout') callJava('showFloatMenuView') callJava('hideFloatMenuView')"
				+ " callJava('updateStep', '1', 'Server 1', 'r1', 3, 'tutorial')");
		idle(0);
		assertEquals("[DCAccount.setAccountType: 1]", logs("DataEye").toString());
	}

	@Test
	public void rechargeWithAnEmptyDescriptionReachesThePaymentUnpaid() throws Exception {
		lua("callJava('login')");
		await("return calls[1]");
		// The escaped newlines reach Lua as \n and split the argument into fields; the last field
		// is empty.
		lua("callJava('recharge', 's1\\nr1\\nHero\\n3\\nGems\\nORDER-7\\n6\\n')");
		idle(0);
		// Entry 0 is the SDK's initSdk line, so the payment is entry 1.
		String pay = logs("UCGameSdk").get(1);
		assertTrue(pay, pay.startsWith("pay ") && pay.contains("orderId=ORDER-7") && pay.contains("accountId=10001")
				&& pay.endsWith(": unpaid"));
	}

	@Test
	public void roleDataIsSentOnEnteringAServerAndAgainWithANewLevel() throws Exception {
		lua("callJava('loginGameServer', '1\\nServer 1\\nr1\\nHero\\n1\\n1700000000') callJava('logRoleLevel', 5)");
		assertTrue(logs("UCGameSdk").get(1).contains("roleLevel=1"));
		assertTrue(logs("UCGameSdk").get(2).contains("roleLevel=5"));
		assertEquals("DCAccount.login: r1, Server 1", logs("DataEye").get(0));
		assertEquals("DCAccount.setLevel: 5", logs("DataEye").get(1));
	}

	@Test
	public void exitGameFinishesTheActivity() throws Exception {
		lua("callJava('exitGame')");
		idle(0);
		assertTrue(controller.get().isFinishing());
	}
}
