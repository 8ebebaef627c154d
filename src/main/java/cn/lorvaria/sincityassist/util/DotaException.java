/*
 * Checked exception that passes a message, a cause, both or neither to Exception.
 */
package cn.lorvaria.sincityassist.util;

public class DotaException extends Exception {
	/**
	 * generate UID
	 */
	private static final long serialVersionUID = 1L;

	// Constructors
	public DotaException() {

	}

	public DotaException(String msg, Throwable throwable) {
		super(msg, throwable);
	}

	public DotaException(String msg) {
		super(msg);
	}

	public DotaException(Throwable throwable) {
		super(throwable);
	}
}
