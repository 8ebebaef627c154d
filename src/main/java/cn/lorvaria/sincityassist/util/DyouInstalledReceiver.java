/*
 * Handles package added or replaced broadcasts. It resolves the installed package and compares it
 * with ads held in static fields of MainPage and NewsDetailActivity, and with entries in
 * GamedogDyd.pelisrt. On each match it passes the ad's install value, package and version name to
 * HttpUtils.Sendinstall, launches the app and asks GamedogDyd.single to delete the ad. Every
 * matching source repeats these steps independently.
 */
package cn.lorvaria.sincityassist.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import cn.lorvaria.sincityassist.MainPage;
import cn.lorvaria.sincityassist.NewsDetailActivity;

import com.example.dydlibrary.GamedogDyd;
import com.example.dydlibrary.http.HttpUtils;
import com.example.dydlibrary.utils.DydAd;

public class DyouInstalledReceiver extends BroadcastReceiver {//已经安装了应用

	@Override
	public void onReceive(Context mContext, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)
				|| intent.getAction().equals(
						Intent.ACTION_PACKAGE_REPLACED)) {
			// new apk installed
			String installedPackageName = intent.getDataString();
			// Drops the 8-character "package:" scheme: "package:com.example.game" gives
			// "com.example.game".
			String packName = installedPackageName.substring(8,
					installedPackageName.length());

			Log.i("homer", "安装了 :" + packName);

			PackageManager packageManager = mContext.getPackageManager();
			try {
				// Throws NameNotFoundException if the package can't be resolved; the catch below
				// then skips every check.
				PackageInfo pInfo = packageManager.getPackageInfo(packName, 0);

				// Applies only when the ad exists and its flag says it came from this source.
				if(MainPage.hfAd!=null&&MainPage.isFromHF){
					if(MainPage.hfAd.getPackageName().equals(packName)){
						HttpUtils.Sendinstall(MainPage.hfLog.getInstall(), pInfo.packageName, pInfo.versionName );// 回传安装
						startAPPFromPackageName(mContext, pInfo.packageName);
						try{
							// Errors from deleteAd are ignored so the later checks still run.
							GamedogDyd.single.deleteAd(pInfo.packageName);
						}catch(Exception e){
							
						}
					}
				}
				if(MainPage.cpAd!=null&&MainPage.isFromCP){
					if(MainPage.cpAd.getPackageName().equals(packName)){
						HttpUtils.Sendinstall(MainPage.cpLog.getInstall(), pInfo.packageName, pInfo.versionName);// 回传安装
						startAPPFromPackageName(mContext, pInfo.packageName);
						try{
							GamedogDyd.single.deleteAd(pInfo.packageName);
						}catch(Exception e){
							
						}
					}
				}
				if(NewsDetailActivity.hfAd!=null&&NewsDetailActivity.isFromHFDetail){
					if(NewsDetailActivity.hfAd.getPackageName().equals(packName)){
						HttpUtils.Sendinstall(NewsDetailActivity.hfLog.getInstall(), pInfo.packageName, pInfo.versionName);// 回传安装
						startAPPFromPackageName(mContext, pInfo.packageName);
						try{
							GamedogDyd.single.deleteAd(pInfo.packageName);
						}catch(Exception e){
							
						}
					}
				}
				
				if(GamedogDyd.pelisrt!=null &&GamedogDyd.pelisrt.size()>0){
					for(int i=0;i<GamedogDyd.pelisrt.size();i++){
						DydAd ad = GamedogDyd.pelisrt.get(i);
						if(ad.getPackageName().equals(pInfo.packageName)){
							// Requires a finished download whose file is still at its path.
							if(ad.isFinish()&&FileUtils.checkFilePathExists(ad.getPath())){
								// Report and launch are wrapped so a failure there still lets the
								// deletion run.
								try{//这几行不要去掉
									HttpUtils.Sendinstall(ad.getInstall(), pInfo.packageName, pInfo.versionName);
									startAPPFromPackageName(mContext, pInfo.packageName);
								}catch(Exception e){
									
								}
								try{
									GamedogDyd.single.deleteAd(pInfo.packageName);
								}catch(Exception e){
									
								}
							}
						}
					}
				}
				
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

		}
	}
	public static void startAPPFromPackageName(Context context,
            String packagename) {
        Intent intent = getLaunchIntent(context, packagename);
        // getLaunchIntentForPackage gives null for packages with no launcher activity; that case
        // only logs.
        if (intent == null) {
            Log.i("startAPPFromPackageName", "APP not found!");
            return;
        }
        context.startActivity(intent);
    }
	 static public Intent getLaunchIntent(Context context, String pk_name) {
	        return context.getPackageManager().getLaunchIntentForPackage(pk_name);
	    }

}
