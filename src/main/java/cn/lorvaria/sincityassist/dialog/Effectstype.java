/*
 * Enumerates dialog effect types; only Fadein is declared.
 */
package cn.lorvaria.sincityassist.dialog;

public enum Effectstype {
	Fadein
}
