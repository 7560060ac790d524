// Stand-in for Google Sign-In's GoogleSignIn: the signed-in account is the device's first Google ("com.google") account.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Context;

public class GoogleSignIn {

	// null when the device has no Google account.
	public static GoogleSignInAccount getLastSignedInAccount(Context context) {
		if(AccountManager.get(context).getAccountsByType("com.google").length == 0) return null;
		return new GoogleSignInAccount();
	}
}
