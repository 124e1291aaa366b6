package com.taltevo.android.tools;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import com.taltevo.android.manager.ToastManager;

import java.util.regex.Pattern;

public class ValidatorUtil {
    /**
     * A phone number without its region code: digits only, 5 to 15 of them (the longest number
     * E.164 allows), so numbers of every region the sign-in screen offers pass.
     */
    private static final Pattern PHONE = Pattern.compile("^\\d{5,15}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");

    public static boolean isPhoneNumber(String phone) {
        return null != phone && PHONE.matcher(phone).matches();
    }

    public static boolean isEmail(String email) {
        return null != email && EMAIL.matcher(email.trim()).matches();
    }

    /**
     * Caps the field at max characters. Input beyond the cap is cut and msg is shown as a toast.
     */
    public static void lengthFilter(final Context context, EditText editText, final int max, final String msg) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                CharSequence result = super.filter(source, start, end, dest, dstart, dend);
                if (null != result) {
                    ToastManager.showToastShort(context, msg);
                }
                return result;
            }
        }});
    }
}
