package org.sytavik.wbpalmstar.engine;

import com.google.gson.Gson;

/**
 * Stand-in for the hybrid engine's shared Gson instance.
 */
public class DataHelper {
	public static Gson gson = new Gson();
}
