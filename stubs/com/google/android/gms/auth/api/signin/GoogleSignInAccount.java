// Stand-in for Google Sign-In's GoogleSignInAccount: stands for the signed-in device account (the callers only pass it on).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

	GoogleSignInAccount() {
	}
}
