/*
 * A plain holder for an article's title, publish date, picture URL and a list of strings, with a
 * getter and a setter for each field.
 */
package cn.lorvaria.sincityassist.data;

import java.util.List;

public class NewsDetailInfo {
	private String title;
	private String pubdate;
	private String litpic;
	private List<String> list;

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getPubdate() { return pubdate; }
	public void setPubdate(String pubdate) { this.pubdate = pubdate; }
	public String getLitpic() { return litpic; }
	public void setLitpic(String litpic) { this.litpic = litpic; }
	public List<String> getList() { return list; }
	public void setList(List<String> list) { this.list = list; }
}
