// Stand-in for the dyd ad SDK's ad (read with Gson).
package com.example.dydlibrary.utils;

public class DydAd {
	private String title, desc, imageUrl, linkUrl, packageName, install, path;
	private boolean finish;
	private Dylog log;

	public Dylog getLog() {
		return log;
	}

	public String getInstall() {
		return install;
	}

	public void setInstall(String install) {
		this.install = install;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getPackageName() {
		return packageName;
	}

	public boolean isFinish() {
		return finish;
	}

	public void setFinish(boolean finish) {
		this.finish = finish;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
