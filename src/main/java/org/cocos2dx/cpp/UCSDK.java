/*
 * Connects the SdkHelper calls to the UCGameSdk: init registers an event receiver and starts SDK
 * setup, and the SDK's callbacks on that receiver carry login, logout and exit results back to the
 * listeners the caller supplied. A login asked for before setup has finished is held back by
 * m_isLoginAfterInit and sent from the init-success handler. When the SDK reports a session id,
 * the login counts only after the login server confirms it over HTTP. The account id from that
 * reply is kept and attached to every payment. Each listener is used once and cleared after its
 * first success or failure.
 */
package org.cocos2dx.cpp;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.UCLogLevel;
import cn.uc.gamesdk.open.UCOrientation;
import cn.uc.gamesdk.param.SDKParams;

public class UCSDK extends SdkHelper {
	public static String LoginURL = "https://203.0.113.10/loginsdk/ReceiveClientService";
	/**
	 * Single receiver shared by all calls; it holds the pending listeners, and its handlers write
	 * the outer login and init fields.
	 */
	private EventReceiver m_receiver = new EventReceiver();
	private boolean m_isLogined = false;
	private boolean m_isInitSdk = false;
	/**
	 * Set by login() when init has not yet succeeded; onInitSucc consumes it and issues the
	 * postponed login.
	 */
	private boolean m_isLoginAfterInit = false;
	/**
	 * Stays null until the login server confirms a session; recharge sends it as accountId.
	 */
	private String m_accountID = null;

	private class EventReceiver extends SDKEventReceiver {
		/**
		 * Set by login or switchAccount and nulled after its first outcome, so a second request
		 * made before the first finishes replaces the earlier listener, which is then never
		 * called.
		 */
		public OnLoginListener m_loginListener = null;
		public OnExitListener m_exitListener = null;

		@Subscribe(event = 1)
		private void onInitSucc() {
			m_isInitSdk = true;
			if (AppActivity.IsDebug)
				AppActivity.showToastText("初始化成功");

			// login was requested before init finished
			if (m_isLoginAfterInit) {
				// Cleared before the login is posted so a repeated init success does not log in
				// twice.
				m_isLoginAfterInit = false;
				AppActivity.sendHandleListener(new AppActivity.HandlerListener() {
					@Override
					public void onCall() {
						try {
							// A thrown exception is only reported, so the pending listener stays
							// set until an SDK login event arrives.
							UCGameSdk.defaultSdk().login(AppActivity.s_instance, null);
						} catch (Exception e) {
							AppActivity.reportException(e);
						}
					}
				});
			}
		}

		@Subscribe(event = 2)
		private void onInitFailed(String desc) {
			m_isInitSdk = false;
			if (AppActivity.IsDebug)
				AppActivity.showToastText("初始化失败:" + desc);
		}

		@Subscribe(event = 4)
		private void onLoginSucc(String sid) {
			if (AppActivity.IsDebug)
				AppActivity.logDebug("登录成功");

			// verify the sid with the login server; response lines: status, ..., account id
			SdkHelper.httpRequestGet(LoginURL, "sid=" + sid,
					new OnHttpResponse() {
						@Override
						public void onSuccess(String result) {
							AppActivity.showDebugToastText(result);
							String[] strList = result.split("\n");
							// The first reply line decides the result and the third is the account
							// id: for "1\nx\n12345" the login succeeds with account "12345", while
							// any other first line counts as failure.
							if (strList[0].equals("1")) {
								m_isLogined = true;
								m_accountID = strList[2];

								if (m_loginListener != null) {
									m_loginListener.onSuccess(m_accountID);
									m_loginListener = null;
								}
							} else {
								m_isLogined = false;
								if (m_loginListener != null) {
									m_loginListener.onFail();
									m_loginListener = null;
								}
							}
						}

						@Override
						public void onFail(int code) {
							m_isLogined = false;
							if (m_loginListener != null) {
								m_loginListener.onFail();
								m_loginListener = null;
							}
						}
					});
		}

		@Subscribe(event = 5)
		private void onLoginFailed(String desc) {
			if (AppActivity.IsDebug)
				AppActivity.logDebug("登录失败:" + desc);
			m_isLogined = false;
			if (m_loginListener != null) {
				m_loginListener.onFail();
				m_loginListener = null;
			}
		}

		@Subscribe(event = 13)
		private void onLogoutSucc() {
			if (AppActivity.IsDebug)
				AppActivity.logDebug("退出账号成功");
			m_isLogined = false;

			// A finished logout immediately opens SDK login again, so the listener stored by
			// switchAccount receives the result of this new login through onLoginSucc or
			// onLoginFailed.
			try {
				UCGameSdk.defaultSdk().login(AppActivity.s_instance, null);
			} catch (Exception e) {
				AppActivity.reportException(e);
			}
		}

