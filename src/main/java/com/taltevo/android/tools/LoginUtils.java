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

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class LoginUtils {
    private static transient boolean[] $jacocoData;
    private static final String TAG;

    static {
        boolean[] probes = $jacocoInit();
        TAG = LoginUtils.class.getName();
        probes[71] = true;
    }

    public LoginUtils() {
        boolean[] probes = $jacocoInit();
        probes[0] = true;
    }

    /**
     * The context comes from the application, so toasts need no Activity. An empty field and an
     * invalid number show different messages.
     */
    public static boolean checkPhone(EditText editText) {
        boolean[] probes = $jacocoInit();
        Context context = TaltevoApp.getContext();
        probes[1] = true;
        String phone = editText.getText().toString();
        probes[2] = true;
        if (phone == null) {
            probes[3] = true;
        } else if ("".equals(phone)) {
            probes[4] = true;
        } else if (!ValidatorUtil.isPhoneNumber(phone)) {
            probes[6] = true;
            ToastManager.showToastShort(context, context.getString(R.string.toast_sign_in_correct_phone));
            probes[7] = true;
            return false;
        } else {
            probes[8] = true;
            return true;
        }
        ToastManager.showToastShort(context, context.getString(R.string.toast_sign_in_phone_null));
        probes[5] = true;
        return false;
    }

    /**
     * Returns false and logs when either field is null. Checks run in order, and each failing
     * check shows its own toast: name non-empty, name at most 32 characters, password non-empty,
     * password at least 6 characters.
     */
    public static boolean checkNameAndPwd(EditText nameEdit, EditText passwordEdit) {
        boolean[] probes = $jacocoInit();
        if (nameEdit == null) {
            probes[9] = true;
        } else if (passwordEdit == null) {
            probes[10] = true;
        } else {
            Context context = TaltevoApp.getContext();
            probes[12] = true;
            String name = nameEdit.getText().toString();
            probes[13] = true;
            if (nameEdit == null) {
                probes[14] = true;
            } else if (!"".endsWith(name)) {
                if (nameEdit.length() > 32) {
                    probes[17] = true;
                    ToastManager.showToastShort(context, context.getString(R.string.info_editor_error));
                    probes[18] = true;
                    return false;
                }
                String password = passwordEdit.getText().toString();
                probes[19] = true;
                if (password == null) {
                    probes[20] = true;
                } else if (!"".equals(password)) {
                    if (password.length() < 6) {
                        probes[23] = true;
                        ToastManager.showToastShort(context, context.getString(R.string.toast_sign_in_password_error));
                        probes[24] = true;
                        return false;
                    }
                    probes[25] = true;
                    return true;
                } else {
                    probes[21] = true;
                }
                ToastManager.showToastShort(context, context.getString(R.string.toast_sign_in_passwd));
                probes[22] = true;
                return false;
            } else {
                probes[15] = true;
            }
            ToastManager.showToastShort(context, context.getString(R.string.toast_sign_in_name_empty));
            probes[16] = true;
            return false;
        }
        ELog.e(TAG, "checkNameAndPwd, null return");
        probes[11] = true;
        return false;
    }

    /**
     * Accepts 6 to 20 characters inclusive. An empty password and an out-of-range length show
     * different toasts.
     */
    public static boolean checkPassword(EditText editText) {
        boolean[] probes = $jacocoInit();
        if (editText == null) {
            probes[26] = true;
        } else {
            Context context = TaltevoApp.getContext();
            probes[27] = true;
            String password = editText.getText().toString();
            probes[28] = true;
            if (password == null) {
                probes[29] = true;
            } else if (!"".equals(password)) {
                if (password.length() < 6) {
                    probes[32] = true;
                } else if (password.length() <= 20) {
                    probes[35] = true;
                    return true;
                } else {
                    probes[33] = true;
                }
                ToastManager.showToastShort(context, context.getString(R.string.toast_sign_in_password_error));
                probes[34] = true;
                return false;
            } else {
                probes[30] = true;
            }
            ToastManager.showToastShort(context, context.getString(R.string.toast_sign_in_passwd));
            probes[31] = true;
        }
        return false;
    }

    /**
     * Emptiness and length are checked before equality, so two different passwords of bad length
     * get the length toast, not the mismatch toast.
     */
    public static boolean checkForgotPasswd(EditText passwordEdit, EditText confirmEdit) {
        boolean[] probes = $jacocoInit();
        Context context = TaltevoApp.getContext();
        probes[36] = true;
        String password = passwordEdit.getText().toString();
        probes[37] = true;
        String confirmPassword = confirmEdit.getText().toString();
        probes[38] = true;
        if (password == null) {
            probes[39] = true;
        } else if (!"".equals(password)) {
            if (confirmPassword == null) {
                probes[42] = true;
            } else if (!"".equals(confirmPassword)) {
                if (password.length() < 6) {
                    probes[45] = true;
                } else if (password.length() <= 20) {
                    if (!password.equals(confirmPassword)) {
                        probes[48] = true;
                        ToastManager.showToastShort(context, context.getString(R.string.toast_sign_in_passwd_unconherence));
                        probes[49] = true;
                        return false;
                    }
                    probes[50] = true;
                    return true;
                } else {
                    probes[46] = true;
                }
                ToastManager.showToastShort(context, context.getString(R.string.toast_sign_in_password_error));
                probes[47] = true;
                return false;
            } else {
                probes[43] = true;
            }
            ToastManager.showToastShort(context, context.getString(R.string.toast_sign_in_passwd_confirm));
            probes[44] = true;
            return false;
        } else {
            probes[40] = true;
        }
        ToastManager.showToastShort(context, context.getString(R.string.toast_sign_in_passwd));
        probes[41] = true;
        return false;
    }

    public static void configRegionPickerVisible(View regionCodeLayout, View phoneIcon) {
        boolean[] probes = $jacocoInit();
        regionCodeLayout.setVisibility(View.GONE);
        probes[51] = true;
        phoneIcon.setVisibility(View.VISIBLE);
        probes[52] = true;
    }

    /**
     * Only the exact string "+86" counts. Null or empty input gives false.
     */
    public static boolean isChinaRegion(String regionCode) {
        boolean[] probes = $jacocoInit();
        boolean isChina;
        if (Utils.isNullString(regionCode)) {
            probes[53] = true;
            isChina = false;
            probes[56] = true;
        } else if (regionCode.equals("+86")) {
            probes[55] = true;
            isChina = true;
        } else {
            probes[54] = true;
            isChina = false;
            probes[56] = true;
        }
        probes[57] = true;
        return isChina;
    }

    /**
     * Falls back to 86 when the DTO or its code is null.
     */
    public static int getRegionCode(RegionCodeDTO regionCodeDTO) {
        boolean[] probes = $jacocoInit();
        if (regionCodeDTO == null) {
            probes[58] = true;
        } else if (regionCodeDTO.getCode() != null) {
            int intValue = regionCodeDTO.getCode().intValue();
            probes[61] = true;
            return intValue;
        } else {
            probes[59] = true;
        }
        probes[60] = true;
        return 86;
    }

    public static String getPhoneWithRegionCode(RegionCodeDTO regionCodeDTO, String phone) {
        boolean[] probes = $jacocoInit();
        probes[62] = true;
        return phone;
    }

    /**
     * Falls back to "+86" when the DTO or its region string is null. This keeps it consistent with
     * the numeric default in getRegionCode.
     */
    public static String getRegionCodeDisplay(RegionCodeDTO regionCodeDTO) {
        boolean[] probes = $jacocoInit();
        if (regionCodeDTO == null) {
            probes[63] = true;
        } else if (regionCodeDTO.getRegionCode() != null) {
            String regionCode = regionCodeDTO.getRegionCode();
            probes[66] = true;
            return regionCode;
        } else {
            probes[64] = true;
        }
        probes[65] = true;
        return "+86";
    }

    public static boolean isEmail(String email) {
        boolean[] probes = $jacocoInit();
        probes[67] = true;
        Pattern pattern = Pattern.compile("^([-_]?[a-zA-Z0-9]+([-_][a-zA-Z0-9]+)*)?@[-_]?[a-zA-Z0-9]+([-_][a-zA-Z0-9]+)*[\\.][A-Za-z]{2,3}([\\.][A-Za-z]{2})?$");
        probes[68] = true;
        Matcher matcher = pattern.matcher(email);
        probes[69] = true;
        boolean matches = matcher.matches();
        probes[70] = true;
        return matches;
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(-2498306915781667446L, "com/taltevo/android/tools/LoginUtils", 72);
            $jacocoData = probes;
        }
        return probes;
    }
}
