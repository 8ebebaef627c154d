/*
 * Shows the about screen: the app's label and version name, both read through the package manager,
 * with a back button that closes it.
 */
package cn.lorvaria.sincityassist;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		((TextView) findViewById(R.id.tv_title)).setText("关于");
		PackageManager pm = getPackageManager();
		((TextView) findViewById(R.id.tv_app_name)).setText(getApplicationInfo().loadLabel(pm));
		// Stays empty if the package lookup fails, so the version line then shows only its fixed
		// prefix.
		String version = "";
		try {
			// Looks up the app's own package, with no extra flags, only to read its versionName.
			version = pm.getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		((TextView) findViewById(R.id.tv_version)).setText("版本 " + version);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
