// A small stand-in for xUtils 2, written for this project: a failed DbUtils call (checked, as the callers catch it).
package com.lidroid.xutils.exception;

public class DbException extends Exception {
	private static final long serialVersionUID = 1L;

	public DbException(Throwable cause) {
		super(cause);
	}
}