		@Subscribe(event = 14)
		private void onLogoutFailed() {
			if (AppActivity.IsDebug)
				AppActivity.logDebug("退出账号失败");

			// m_isLogined is left as it was, so the previous account still counts as logged in.
			if (m_loginListener != null) {
				m_loginListener.onFail();
				m_loginListener = null;
			}
		}

		@Subscribe(event = 15)
		private void onExitSucc() {
			// Only a completed exit reaches the listener; a cancelled exit leaves it stored until
			// the next exitGame replaces it.
			if (m_exitListener != null) {
				m_exitListener.onExit();
				m_exitListener = null;
			}
		}

		@Subscribe(event = 16)
		private void onExitCanceled() {

		}
	}

	@Override
	public String getSdkID() {
		return "UCSDK";
	}

	@Override
	public void init(AppActivity activity) {

		// Registering before initSdk puts the receiver in place for the init result events.
		UCGameSdk.defaultSdk().registeSDKEventReceiver(m_receiver);

		GameParamInfo gpi = new GameParamInfo();
		gpi.setCpId(0);
		gpi.setGameId(0);
		gpi.setEnablePayHistory(true);
		gpi.setEnableUserChange(true);
		gpi.setOrientation(UCOrientation.LANDSCAPE);

		SDKParams sdkParams = new SDKParams();
		sdkParams.put("logLevel", UCLogLevel.DEBUG);
		sdkParams.put("debugMode", false);
		sdkParams.put("gameParams", gpi);
		try {
			UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
		} catch (AliLackActivityException e) {
			AppActivity.reportException(e);
		}
	}

	@Override
	public void login(OnLoginListener listener) {
		try {
			m_receiver.m_loginListener = listener;
			// Before init succeeds only the flag is set; the SDK login call waits for onInitSucc.
			if (m_isInitSdk) {
				UCGameSdk.defaultSdk().login(AppActivity.s_instance, null);
			} else {
				m_isLoginAfterInit = true;
			}
		} catch (Exception e) {
			AppActivity.reportException(e);
		}
	}

	@Override
	public void switchAccount(OnLoginListener listener) {
		try {
			m_receiver.m_loginListener = listener;
			// The outcome reaches the listener later: a successful logout starts a fresh login,
			// and a failed one reports failure.
			UCGameSdk.defaultSdk().logout(AppActivity.s_instance, null);
		} catch (Exception e) {
			AppActivity.reportException(e);
		}
	}

	@Override
	public boolean isLogined() {
		return m_isLogined;
	}

	@Override
	public String getAccount() {
		return m_accountID;
	}

	@Override
	public void destroy() {
		// After this, SDK events no longer update the login state or reach any listener.
		UCGameSdk.defaultSdk().unregisterSDKEventReceiver(m_receiver);
	}

	@Override
	public void recharge(RechargeInfo info) {
		try {
			SDKParams params = new SDKParams();
			params.put("orderId", info.orderID);
			params.put("price", info.price);
			params.put("itemName", info.itemName);
			params.put("desc", info.desc);
			params.put("roleId", info.roleID);
			params.put("roleName", info.roleName);
			params.put("serverId", info.serverID);
			// Null when no server-confirmed login has happened yet.
			params.put("accountId", m_accountID);
			UCGameSdk.defaultSdk().pay(AppActivity.s_instance, params);
		} catch (Exception e) {
			AppActivity.reportException(e);
		}
	}

	@Override
	public void exitGame(OnExitListener listener) {
		try {
			m_receiver.m_exitListener = listener;
			UCGameSdk.defaultSdk().exit(AppActivity.s_instance, null);
		} catch (Exception e) {
			AppActivity.reportException(e);
		}
	}

	/**
	 * Used by both loginGameServer and logRoleLevel; level and creation time are passed to the SDK
	 * as Long objects.
	 */
	void logRoleInfo(RoleInfo roleInfo) {
		try {
			if (AppActivity.IsDebug)
				AppActivity.logDebug(roleInfo.toString());
			SDKParams params = new SDKParams();
			params.put("roleId", roleInfo.roleID);
			params.put("roleName", roleInfo.roleName);
			params.put("roleLevel", Long.valueOf(roleInfo.roleLevel));
			params.put("roleCTime", Long.valueOf(roleInfo.createTime));
			params.put("zoneId", roleInfo.serverID);
			params.put("zoneName", roleInfo.serverName);
			UCGameSdk.defaultSdk().submitRoleData(AppActivity.s_instance, params);
		} catch (Exception e) {
			AppActivity.reportException(e);
		}
	}

	@Override
	public void loginGameServer(RoleInfo roleInfo) {
		logRoleInfo(roleInfo);
	}

	@Override
	public void logRoleLevel(RoleInfo roleInfo) {
		logRoleInfo(roleInfo);
	}
}
