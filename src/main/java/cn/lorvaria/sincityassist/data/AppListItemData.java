/*
 * Holds one app entry: an id, a token, a title and a picture URL. PhoneassistAdapter shows only
 * the title and the picture.
 */
package cn.lorvaria.sincityassist.data;

public class AppListItemData {
	private int id;
	private String token;
	private String title;
	private String litpic;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getToken() { return token; }
	public void setToken(String token) { this.token = token; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getLitpic() { return litpic; }
	public void setLitpic(String litpic) { this.litpic = litpic; }
}
