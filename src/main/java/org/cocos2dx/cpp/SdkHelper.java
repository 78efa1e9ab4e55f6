/*
 * Base class for a platform SDK adapter. Subclasses supply login, payment, account switching and
 * role reporting. This class keeps the current role and provides a default exit-confirmation
 * dialog and a background HTTP GET helper. RoleInfo and RechargeInfo turn the newline-split arrays
 * built in LuaBridge into named fields, and the listener interfaces carry results back to their
 * callers. setRoleInfo must run before setRoleLevel has any effect, because the level is written
 * into the stored role.
 */
package org.cocos2dx.cpp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class SdkHelper {
	
	/**
	 * Null until setRoleInfo is called; setRoleLevel checks for null and does nothing in that
	 * case.
	 */
	RoleInfo m_roleInfo = null;
	
	public abstract void init(AppActivity activity);
	public abstract void destroy();
	public abstract boolean isLogined();
	/**
	 * Returns false by default, so adapters that have no guest accounts report every login as
	 * normal.
	 */
	public boolean isUserTourist(){ return false; }
	public abstract String getAccount();
	public abstract String getSdkID();
	public abstract void recharge(RechargeInfo rechargeInfo);
	public abstract void login(OnLoginListener onLoginListener);
	public abstract void loginGameServer(RoleInfo roleInfo);
	public void setRoleInfo(RoleInfo roleInfo) { m_roleInfo = roleInfo; }
	/**
	 * Stores the level as a decimal string in the current role, then has the subclass report the
	 * whole updated role.
	 */
	public void setRoleLevel(int level) 
	{
		if (m_roleInfo != null)
		{
			m_roleInfo.roleLevel = level+"";
			logRoleLevel(m_roleInfo); 
		}
	}
	public abstract void logRoleLevel(RoleInfo roleInfo);
	/**
	 * Optional hooks that do nothing by default; a subclass overrides the ones its SDK supports.
	 */
	public void logout() {}
	public abstract void switchAccount(OnLoginListener onLoginListener);
	public void showFloatMenuView(){};
	public void hideFloatMenuView(){};
	public void updateStep(String serverID, String serverName, String roleID, int stepID, String stepDesc){};
	
	/**
	 * Shows a confirmation dialog on AppActivity.s_instance, so it needs a live activity. Only the
	 * positive button calls listener.onExit; the negative one just dismisses the dialog, and
	 * touches outside it do not close it.
	 */
	public void exitGame(final OnExitListener listener)
	{
		Dialog alertDialog = new AlertDialog.Builder(AppActivity.s_instance)
		.setTitle("系统提示")
		.setMessage("确定要退出游戏吗？")
		.setPositiveButton("确定", 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						listener.onExit();
					}
				})
		.setNegativeButton("取消", 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
		.create();
		
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}
	
	public static class RoleInfo
	{
		//"serverID\nserverName\nroleID\nroleName\nroleLevel\ncreateTime"
		public String serverID;
		public String serverName;
		public String roleID;
		public String roleName;
		public String roleLevel;
		public String createTime;
		
		/**
		 * Needs at least six entries, in the order serverID, serverName, roleID, roleName,
		 * roleLevel, createTime. A shorter array throws ArrayIndexOutOfBoundsException, and extra
		 * entries are ignored.
		 */
		public RoleInfo(String[] info)
		{
			serverID = info[0];
			serverName = info[1];
			roleID = info[2];
			roleName = info[3];
			roleLevel = info[4];
			createTime = info[5];
		}
		
		@Override
	    public String toString(){
	        return "serverID:" + serverID + ", serverName:" + serverName + ", roleID=" + roleID + 
	        	", roleName:" + roleName+ ", roleLevel:" + roleLevel + ", createTime:" + createTime;
	    }
	} 
	
	public static class RechargeInfo
	{
		//"serverID\nroleID\nroleName\nroleLevel\nitemName\norderID\nprice\ndesc"
		public String roleID;
		public String roleName;
		public String roleLevel;
		public String itemName;
		public String orderID;
		public String price;
		public String desc;
		public String serverID;

		/**
		 * Reads eight positional entries. The array order differs from the field order here:
		 * serverID comes first in the array.
		 */
		public RechargeInfo(String[] info) {
			serverID = info[0];
			roleID = info[1];
			roleName = info[2];
			roleLevel = info[3];
			itemName = info[4];
			orderID = info[5];
			price = info[6];
			desc = info[7];
		}
		
		@Override
		public String toString() {
			return "roleID=" + roleID + ", roleName:" + roleName
					+ ", roleLevel:" + roleLevel + ", itemName:" + itemName
					+ ", orderID:" + orderID + ", price:" + price + ", desc:" + desc
					+ ", serverID:" + serverID;
		}
	}
	
	public interface OnLoginListener
	{
		public void onSuccess(String sid);
		public void onFail();
		public void onCancel();
	}
	
	public interface OnExitListener
	{
		public void onExit();
	}
	
	/**
	 * Callbacks run on the worker thread that httpRequestGet starts, not on the caller's thread.
	 */
	public interface OnHttpResponse
	{
		public void onSuccess(String body);
		public void onFail(int code);
	}
	
	
	/**
	 * Runs a GET on a new thread and appends arg after a '?' with no encoding, so arg must already
	 * be a query string such as a=1&b=2. A 200 response body is read in full and passed to
	 * onSuccess. Any other status goes to onFail with that code. Any exception is logged and goes
	 * to onFail(-1). A null onResponse skips the callbacks.
	 */
	public static void httpRequestGet(final String urlStr, final String arg, final OnHttpResponse onResponse)
	{
		new Thread(new Runnable(){
			@Override
			public void run() {
				try
				{
					URL url = new URL(urlStr +"?"+arg);
					HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
					// Asks for an uncompressed body, so the bytes read below are the response as
					// sent.
					urlConnection.setRequestProperty("Accept-Encoding", "identity");
					urlConnection.setRequestMethod("GET");
					urlConnection.setDoInput(true);
					
					int code = urlConnection.getResponseCode();
					if (code == HttpURLConnection.HTTP_OK)
					{
						InputStream inputStream = urlConnection.getInputStream();
						ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
						byte buffer[] = new byte[256];
						while (true)
						{
							int len = inputStream.read(buffer, 0, buffer.length);
							if (len == -1)
								break;
							
							bytestream.write(buffer, 0, len);
						}
						
						// Decodes the bytes with the platform default charset.
						String data = new String(bytestream.toByteArray());
						bytestream.close();
						inputStream.close();
						
						if (onResponse != null)
							onResponse.onSuccess(data);
					}
					else
					{
						if (onResponse != null)
							onResponse.onFail(code);
					}
					urlConnection.disconnect();
				}
				catch(Exception e)
				{
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					e.printStackTrace(pw);
					AppActivity.logDebug(sw.toString());
					if (onResponse != null)
						onResponse.onFail(-1);
				}
			}
		}).start();
	}
}
