// Stand-in for the maker's sign-in library (UVerifyPhoneActivity): one-tap carrier verification
// can't be had, so it is the same plain phone sign-in as UserLoginActivity.
package com.jalbedor.login.ui;

public class UVerifyPhoneActivity extends UserLoginActivity {
}
