/*
 * Holds one banner: the article aid, title and picture URL that ImagePagerAdapter shows and opens.
 */
package cn.lorvaria.sincityassist.data;

public class BannerData {
	private int aid;
	private String title;
	private String litpic;

	public int getAid() { return aid; }
	public void setAid(int aid) { this.aid = aid; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getLitpic() { return litpic; }
	public void setLitpic(String litpic) { this.litpic = litpic; }
}
