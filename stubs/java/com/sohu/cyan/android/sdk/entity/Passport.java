// Stand-in for the Sohu Changyan comments SDK's commenter.
package com.sohu.cyan.android.sdk.entity;

public class Passport {
	public String img_url;
	public String nickname;
}
