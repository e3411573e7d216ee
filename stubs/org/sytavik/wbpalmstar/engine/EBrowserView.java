package org.sytavik.wbpalmstar.engine;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the hybrid engine's page view: it keeps, in order, the JavaScript that plug-ins
 * hand to the page, instead of running it in a web view.
 */
public class EBrowserView {

	private final List<String> scripts = new ArrayList<String>();

	public void loadUrl(String javascript) {
		Log.i("EBrowserView", javascript);
		scripts.add(javascript);
	}

	public List<String> getScripts() {
		return scripts;
	}
}
