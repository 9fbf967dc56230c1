/*
 * Checks a new password and its confirmation. Each method shows one toast for the first rule
 * broken and returns false, or returns true without a toast.
 */
package com.selritra.paradise.util;

import android.content.Context;
import android.text.TextUtils;

import com.selritra.paradise.R;

public class PasswordValidator {

    public static boolean isValidPassword(Context context, String newPass) {
        boolean result = false;

        // Length must be 7 to 23: "abcdef" (6) fails and "abcdefg" (7) passes.
        if(!TextUtils.isEmpty(newPass) && newPass.length() > 6 &&newPass.length()<24) {
            result = true;
        } else {
            ToastUtil.showToast(context, context.getString(R.string.password_length_limit));
        }

        return result;
    }

    public static boolean isValidPasswordConfirm(Context context, String newPass, String confirmNewPass) {
        boolean result = false;

        // Checks run in order: empty new password, empty confirmation, mismatch, then the same
        // length rule as isValidPassword. A mismatch is therefore reported before a bad length.
        if (TextUtils.isEmpty(newPass)) {
            ToastUtil.showToast(context, R.string.update_password_newpass_null);
        } else if (TextUtils.isEmpty(confirmNewPass)) {
            ToastUtil.showToast(context, R.string.update_password_confirmpass_null);
        } else if (!TextUtils.equals(newPass, confirmNewPass)) {
            ToastUtil.showToast(context, R.string.update_password_newpass_error);
        } else if(TextUtils.isEmpty(newPass) || newPass.length() <= 6 || newPass.length()>=24){
            ToastUtil.showToast(context, context.getString(R.string.password_length_limit));
        }else{
            result = true;
        }

        return result;
    }
}
