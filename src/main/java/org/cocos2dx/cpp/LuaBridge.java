/*
 * Connects Lua script calls to Android code and back. NativeCall reaches the private handlers here
 * by name through reflection and passes each one a Lua state pointer. A handler reads its
 * arguments with the getArg natives, counting from 1, and may return a value with the setResult
 * natives. Work that touches the UI or the SDK is wrapped in a HandlerListener and given to
 * AppActivity.sendHandleListener, while analytics calls run directly in the handler. Login results
 * go back to Lua through callLuaLogin. The shared s_isLogging flag stops a second login or account
 * switch from starting until the SDK listener reports success, failure or cancel.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.text.ClipboardManager;
import android.widget.Toast;

import com.dataeye.DCAccount;
import com.dataeye.DCAgent;
import com.dataeye.DCCoin;
import com.dataeye.DCConfigParams;
import com.dataeye.DCEvent;
import com.dataeye.DCItem;
import com.dataeye.plugin.DCLevels;

import java.util.HashMap;

public class LuaBridge {

	/**
	 * Native entry points that invoke a Lua function by numeric id with no argument, one int, one
	 * string or three strings; the public callLua overloads at the end forward to these.
	 */
	public static native void nativeCallLua(int funcID);
	public static native void nativeCallLuaI(int funcID, int n);
	public static native void nativeCallLuaIS(int funcID, String str);
	public static native void nativeCallLuaISSS(int funcID, String str1, String str2, String str3);
	
	/**
	 * Readers for the arguments of the current Lua call; ptrState is the pointer NativeCall passes
	 * in, and every handler here starts nArg at 1.
	 */
	private static native String 	getArgString(long ptrState, int nArg);
	private static native double 	getArgNumber(long ptrState, int nArg);
	private static native int		getArgCount(long ptrState);
    private static native int		getArgType(long ptrState, int nArg);
    private static native boolean 	getArgBool(long ptrState, int nArg);
	
    /**
     * Setters for the value a handler hands back to Lua, used by isLogined and the two DC
     * parameter getters.
     */
    private static native void setResultNumber(long ptrState, double value);
	private static native void setResultBool(long ptrState, boolean value);
	private static native void setResultString(long ptrState, String value);
	
	public static final int TYPE_NIL = 0;
    public static final int TYPE_INT = 1;
    public static final int TYPE_STR = 2;
    public static final int TYPE_NUMBER = 3;
    public static final int TYPE_BOOL = 4;
    
    /**
     * True while a login or account switch started here is waiting for its listener; every
     * onSuccess, onFail and onCancel below clears it.
     */
    static boolean s_isLogging = false;
    
    /**
     * Sends a Lua error, as title and content, to the analytics error log; debug builds also pass
     * the content to AppActivity.sendErrorMsg.
     */
    private static void reportError(long ptr) {
    	String title = getArgString(ptr, 1);
    	String content = getArgString(ptr, 2);
    	DCAgent.reportError(title, content);
    	if (AppActivity.IsDebug)
    	{
    		AppActivity.sendErrorMsg(content);
    	}
    }
    
	/**
	 * Turns the newline-separated order string from Lua into a RechargeInfo and posts the purchase
	 * to the SDK. The string needs at least eight fields: "a\nb" gives only two entries, so the
	 * RechargeInfo constructor throws, and NativeCall catches and reports that error.
	 */
	private static void recharge(long ptr)
	{
		//"serverID\nroleID\nroleName\nroleLevel\nitemName\norderID\nprice\ndesc"
		String orderInfo = getArgString(ptr, 1);
		// The negative limit keeps trailing empty strings, so an empty desc still gives 8 entries.
		String[] strList = orderInfo.split("\n", -1);
		
		// Declared final so the anonymous listener below can capture it.
		final SdkHelper.RechargeInfo rechargeInfo = new SdkHelper.RechargeInfo(strList);
		
		AppActivity.sendHandleListener(new AppActivity.HandlerListener(){
			@Override
			public void onCall() {
				AppActivity.getSdk().recharge(rechargeInfo);
			}
		});
		
		if (AppActivity.IsDebug)
		{
			AppActivity.logDebug(rechargeInfo.toString());
		}
	}
	
	/**
	 * Reports a login outcome to Lua function 9001 with three strings. Result 1 sends the account
	 * kind ("tourist" or "normal"), the account and the SDK id. Result 2 sends login_cancel. Any
	 * other value, such as the 0 from onFail, sends login_fail.
	 */
	public static void callLuaLogin(int result)
	{
		SdkHelper sdkHelper = AppActivity.getSdk();
		
		if (result == 1)
		{
			if (sdkHelper.isUserTourist())
			{
				nativeCallLuaISSS(9001, "tourist", sdkHelper.getAccount(), sdkHelper.getSdkID());
			}
			else
			{
				nativeCallLuaISSS(9001, "normal", sdkHelper.getAccount(), sdkHelper.getSdkID());
			}
		}
        else if (result == 2)
        {
        	nativeCallLuaISSS(9001, "error", "login_cancel", "");
        } 
        else
        {
        	nativeCallLuaISSS(9001, "error", "login_fail", "");
        }
	}
	
	/**
	 * Reads the text now but writes it to the clipboard inside the posted listener, then shows a
	 * short toast confirming the copy.
	 */
	private static void setTextToClipboard(long ptr)
	{
		final String text = getArgString(ptr, 1);
		AppActivity.sendHandleListener(new AppActivity.HandlerListener(){
			@Override
			public void onCall() {
				ClipboardManager cm = (ClipboardManager) AppActivity.s_instance.getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText(text);
					
				Toast.makeText(AppActivity.s_instance, "复制成功", Toast.LENGTH_SHORT).show();	
			}
		});
	}
	
	/**
	 * Has three cases. An already logged-in user is reported as a success at once. A login still
	 * pending is ignored. Otherwise a new SDK login is started, and its listener reports the
	 * result.
	 */
	private static void login(long ptr)
	{
		SdkHelper sdkHelper = AppActivity.getSdk();
		
		//如果已经登录的话，直接返回登录成功
		if (sdkHelper.isLogined())
		{
			callLuaLogin(1);
		}
		else if(s_isLogging)
		{
			//已经请求登录了，先忽略，直到返回
		}
		else
		{
			// Set before posting, so a second call that arrives before the listener fires falls
			// into the ignore branch above.
			s_isLogging = true;
			// Sets the analytics account type before the SDK login starts.
			DCAccount.setAccountType(1);
			AppActivity.sendHandleListener(new AppActivity.HandlerListener(){
				@Override
				public void onCall() {
					AppActivity.getSdk().login(new SdkHelper.OnLoginListener() {
						
						@Override
						public void onSuccess(String sid) {
							s_isLogging = false;
							
							if (AppActivity.IsDebug)
							{
								AppActivity.logDebug("account:" + sid);
							}
							
							callLuaLogin(1);
						}
						
						@Override
						public void onFail() {
							s_isLogging = false;
							callLuaLogin(0);
						}
						
						@Override
						public void onCancel() {
							s_isLogging = false;
							callLuaLogin(2);
						}
					});
				}
			});
		}
	}
	
	/**
	 * Returns the SDK's current login state to Lua as a boolean.
	 */
	private static void isLogined(long ptrState)
	{
		setResultBool(ptrState, AppActivity.getSdk().isLogined());
	}
	
	/**
	 * Both float-menu handlers ignore their Lua arguments and only forward the request to the SDK
	 * through the handler.
	 */
	private static void showFloatMenuView(long ptrState)
	{
		AppActivity.sendHandleListener(new AppActivity.HandlerListener(){
			@Override
			public void onCall() {
				AppActivity.getSdk().showFloatMenuView();
			}
		});
	}
	
	private static void hideFloatMenuView(long ptrState)
	{
		AppActivity.sendHandleListener(new AppActivity.HandlerListener(){
			@Override
			public void onCall() {
				AppActivity.getSdk().hideFloatMenuView();
			}
		});
	}
	
	/**
	 * Stores the role on the SDK helper before the game-server login, so later setRoleLevel calls
	 * have a role to update. It then logs the account to analytics under roleID and serverName.
	 */
	private static void loginGameServer(long ptrState)
	{
		 //serverID, serverName, roleID, roleName, roleLevel, createTime
		 String argsStr = getArgString(ptrState, 1);
		 // This needs six newline-separated fields. The negative limit keeps an empty trailing
		 // field.
		 String[] strList = argsStr.split("\n", -1);
		 
		 final SdkHelper.RoleInfo roleInfo = new SdkHelper.RoleInfo(strList);
		 AppActivity.getSdk().setRoleInfo(roleInfo);
		 AppActivity.getSdk().loginGameServer(roleInfo);
		 DCAccount.login(roleInfo.roleID, roleInfo.serverName);
	}

	/**
	 * Reads five positional arguments. The step arrives as a Lua number and the int cast cuts off
	 * the fraction, so 3.9 becomes 3.
	 */
	private static void updateStep(long ptrState)
	{
		String serverID = getArgString(ptrState, 1);
		String serverName = getArgString(ptrState, 2);
		String roleID = getArgString(ptrState, 3);
		int stepID = (int)getArgNumber(ptrState, 4);
		String stepDesc = getArgString(ptrState, 5);
		AppActivity.getSdk().updateStep(serverID, serverName, roleID, stepID, stepDesc);
	}
	
	/**
	 * Updates analytics and also the stored role through setRoleLevel; that part does nothing
	 * until loginGameServer has stored a role.
	 */
	private static void logRoleLevel(long ptrState)
	{
		int level = (int)getArgNumber(ptrState, 1);
		DCAccount.setLevel(level);
		AppActivity.getSdk().setRoleLevel(level);

		if (AppActivity.IsDebug)
		{
			AppActivity.logDebug("logRoleLevel:" + level);
		}
	}
	
	//设置玩家金币
	private static void logRoleGold(long ptrState)
	{
		// Lua passes the old total and the new one, and only the difference is logged. For
		// example, 100 then 130 logs a gain of 30 with balance 130, 130 then 100 logs a loss of 30
		// with balance 100, and equal values log nothing.
		int lastGold = (int)getArgNumber(ptrState, 1);
		int currentGold = (int)getArgNumber(ptrState, 2);
		
		if (currentGold > lastGold)
		{
			DCCoin.gain("null", "Gold", currentGold - lastGold, currentGold);
		}
		else if (currentGold < lastGold)
		{
			DCCoin.lost("null", "Gold", lastGold - currentGold, currentGold);
		}
		
		if (AppActivity.IsDebug)
		{
			AppActivity.logDebug("logRoleGold:"+lastGold+", "+currentGold);
		}
	}
	
	//设置玩家钻石
	private static void logRoleDiamond(long ptrState)
	{
		// Uses the same gain or loss rule as logRoleGold, under the Diamond name.
		int lastDiamond = (int)getArgNumber(ptrState, 1);
		int currentDiamond = (int)getArgNumber(ptrState, 2);
		
		if (currentDiamond > lastDiamond)
		{
			DCCoin.gain("null", "Diamond", currentDiamond - lastDiamond, currentDiamond);
		}
		else if (currentDiamond < lastDiamond)
		{
			DCCoin.lost("null", "Diamond", lastDiamond - currentDiamond, currentDiamond);
		}
		
		if (AppActivity.IsDebug)
		{
			AppActivity.logDebug("logRoleDiamond:"+lastDiamond+", "+currentDiamond);
		}
	}
	
	//设置玩家体力
	private static void logRoleVigor(long ptrState)
	{
		// Uses the same gain or loss rule as logRoleGold, under the Vigor name.
		int lastVigor = (int)getArgNumber(ptrState, 1);
		int currentVigor = (int)getArgNumber(ptrState, 2);
		
		if (currentVigor > lastVigor)
		{
			DCCoin.gain("null", "Vigor", currentVigor - lastVigor, currentVigor);
		}
		else if(currentVigor < lastVigor)
		{
			DCCoin.lost("null", "Vigor", lastVigor - currentVigor, currentVigor);
		}
		
		if (AppActivity.IsDebug)
		{
			AppActivity.logDebug("Vigor:"+lastVigor+", "+currentVigor);
		}
	}
	
	//设置玩家DestinyDan
	private static void logRoleDestinyDan(long ptrState)
	{
		// Uses the same gain or loss rule as logRoleGold, under the DestinyDan name.
		int lastDestinyDan = (int)getArgNumber(ptrState, 1);
		int currentDestinyDan = (int)getArgNumber(ptrState, 2);
		
		if (currentDestinyDan > lastDestinyDan)
		{
			DCCoin.gain("null", "DestinyDan", currentDestinyDan - lastDestinyDan, currentDestinyDan);
		}
		else if(currentDestinyDan < lastDestinyDan)
		{
			DCCoin.lost("null", "DestinyDan", lastDestinyDan - currentDestinyDan, currentDestinyDan);
		}
		
		if (AppActivity.IsDebug)
		{
			AppActivity.logDebug("logRoleDestinyDan:"+lastDestinyDan+", "+currentDestinyDan);
		}
	}
	
	private static void logRoleItem(long ptrState)
	{
		// Item id and type are sent to analytics as decimal strings. A higher count is logged as
		// items gained and a lower one as items consumed, so going from 5 to 2 consumes 3.
		int itemID = (int)getArgNumber(ptrState, 1);
		int itemType = (int)getArgNumber(ptrState, 2);
		int lastItemNum = (int)getArgNumber(ptrState, 3);
		int currentItemNum = (int)getArgNumber(ptrState, 4);
		
		if (currentItemNum > lastItemNum)
		{
			DCItem.get(itemID+"", itemType+"", currentItemNum - lastItemNum, "null");
		}
		else if (currentItemNum < lastItemNum)
		{
			DCItem.consume(itemID+"", itemType+"", lastItemNum - currentItemNum, "null");
		}
		
		if (AppActivity.IsDebug)
		{
			AppActivity.logDebug("logRoleItem:"+itemID+", "+itemType+", "+lastItemNum+", "+currentItemNum);
		}
	}

	private static void logStartStage(long ptrState)
	{		
		String stage = getArgString(ptrState, 1);
		DCLevels.begin(stage);
	}
	
	private static void logPassStage(long ptrState)
	{
		// Both the stage and its star count arrive as strings.
		String stage = getArgString(ptrState, 1);
		String star = getArgString(ptrState, 2);
		// Completes the stage, records its stars as a PassStageStar event with the keys id and
		// star, then asks analytics to upload at once.
		DCLevels.complete(stage);
		HashMap<String,String> starMap = new HashMap<String,String>();
		starMap.put("id", stage);
		starMap.put("star", star);
		DCEvent.onEvent("PassStageStar", starMap);
		DCAgent.uploadNow();
		if (AppActivity.IsDebug)
		{
			AppActivity.logDebug("logPassStage:"+stage +", star:"+star);
		}
	}

	private static void logFailStage(long ptrState)
	{		
		String stage = getArgString(ptrState, 1);
		String reason = getArgString(ptrState, 2);
		DCLevels.fail(stage, reason);
		if (AppActivity.IsDebug)
		{
			AppActivity.logDebug("logFailStage:"+stage +", reason:"+reason);
		}
	}
	
	private static void logEvent(long ptrState)
	{
		// Only one argument (name) or two (name and label) are handled; any other count logs
		// nothing.
		int n = getArgCount(ptrState);
		
		if (n == 1)
		{
			//name
			String name = getArgString(ptrState, 1);
			DCEvent.onEvent(name);
			if (AppActivity.IsDebug)
			{
				AppActivity.logDebug("logEvent:"+name);
			}
		}
		else if (n ==2)
		{
			//name, label
			String name = getArgString(ptrState, 1);
			String label = getArgString(ptrState, 2);
			DCEvent.onEvent(name, label);
			if (AppActivity.IsDebug)
			{
				AppActivity.logDebug("logEvent:"+name+", "+label);
			}
		}
	}
	
	private static void updateConfigParams(long ptrState)
	{
		// Asks for a refresh of the DC config parameters that the two getters below read.
		DCConfigParams.update();
	}
	
	/**
	 * Looks up a string config parameter with a default supplied by Lua, and returns the result to
	 * Lua.
	 */
	private static void getDCParameterString(long ptrState)
	{
		String name = getArgString(ptrState, 1);
		String defaultValue = getArgString(ptrState, 2);
		String result = DCConfigParams.getParameterString(name, defaultValue);
		
		setResultString(ptrState, result);
		
		if (AppActivity.IsDebug)
		{
			AppActivity.logDebug("getDCParameterString:"+name+", default:"+defaultValue+", result:"+result);
		}
	}
	
	private static void getDCParameterNumber(long ptrState)
	{
		String name = getArgString(ptrState, 1);
		// The default and the result are both ints, so a fractional default from Lua is cut to an
		// integer before the lookup.
		int defaultValue = (int)getArgNumber(ptrState, 2);
		int result = DCConfigParams.getParameterInt(name, defaultValue);
		
		setResultNumber(ptrState, result);
		
		if (AppActivity.IsDebug)
		{
			AppActivity.logDebug("getDCParameterNumber:"+name+", default:"+defaultValue+", result:"+result);
		}
	}
	
	private static void logout(long ptrState)
	{
		// A logout is posted only when the SDK reports a logged-in user; otherwise the call does
		// nothing.
		if (AppActivity.getSdk().isLogined())
		{
			AppActivity.sendHandleListener(new AppActivity.HandlerListener(){
				@Override
				public void onCall() {
					AppActivity.getSdk().logout();
				}
			});
		}
	}
	
	private static void switchAccount(long ptrState)
	{
		// Shares s_isLogging with login, so a switch is ignored while either one is pending.
		if (!s_isLogging)
		{
			s_isLogging = true;
			
			AppActivity.sendHandleListener(new AppActivity.HandlerListener(){
				@Override
				public void onCall() {
					
					// One listener serves both paths below: each callback clears s_isLogging and
					// reports 1, 0 or 2 through callLuaLogin.
					SdkHelper.OnLoginListener onLoginListener = new SdkHelper.OnLoginListener() {
						
						@Override
						public void onSuccess(String sid) {
							s_isLogging = false;
							callLuaLogin(1);
						}
						
						@Override
						public void onFail() {
							s_isLogging = false;
							callLuaLogin(0);
						}
						
						@Override
						public void onCancel() {
							s_isLogging = false;
							callLuaLogin(2);
						}
					};
							
					// Login state is checked when the posted work runs, not when Lua called. A
					// logged-in user gets switchAccount; otherwise a fresh login starts.
					if (AppActivity.getSdk().isLogined())
					{
						AppActivity.getSdk().switchAccount(onLoginListener);
					}
					else
					{
						AppActivity.getSdk().login(onLoginListener);
					}
				}
			});
		}
	}
	
	private static void exitGame(long ptrState)
	{
		// Reads the activity instance at call time and captures it for the posted exit call.
		final AppActivity activity = AppActivity.s_instance;
		AppActivity.sendHandleListener(new AppActivity.HandlerListener(){
			@Override
			public void onCall() {
				activity.onExitGame();
			}
		});
	}
	
	/**
	 * Public wrappers that let Java code call into Lua by function id without using the natives
	 * directly.
	 */
	public static void callLua(int funcID)
	{
		nativeCallLua(funcID);
	}
	
	public static void callLua(int funcID, int arg)
	{
		nativeCallLuaI(funcID, arg);
	}
	
	public static void callLua(int funcID, String arg)
	{
		nativeCallLuaIS(funcID, arg);
	}
	
	public static void callLua(int funcID, String arg1, String arg2, String arg3)
	{
		nativeCallLuaISSS(funcID, arg1, arg2, arg3);
	}
}
