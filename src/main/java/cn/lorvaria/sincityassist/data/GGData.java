/*
 * Names one file to download and gives its URL. It is Serializable, so GGWebActivity can put it in
 * an intent extra for DownloadServices.
 */
package cn.lorvaria.sincityassist.data;

import java.io.Serializable;

public class GGData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String url;

	public GGData(String name, String url) {
		this.name = name;
		this.url = url;
	}

	public String getName() { return name; }
	public String getUrl() { return url; }
}
