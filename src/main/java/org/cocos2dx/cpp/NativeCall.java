/*
 * Dispatches a call by name to the private static LuaBridge method that takes one long, caching
 * each Method after its first lookup. Any failure, such as an unknown name or an exception thrown
 * inside the handler, is logged and reported as JavaError.
 */
package org.cocos2dx.cpp;

import com.dataeye.DCAgent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.HashMap;

public class NativeCall 
{
	static HashMap<String, Method> methodList = new HashMap<String, Method>();
	
	static void call(String funcName, long ptrState)
	{
		try
		{
			Method method = methodList.get(funcName);
			if (method == null)
			{
				method = LuaBridge.class.getDeclaredMethod(funcName, long.class);
				// Needed because the LuaBridge handlers are private.
				method.setAccessible(true);
				methodList.put(funcName, method);
			}
			
			method.invoke(null, ptrState);
		}
		catch(Exception e)
		{
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			
			String msg = sw.toString();
			AppActivity.logDebug(msg);
			
			DCAgent.reportError("JavaError", msg);
		}
	}
}
