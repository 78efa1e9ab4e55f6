/*
 * Stand-in for the cocos2d-x engine's native library (libcocos2dlua), not the engine: it runs Lua 5.4
 * scripts and implements the LuaBridge natives. Lua calls Java with callJava(name, ...), which calls
 * NativeCall.call(name, ptrState) with Lua's arguments at 1..n and returns what setResult* pushed.
 * Java calls Lua back through the global handler onNativeCall(funcID, ...). One recursive lock
 * guards the Lua state, as calls come from the UI thread and from the login check's thread.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <lua.h>
#include <lauxlib.h>
#include <lualib.h>

static JavaVM *s_vm;
static jclass s_nativeCall;
static jmethodID s_call;
static lua_State *s_L;
static pthread_mutex_t s_lock;

static int callJava(lua_State *L)
{
	JNIEnv *env;
	(*s_vm)->GetEnv(s_vm, (void **)&env, JNI_VERSION_1_6);
	jstring name = (*env)->NewStringUTF(env, luaL_checkstring(L, 1));
	lua_remove(L, 1);
	int n = lua_gettop(L);
	(*env)->CallStaticVoidMethod(env, s_nativeCall, s_call, name, (jlong)(intptr_t)L);
	if ((*env)->ExceptionCheck(env))
	{
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
	(*env)->DeleteLocalRef(env, name);
	return lua_gettop(L) - n;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	JNIEnv *env;
	s_vm = vm;
	(*vm)->GetEnv(vm, (void **)&env, JNI_VERSION_1_6);
	s_nativeCall = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "org/cocos2dx/cpp/NativeCall"));
	s_call = (*env)->GetStaticMethodID(env, s_nativeCall, "call", "(Ljava/lang/String;J)V");

	pthread_mutexattr_t attr;
	pthread_mutexattr_init(&attr);
	pthread_mutexattr_settype(&attr, PTHREAD_MUTEX_RECURSIVE);
	pthread_mutex_init(&s_lock, &attr);

	s_L = luaL_newstate();
	luaL_openlibs(s_L);
	lua_register(s_L, "callJava", callJava);
	return JNI_VERSION_1_6;
}

static void pushString(JNIEnv *env, lua_State *L, jstring str)
{
	if (str == NULL)
	{
		lua_pushnil(L);
		return;
	}
	const char *chars = (*env)->GetStringUTFChars(env, str, NULL);
	lua_pushstring(L, chars);
	(*env)->ReleaseStringUTFChars(env, str, chars);
}

/* A Lua error is printed and the run goes on. */
static void report(int status)
{
	if (status != LUA_OK)
	{
		fprintf(stderr, "Lua error: %s\n", lua_tostring(s_L, -1));
		fflush(stderr);
	}
}

/* Calls onNativeCall(funcID, [n,] strings...) with the number n when given and count strings. */
static void callHandler(JNIEnv *env, jint funcID, const jint *n, int count, jstring s1, jstring s2, jstring s3)
{
	pthread_mutex_lock(&s_lock);
	int top = lua_gettop(s_L);
	lua_getglobal(s_L, "onNativeCall");
	lua_pushinteger(s_L, funcID);
	if (n != NULL)
		lua_pushinteger(s_L, *n);
	jstring strs[] = {s1, s2, s3};
	for (int i = 0; i < count; i++)
		pushString(env, s_L, strs[i]);
	report(lua_pcall(s_L, 1 + (n != NULL) + count, 0, 0));
	lua_settop(s_L, top);
	pthread_mutex_unlock(&s_lock);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_LuaBridge_nativeCallLua(JNIEnv *env, jclass cls, jint funcID)
{
	callHandler(env, funcID, NULL, 0, NULL, NULL, NULL);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_LuaBridge_nativeCallLuaI(JNIEnv *env, jclass cls, jint funcID, jint n)
{
	callHandler(env, funcID, &n, 0, NULL, NULL, NULL);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_LuaBridge_nativeCallLuaIS(JNIEnv *env, jclass cls, jint funcID, jstring str)
{
	callHandler(env, funcID, NULL, 1, str, NULL, NULL);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_LuaBridge_nativeCallLuaISSS(JNIEnv *env, jclass cls, jint funcID,
		jstring str1, jstring str2, jstring str3)
{
	callHandler(env, funcID, NULL, 3, str1, str2, str3);
}

JNIEXPORT jstring JNICALL Java_org_cocos2dx_cpp_LuaBridge_getArgString(JNIEnv *env, jclass cls, jlong ptrState, jint nArg)
{
	const char *str = lua_tostring((lua_State *)(intptr_t)ptrState, nArg);
	return str == NULL ? NULL : (*env)->NewStringUTF(env, str);
}

JNIEXPORT jdouble JNICALL Java_org_cocos2dx_cpp_LuaBridge_getArgNumber(JNIEnv *env, jclass cls, jlong ptrState, jint nArg)
{
	return lua_tonumber((lua_State *)(intptr_t)ptrState, nArg);
}

JNIEXPORT jint JNICALL Java_org_cocos2dx_cpp_LuaBridge_getArgCount(JNIEnv *env, jclass cls, jlong ptrState)
{
	return lua_gettop((lua_State *)(intptr_t)ptrState);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_LuaBridge_setResultNumber(JNIEnv *env, jclass cls, jlong ptrState, jdouble value)
{
	lua_pushnumber((lua_State *)(intptr_t)ptrState, value);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_LuaBridge_setResultBool(JNIEnv *env, jclass cls, jlong ptrState, jboolean value)
{
	lua_pushboolean((lua_State *)(intptr_t)ptrState, value);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_LuaBridge_setResultString(JNIEnv *env, jclass cls, jlong ptrState, jstring value)
{
	pushString(env, (lua_State *)(intptr_t)ptrState, value);
}

/* Cocos2dxActivity.runScript: runs a script file and answers what it returns, as a string, or null. */
JNIEXPORT jstring JNICALL Java_org_cocos2dx_lib_Cocos2dxActivity_runScript(JNIEnv *env, jclass cls, jstring path)
{
	pthread_mutex_lock(&s_lock);
	int top = lua_gettop(s_L);
	const char *file = (*env)->GetStringUTFChars(env, path, NULL);
	int status = luaL_loadfile(s_L, file);
	(*env)->ReleaseStringUTFChars(env, path, file);
	if (status == LUA_OK)
		status = lua_pcall(s_L, 0, 1, 0);
	report(status);
	const char *result = status == LUA_OK ? luaL_tolstring(s_L, -1, NULL) : NULL;
	jstring answer = result == NULL || lua_isnil(s_L, -2) ? NULL : (*env)->NewStringUTF(env, result);
	lua_settop(s_L, top);
	pthread_mutex_unlock(&s_lock);
	return answer;
}
