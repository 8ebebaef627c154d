package cn.lorvaria.sincityassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.ImageView;

import java.util.concurrent.Callable;

import org.junit.Test;

import cn.lorvaria.sincityassist.view.AutoScrollViewPager;

public class MainPageTest extends AppTest {

	@Test
	public void startShowsBannerFromServer() throws Exception {
		final MainPage page = start(MainPage.class, new Intent(Intent.ACTION_MAIN));
		final AutoScrollViewPager pager = (AutoScrollViewPager) page.findViewById(R.id.tuijian_pager);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getAdapter() != null && pager.getChildCount() > 0
						&& ((ImageView) pager.getChildAt(0)).getDrawable() != null;
			}
		});
		assertEquals(Integer.MAX_VALUE, pager.getAdapter().getCount());
		assertNotNull(((ImageView) pager.getChildAt(0)).getDrawable());
	}
}
