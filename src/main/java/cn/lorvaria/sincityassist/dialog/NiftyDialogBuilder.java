/*
 * Dialog subclass that adds nothing beyond the plain Dialog constructor.
 */
package cn.lorvaria.sincityassist.dialog;

import android.app.Dialog;
import android.content.Context;

public class NiftyDialogBuilder extends Dialog {
	public NiftyDialogBuilder(Context context) {
		super(context);
	}
}
