/*
 * Shows three radio buttons with the cached user's gender checked, and finishes as soon as the
 * checked button changes, returning that gender's code as a byte. idOf maps a gender to a button
 * for the first check, and the listener maps a button back to a gender for the result.
 */
package com.taltevo.android.user.profile;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.rest.user.UserInfo;

/**
 * 选择性别：选中一项即返回，结果为 byte 型的 "key-sex"（Gender 的 code）。
 */
public class UserInfoSexActivity extends BaseFragmentActivity {
    public static final String KEY_SEX = "key-sex";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_sex);
        setTitle(getString(R.string.user_info_sex));

        RadioGroup group = (RadioGroup) findViewById(R.id.rg_sex);
        // The cached user's gender is checked first, so the current choice shows.
        UserInfo userInfo = UserCacheSupport.get(this);
        // A missing cached user or an unknown code checks the secret button.
        Gender current = Gender.fromCode(null == userInfo ? null : userInfo.getGender());
        // The check happens before the listener is set, so this first check does not close the
        // screen.
        group.check(idOf(current));

        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Gender gender;
                if (checkedId == R.id.rb_male) {
                    gender = Gender.MALE;
                } else if (checkedId == R.id.rb_female) {
                    gender = Gender.FEMALE;
                } else {
                    // Any id other than male or female, including rb_secret, gives SECRET.
                    gender = Gender.SECRET;
                }
                Intent data = new Intent();
                // Put as a primitive byte, so the caller reads it with getByteExtra; for example,
                // FEMALE gives 2.
                data.putExtra(KEY_SEX, gender.getCode().byteValue());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private static int idOf(Gender gender) {
        switch (gender) {
            case MALE:
                return R.id.rb_male;
            case FEMALE:
                return R.id.rb_female;
            default:
                return R.id.rb_secret;
        }
    }
}
