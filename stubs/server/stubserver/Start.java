package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone would, against ApiServer: opens one screen (system property "screen",
 * default MainPage), lets the network answers arrive, saves target/screens/SCREEN.png and prints the
 * visible texts. Run: mvn -B -q test -Dtest=stubserver.Start -Dsurefire.failIfNoSpecifiedTests=false [-Dscreen=X]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Start {
	@BeforeClass
	public static void server() {
		ApiServer.start();
	}

	@Test
	public void start() throws Exception {
		ApiServer.start();
		String screen = System.getProperty("screen", "MainPage");
		if (screen.isEmpty() || screen.startsWith("$"))
			screen = "MainPage";
		// The launcher intent, with sample extras that the other screens read.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.putExtra("typeid", 31982).putExtra("type", "typeid").putExtra("title", "盈利任务")
				.putExtra("sid", 31307).putExtra("aid", "101").putExtra("litpic", "http://img.example/p1.png")
				.putExtra("webtitle", "小游戏").putExtra("weburl", "http://h5.example/game.html")
				.putExtra("url", "http://video.example/v701-1.mp4");
		Class<? extends Activity> cls = Class.forName("cn.lorvaria.sincityassist." + screen).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		// Real time for the answers, and the same time on the looper's clock for frames and timers.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
		View decor = activity.getWindow().getDecorView();
		if (decor.getWidth() == 0 || decor.getHeight() == 0) {
			decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, 1080, 1920);
		}
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File(System.getProperty("basedir", "."), "target/screens/" + screen + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		System.out.println("Screen " + screen + " saved to " + file);
		texts(decor);
	}

	private static void texts(View v) {
		if (!v.isShown())
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println("  " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i));
	}
}
