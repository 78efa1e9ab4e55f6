package cn.uc.gamesdk.param;

import java.util.HashMap;

/** Stand-in for the UC game SDK's parameters: named values handed to an SDK call. */
public class SDKParams extends HashMap<String, Object> {
}
