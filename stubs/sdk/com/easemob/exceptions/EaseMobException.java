// Stand-in for the EaseMob IM SDK 2.x: the checked exception of IM operations.
package com.easemob.exceptions;

public class EaseMobException extends Exception {

	public EaseMobException(String message) {
		super(message);
	}
}
