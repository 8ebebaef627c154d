/*
 * An empty support FragmentActivity subclass that adds no behaviour of its own.
 */
package cn.lorvaria.sincityassist;

import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {
}
