package com.landarel.now.Interfaces;

/**
 * Callback contract that reports an invalid email or an invalid handle during sign-up.
 */
public interface OnSignUpState {
	public void onInvalidEmail();
	public void onInvalidHandle();
}
