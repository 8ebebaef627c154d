// Stand-in for the dyd ad SDK's ad answer (read with Gson).
package com.example.dydlibrary.utils;

public class DydResultData {
	private DydAd[] ad;

	public DydAd[] getAd() {
		return ad;
	}
}
