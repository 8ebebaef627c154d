// Stand-in for the Sohu Changyan comments SDK's submit answer.
package com.sohu.cyan.android.sdk.http.response;

public class SubmitResp {
	public long id;
}
