/*
 * Carries one saved article between CollectDao and the screens, with one field for each column of
 * the collect table except _id. The fields shortTitle and desc map to the columns shorttitle and
 * description; the other fields share their column's name.
 */
package cn.lorvaria.sincityassist.data;

public class CollectData {
	private int aid;
	private String title;
	private String shortTitle;
	private String desc;
	private String pubdate;
	private String litpic;
	private String arcurl;

	public int getAid() { return aid; }
	public void setAid(int aid) { this.aid = aid; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getShortTitle() { return shortTitle; }
	public void setShortTitle(String shortTitle) { this.shortTitle = shortTitle; }
	public String getDesc() { return desc; }
	public void setDesc(String desc) { this.desc = desc; }
	public String getPubdate() { return pubdate; }
	public void setPubdate(String pubdate) { this.pubdate = pubdate; }
	public String getLitpic() { return litpic; }
	public void setLitpic(String litpic) { this.litpic = litpic; }
	public String getArcurl() { return arcurl; }
	public void setArcurl(String arcurl) { this.arcurl = arcurl; }
}
