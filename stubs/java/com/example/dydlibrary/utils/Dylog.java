// Stand-in for the dyd ad SDK's report addresses of an ad (read with Gson).
package com.example.dydlibrary.utils;

public class Dylog {
	private String show, click, down, install;

	public String getShow() {
		return show;
	}

	public String getClick() {
		return click;
	}

	public String getDown() {
		return down;
	}

	public String getInstall() {
		return install;
	}
}
