// Stand-in for Google Sign-In's GoogleSignInAccount: a device account that stands as the signed-in one.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

public class GoogleSignInAccount {

	private final Account mAccount;

	GoogleSignInAccount(Account account) {
		mAccount = account;
	}

	public String getEmail() {
		return mAccount.name;
	}

	public Account getAccount() {
		return mAccount;
	}
}
