/*
 * Keeps login state: loginSuccess stores the user through HeNanUser and sets the IS_LOGIN
 * preference flag, and isLogin reads that flag, opening LoginActivity and returning false when it
 * is not set.
 */
package com.torbetro.henanyaoxie.utils;

import android.content.Context;
import android.content.Intent;

import com.torbetro.henanyaoxie.activity.LoginActivity;
import com.torbetro.henanyaoxie.bean.HeNanUser;

public class LoginHandleUtils {

	public static void loginSuccess(HeNanUser user) {
		saveUser(user);
		SPUtil.setShareBooleanData("IS_LOGIN", true);
	}

	public static void saveUser(HeNanUser user) {
		HeNanUser.setUser(user);
	}

	public static boolean isLogin(Context context) {
		if (SPUtil.getShareBooleanData("IS_LOGIN")) {
			return true;
		} else {
			context.startActivity(new Intent(context, LoginActivity.class));
			return false;
		}
	}
}
