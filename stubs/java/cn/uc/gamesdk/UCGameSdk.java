package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.param.SDKParams;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the UC game SDK, not the SDK: sign-in gives the sid named by the system property
 * uc.sid (default "guest"), payment answers unpaid. Events are posted on the main thread to the
 * registered receivers' @Subscribe methods: 1 init, 4 login (sid), 5 login failed, 13 logout,
 * 14 logout failed, 15 exit. Init answers after INIT_MILLIS, as the SDK's own init takes a while,
 * and a login before that fails.
 */
public class UCGameSdk {
	public static final long INIT_MILLIS = 100;
	private static final String TAG = "UCGameSdk";
	private static final UCGameSdk s_sdk = new UCGameSdk();
	private final List<SDKEventReceiver> m_receivers = new CopyOnWriteArrayList<SDKEventReceiver>();
	private boolean m_isInited = false;
	private boolean m_isLogined = false;

	public static UCGameSdk defaultSdk() {
		return s_sdk;
	}

	public void registeSDKEventReceiver(SDKEventReceiver receiver) {
		m_receivers.add(receiver);
	}

	public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
		m_receivers.remove(receiver);
	}

	public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
		if (activity == null)
			throw new AliLackActivityException();
		Log.i(TAG, "initSdk " + params);
		m_isInited = false;
		post(1, null, INIT_MILLIS);
	}

	public void login(Activity activity, SDKParams params) {
		// No login screen appears here; the real SDK shows its own sign-in view before answering.
		String sid = System.getProperty("uc.sid", "guest");
		m_isLogined = m_isInited && !sid.isEmpty();
		post(m_isLogined ? 4 : 5, m_isLogined ? sid : "no sid or not initialised", 0);
	}

	public void logout(Activity activity, SDKParams params) {
		post(m_isLogined ? 13 : 14, null, 0);
		m_isLogined = false;
	}

	public void exit(Activity activity, SDKParams params) {
		// Posts the exit event at once; the real SDK first shows its exit confirmation.
		post(15, null, 0);
	}

	public void submitRoleData(Activity activity, SDKParams params) {
		Log.i(TAG, "submitRoleData " + params);
	}

	public void pay(Activity activity, SDKParams params) {
		// Posts no event, so pay-result receivers never run; the real SDK shows its payment
		// screen.
		Log.i(TAG, "pay " + params + ": unpaid");
	}

	private void post(final int event, final String arg, long delayMillis) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				m_isInited |= event == 1;
				for (SDKEventReceiver receiver : m_receivers) {
					for (Method method : receiver.getClass().getDeclaredMethods()) {
						Subscribe subscribe = method.getAnnotation(Subscribe.class);
						if (subscribe != null && subscribe.event() == event) {
							try {
								method.setAccessible(true);
								if (method.getParameterTypes().length == 1)
									method.invoke(receiver, arg);
								else
									method.invoke(receiver);
							} catch (Exception e) {
								Log.e(TAG, "event " + event, e);
							}
						}
					}
				}
			}
		}, delayMillis);
	}
}
