package cn.lorvaria.sincityassist;

/**
 * The mini-game page: the same web screen as GGWebActivity.
 */
public class CordovaActivity extends GGWebActivity {
}
