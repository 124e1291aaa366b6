/*
 * Validates phone, name, password and confirmation input from EditText fields, and supplies
 * region-code defaults and an email pattern check. Each check returns true only when the input
 * passes. On failure it shows a short toast with a message from the app's string resources, using
 * the application context from TaltevoApp, so callers only branch on the result. Region helpers
 * fall back to code 86 and display string +86 when region data is missing.
 */
package com.taltevo.android.tools;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.rest.region.RegionCodeDTO;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginUtils {
    /**
     * Logging tag, set to the fully qualified class name in the static initializer.
     */
    private static final String TAG;

    static {
        TAG = LoginUtils.class.getName();
    }

    public LoginUtils() {
    }

    /**
     * Empty input shows the phone-null toast. A number rejected by ValidatorUtil.isPhoneNumber
     * shows the correct-phone toast. Only a number that passes returns true.
     */
    public static boolean checkPhone(EditText editText) {
        Context context = TaltevoApp.getContext();
        String phone = editText.getText().toString();
        if (phone == null) {
        } else if ("".equals(phone)) {
        } else if (!ValidatorUtil.isPhoneNumber(phone)) {
            ToastManager.showToastShort(context, context.getString(R.string.toast_sign_in_correct_phone));
            return false;
        } else {
            return true;
        }
        ToastManager.showToastShort(context, context.getString(R.string.toast_sign_in_phone_null));
        return false;
    }

    public static boolean checkNameAndPwd(EditText nameEdit, EditText passwordEdit) {
        // A null field returns false after logging, without a toast.
        if (nameEdit == null) {
        } else if (passwordEdit == null) {
        } else {
            Context context = TaltevoApp.getContext();
            String name = nameEdit.getText().toString();
            if (nameEdit == null) {
            } else if (!"".endsWith(name)) {
                // The 32-character limit is measured on the field's text. Checks then move on to
                // the password, so only the first failure is reported.
                if (nameEdit.length() > 32) {
                    ToastManager.showToastShort(context, context.getString(R.string.info_editor_error));
                    return false;
                }
                String password = passwordEdit.getText().toString();
                if (password == null) {
                } else if (!"".equals(password)) {
                    // Only a minimum of 6 characters is enforced here, with no upper bound, unlike
                    // checkPassword.
                    if (password.length() < 6) {
                        ToastManager.showToastShort(context, context.getString(R.string.toast_sign_in_password_error));
                        return false;
                    }
                    return true;
                }
                ToastManager.showToastShort(context, context.getString(R.string.toast_sign_in_passwd));
                return false;
            }
            ToastManager.showToastShort(context, context.getString(R.string.toast_sign_in_name_empty));
            return false;
        }
        ELog.e(TAG, "checkNameAndPwd, null return");
        return false;
    }

    public static boolean checkPassword(EditText editText) {
        // A null field returns false with no toast.
        if (editText == null) {
        } else {
            Context context = TaltevoApp.getContext();
            String password = editText.getText().toString();
            if (password == null) {
            } else if (!"".equals(password)) {
                // Accepts lengths from 6 to 20 inclusive. abc and a 21-character password both get
                // the password-error toast, while an empty one gets the separate empty-password
                // toast.
                if (password.length() < 6) {
                } else if (password.length() <= 20) {
                    return true;
                }
                ToastManager.showToastShort(context, context.getString(R.string.toast_sign_in_password_error));
                return false;
            }
            ToastManager.showToastShort(context, context.getString(R.string.toast_sign_in_passwd));
        }
        return false;
    }

    public static boolean checkForgotPasswd(EditText passwordEdit, EditText confirmEdit) {
        Context context = TaltevoApp.getContext();
        String password = passwordEdit.getText().toString();
        String confirmPassword = confirmEdit.getText().toString();
        // Checks run in order: password empty, confirmation empty, password length 6 to 20, then
        // equality. So secret1 against secret2 reaches the mismatch toast only after the length
        // check passes. The length rule applies to the password alone; the confirmation only has
        // to match it.
        if (password == null) {
        } else if (!"".equals(password)) {
            if (confirmPassword == null) {
            } else if (!"".equals(confirmPassword)) {
                if (password.length() < 6) {
                } else if (password.length() <= 20) {
                    if (!password.equals(confirmPassword)) {
                        ToastManager.showToastShort(context, context.getString(R.string.toast_sign_in_passwd_unconherence));
                        return false;
                    }
                    return true;
                }
                ToastManager.showToastShort(context, context.getString(R.string.toast_sign_in_password_error));
                return false;
            }
            ToastManager.showToastShort(context, context.getString(R.string.toast_sign_in_passwd_confirm));
            return false;
        }
        ToastManager.showToastShort(context, context.getString(R.string.toast_sign_in_passwd));
        return false;
    }

    /**
     * Always hides the region-code layout and shows the phone icon, whatever their current state.
     */
    public static void configRegionPickerVisible(View regionCodeLayout, View phoneIcon) {
        regionCodeLayout.setVisibility(View.GONE);
        phoneIcon.setVisibility(View.VISIBLE);
    }

    public static boolean isChinaRegion(String regionCode) {
        boolean isChina;
        // Only the exact string +86 counts. Anything Utils.isNullString rejects, and forms such as
        // 86, give false.
        if (Utils.isNullString(regionCode)) {
            isChina = false;
        } else if (regionCode.equals("+86")) {
            isChina = true;
        } else {
            isChina = false;
        }
        return isChina;
    }

    public static int getRegionCode(RegionCodeDTO regionCodeDTO) {
        if (regionCodeDTO == null) {
        } else if (regionCodeDTO.getCode() != null) {
            int intValue = regionCodeDTO.getCode().intValue();
            return intValue;
        }
        // Default when the DTO or its code is null.
        return 86;
    }

    public static String getPhoneWithRegionCode(RegionCodeDTO regionCodeDTO, String phone) {
        return phone;
    }

    public static String getRegionCodeDisplay(RegionCodeDTO regionCodeDTO) {
        if (regionCodeDTO == null) {
        } else if (regionCodeDTO.getRegionCode() != null) {
            String regionCode = regionCodeDTO.getRegionCode();
            return regionCode;
        }
        // Same fallback as getRegionCode, in display form.
        return "+86";
    }

    public static boolean isEmail(String email) {
        Pattern pattern = Pattern.compile("^([-_]?[a-zA-Z0-9]+([-_][a-zA-Z0-9]+)*)?@[-_]?[a-zA-Z0-9]+([-_][a-zA-Z0-9]+)*[\\.][A-Za-z]{2,3}([\\.][A-Za-z]{2})?$");
        Matcher matcher = pattern.matcher(email);
        boolean matches = matcher.matches();
        return matches;
    }
}
