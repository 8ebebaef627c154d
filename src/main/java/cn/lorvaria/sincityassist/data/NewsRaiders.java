/*
 * Plain holder for one article list entry: aid, title, litpic, pubdate and description.
 * NetAddress.getTujianData fills it from each object of a JSON "data" array, and the accessors
 * neither check nor convert values.
 */
package cn.lorvaria.sincityassist.data;

public class NewsRaiders {
	private int aid;
	private String title;
	private String litpic;
	private String pubdate;
	private String description;

	public int getAid() { return aid; }
	public void setAid(int aid) { this.aid = aid; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getLitpic() { return litpic; }
	public void setLitpic(String litpic) { this.litpic = litpic; }
	public String getPubdate() { return pubdate; }
	public void setPubdate(String pubdate) { this.pubdate = pubdate; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
}
