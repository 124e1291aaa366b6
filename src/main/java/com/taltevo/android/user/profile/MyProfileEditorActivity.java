/*
 * Lets the user view and edit their own profile, working on a copy of the cached UserInfo held in
 * mUserInfo. Text fields and sex are edited in child activities whose results come back through
 * onActivityResult. Birthday comes from a date dialog, and the avatar goes picker, then upload,
 * then info update. Each accepted change is written into mUserInfo, shown at once, and sent as a
 * full SetUserInfoCommand. On success the copy is saved to the cache; on error the copy is
 * reloaded from the cache, dropping the unsaved edit.
 */
package com.taltevo.android.user.profile;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.Constant;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.gallery.ImageViewerActivity;
import com.taltevo.android.gallery.picturepicker.PicturePicker;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.rest.user.SetUserInfoRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.tools.CircleImageView;
import com.taltevo.android.tools.DateUtils;
import com.taltevo.android.tools.PermissionUtils;
import com.taltevo.android.tools.TimeUtils;
import com.taltevo.android.user.account.PasswordModifyActivity;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.android.volley.vendor.storage.UploadedUri;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.SetUserInfoCommand;
import com.taltevo.rest.user.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The activity is its own REST, upload, permission and date callback, so every request, permission
 * prompt and date dialog started here reports back to this instance.
 */
public class MyProfileEditorActivity extends BaseFragmentActivity implements RestCallback, UploadRestCallback,
        Constant, PermissionUtils.PermissionListener, DatePickerDialog.OnDateSetListener{

    public static final String TAG = MyProfileEditorActivity.class.getSimpleName();

    /**
     * Request codes passed to startActivityForResult; onActivityResult chooses its branch by them,
     * so codes used that way must stay distinct from one another.
     */
    private static final int REQUEST_CODE_PORTRAIT = 0;
    private static final int REQUEST_CODE_NAME = 1;
    private static final int REQUEST_CODE_BIRTHDAY = 2;
    private static final int REQUEST_CODE_SEX = 3;
    public static final int REQUEST_CODE_MAIL = 4;
    private static final int REQUEST_CODE_PROFESSION = 5;
    private static final int REQUEST_CODE_STATUS_LINE = 6;

    /**
     * Ids given to the avatar dialog items; AvatarListener branches on item.id, so the order the
     * items are listed in does not matter, and cancel is recognised by BottomDialog.ID_CANCEL.
     */
    private static final int INDEX_CAMERA = 0;
    private static final int INDEX_ALBUM = 1;
    private static final int INDEX_CANCEL = 2;



    /**
     * Ids set on REST requests with setId and read back in onRestComplete through getId.
     */
    private static final int REST_UPLOAD_AVATAR = 1;
    private static final int REST_UPDATE_USER_INFO = 2;

    /**
     * Codes handed to PermissionUtils and returned to onPermissionGranted, which uses them to
     * choose between launching the camera picker and the album picker.
     */
    private static final int REQUEST_PERMISSION_FOR_CAMERA = 2;
    private static final int REQUEST_PERMISSION_FOR_STORAGE = 1;

    BottomDialog avatarDialog;
    private CircleImageView imgPortrait;
    TextView txtName;
    TextView txtProfession;
    TextView txtBriefDesc;
    /**
     * Working copy of the profile: loaded in reset, changed before the server answers, saved to
     * the cache after a successful update and replaced by the cached value after an error.
     */
    UserInfo mUserInfo;
    /**
     * Set from the upload response and cleared again once an info update succeeds.
     */
    private UploadedUri uploadedAvatarUri;
    /**
     * Temporary file path chosen when a picture source is tapped; the picker is given this path
     * and uploadAvatar reads the file from it, also after a permission prompt.
     */
    private String avatarPath;
    /**
     * Created on first use and reused, so its date range is fixed when it is first built.
     */
    private DatePickerDialog datePickerDialog;
    private TextView txtPhone;
    private TextView txtBirthday;
    private TextView txtSex;

    /**
     * Routes clicks by view id: text fields open the text editor for a result, sex opens the sex
     * chooser, birthday opens a dialog that answers through onDateSet instead of onActivityResult,
     * and the portrait opens a full-size viewer of the current avatar URL.
     */
    private MildClickListener mMildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            switch (v.getId()) {

                case R.id.portrait:
                    ImageViewerActivity.activeActivity(MyProfileEditorActivity.this, mUserInfo.getAvatarUrl());
                    break;
                case R.id.info_password:
                    jumpPassword();
                    break;
                case R.id.info_birthday:
                    showBirthdayChooseDialog();
                    break;
                case R.id.info_sex:
                    jumpSexActivity();
                    break;
                case R.id.info_name:
                    jumpTextEditorActivity(R.string.user_info_name, R.string.info_editor_name, R.string.info_editor_name_error, txtName.getText(), REQUEST_CODE_NAME, true);
                    break;
                case R.id.info_portrait:
                    // The dialog is built once; album is listed before camera, and the choice is
                    // told apart by item id.
                    if(avatarDialog == null){
                        ArrayList<BottomDialogItem> list = new ArrayList<>();
                        list.add(new BottomDialogItem(INDEX_ALBUM, R.string.picture_album));
                        list.add(new BottomDialogItem(INDEX_CAMERA, R.string.picture_camera));
                        avatarDialog = new BottomDialog(MyProfileEditorActivity.this, list, new AvatarListener());
                    }
                    avatarDialog.show();
                    break;
                case R.id.info_profession:
                    jumpTextEditorActivity(R.string.user_info_profession, R.string.info_editor_profession, 0, txtProfession.getText(), REQUEST_CODE_PROFESSION, false);
                    break;
                case R.id.info_briefDesc:
                    // Uses the longer overload, passing a maximum length of 80 and five minimum
                    // lines for the signature field.
                    jumpTextEditorActivity(R.string.user_info_signature, R.string.info_editor_signature, R.string.info_editor_error_length_140, txtBriefDesc.getText(), REQUEST_CODE_STATUS_LINE, 80, 5, false, true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Starts the editor without extras and without expecting a result.
     */
    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, MyProfileEditorActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile_editor);

        initViews();
        initData();
    }

    /**
     * 初始化视图
     */
    private void initViews() {

        findViewById(R.id.info_birthday).setOnClickListener(mMildClickListener);
        findViewById(R.id.info_name).setOnClickListener(mMildClickListener);
        findViewById(R.id.info_portrait).setOnClickListener(mMildClickListener);
        findViewById(R.id.info_profession).setOnClickListener(mMildClickListener);
        findViewById(R.id.info_sex).setOnClickListener(mMildClickListener);
        findViewById(R.id.info_password).setOnClickListener(mMildClickListener);
        findViewById(R.id.info_briefDesc).setOnClickListener(mMildClickListener);

        imgPortrait = (CircleImageView) findViewById(R.id.portrait);
        txtName = (TextView) findViewById(R.id.name);
        txtPhone = (TextView) findViewById(R.id.phone);
        txtBirthday = (TextView) findViewById(R.id.birthday);
        txtSex = (TextView) findViewById(R.id.sex);
        txtProfession = (TextView) findViewById(R.id.profession);
        txtBriefDesc = (TextView) findViewById(R.id.briefDesc);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        imgPortrait.setOnClickListener(mMildClickListener);
        // Fills every view from the cached user before any interaction.
        reset();
    }

    /**
     * 重置
     */
    private void reset() {
        // Re-reading the cache throws away any edits in mUserInfo that the server has not
        // confirmed.
        mUserInfo = UserCacheSupport.get(this);
        updateUI();
    }

    /**
     * 更新界面
     */
    private void updateUI() {
        // Writes every displayed field from mUserInfo; it runs after each local edit, so the new
        // value shows before the server replies.
        txtName.setText(mUserInfo.getNickName());
        txtBirthday.setText(mUserInfo.getBirthday());
        txtProfession.setText(mUserInfo.getOccupation());
        txtBriefDesc.setText(mUserInfo.getStatusLine());

        RequestManager.applyPortrait(imgPortrait, R.color.bg_transparent, R.drawable.default_avatar_person,  mUserInfo.getAvatarUrl());
        // When gender is null the sex label keeps whatever text it already holds.
        if(null == mUserInfo.getGender()){

        }else{
            applySex(mUserInfo.getGender());
        }

        //设置手机号
        setPhone();
    }

    /**
     * Shows only the first phone number; with no user, a null list or an empty list the label is
     * left as it is.
     */
    private void setPhone() {
        if(mUserInfo == null)
            return;

        if(mUserInfo.getPhones() == null)
            return;

        if(mUserInfo.getPhones().size() <= 0)
            return;

        txtPhone.setText(mUserInfo.getPhones().get(0));

    }

    /**
     * 显示性别
     */
    private void applySex(byte gender) {
        int resId;
        // Any code other than male or female, including SECRET, ends up showing the secret label.
        switch (Gender.fromCode(gender)) {
            case MALE:
                resId = R.string.male;
                break;
            case FEMALE:
                resId = R.string.female;
                break;
            case SECRET:
                resId = R.string.secret;
                break;
            default:
                resId = R.string.secret;
                break;
        }
        txtSex.setText(resId);
    }

    final void jumpPassword() {
        //进入修改密码
        ELog.d(TAG,"jumpPassword 修改密码");
        startActivity(new Intent(this, PasswordModifyActivity.class));
    }

    final void jumpSexActivity() {
        Intent intent = new Intent(this, UserInfoSexActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SEX);
    }

    /**
     * The request code goes both into the editor intent and to startActivityForResult, so the
     * result returns to the matching branch of onActivityResult.
     */
    final void jumpTextEditorActivity(int titleResId, int hintResId, int errorHintResId, CharSequence text, int requestCode,
                                      int maxLength, int minLines, boolean digital, boolean required) {
        Intent intent = TextEditorActivity.buildIntent(this, requestCode, titleResId, hintResId, errorHintResId, text.toString(),
                maxLength, minLines, digital, required);
        startActivityForResult(intent, requestCode);
    }

    final void jumpTextEditorActivity(int titleResId, int hintResId, int errorHintResId, CharSequence text, int requestCode, boolean digital) {
        Intent intent = TextEditorActivity.buildIntent(this, requestCode, titleResId, hintResId, errorHintResId, text.toString(),
                digital);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 显示日期选择对话框
     */
    final void showBirthdayChooseDialog() {
        // First call builds the dialog with today's date preselected; later calls only show it
        // again.
        if (datePickerDialog == null) {
            Calendar calendar = Calendar.getInstance();
            datePickerDialog = new DatePickerDialog(this, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));

            //最小
            Calendar calendarMin = Calendar.getInstance();
            // Month is zero-based, so 0 is January and the earliest selectable date is 1 January
            // 1911.
            calendarMin.set(1911, 0, 1);
            //最大
            Calendar calendarMax = Calendar.getInstance();
            // Month 11 is December of the year from TimeUtils.getYear; the next line sets the day
            // to that month's last day, 31, so the latest selectable day is 31 December of that
            // year.
            calendarMax.set(TimeUtils.getYear(), 11, 1);
            calendarMax.set(Calendar.DAY_OF_MONTH, calendarMax.getActualMaximum(Calendar.DAY_OF_MONTH));

            datePickerDialog.getDatePicker().setMinDate(calendarMin.getTimeInMillis());
            datePickerDialog.getDatePicker().setMaxDate(calendarMax.getTimeInMillis());
        }
        // Calling show only when the dialog is hidden avoids showing it again while it is already
        // open.
        if (!datePickerDialog.isShowing()) {
            datePickerDialog.show();
        }
    }

    private void uploadAvatar() {
        // No upload starts if no path was chosen or the picker wrote no file there.
        if(avatarPath == null || !new File(avatarPath).exists()){
            return;
        }

        // The activity receives the upload result in onUploadComplete or onUploadFailed, and the
        // progress shown here is hidden by those paths.
        UploadRequest request = new UploadRequest(this, avatarPath, this);
        request.setNeedCompress(true);
        request.call();
        showProgress("");
    }

    private void updateUserInfo() {
        // The views are refreshed first so the edit appears at once; the command then copies every
        // editable field, so each change sends the whole profile and not only the field that
        // changed.
        updateUI();
        //更新后台
        SetUserInfoCommand cmd = new SetUserInfoCommand();
        cmd.setNickName(mUserInfo.getNickName());
        cmd.setAvatarUri(mUserInfo.getAvatarUri());
        cmd.setGender(mUserInfo.getGender());
        cmd.setBirthday(mUserInfo.getBirthday());
        cmd.setStatusLine(mUserInfo.getStatusLine());
        cmd.setOccupation(mUserInfo.getOccupation());
        SetUserInfoRequest request = new SetUserInfoRequest(this, cmd);
        // The id is what lets onRestComplete treat this response as an info update.
        request.setId(REST_UPDATE_USER_INFO);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public void onBackPressed() {
        // Tells the caller explicitly that leaving by back is a cancel.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * 是否修改过
     */
    private boolean hasChanged(TextView view, String newText) {
        // Compares the label's current text with the editor's result; for example label "Ann" and
        // result "Ann" gives false, so no request is sent.
        if (!view.getText().toString().equals(newText)) {
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not OK are dropped here, before any branch runs.
        if (resultCode != RESULT_OK) {
            return;
        }

        // Stays empty when no data is returned; the text branches compare it with the label as it
        // is.
        String result = "";
        if (data != null) {
            result = data.getExtras().getString(TextEditorActivity.KEY_RESULT);
        }


        switch (requestCode) {
            // The picker has already written the image to avatarPath, so only the upload is left.
            case REQUEST_CODE_PORTRAIT:
                uploadAvatar();
                break;
            case REQUEST_CODE_NAME: {
                if (hasChanged(txtName, result)) {
                    mUserInfo.setNickName(result);
                    updateUserInfo();
                }
            }
            break;
            case REQUEST_CODE_BIRTHDAY: {
                //生日
                if (hasChanged(txtBirthday, result)) {
                    mUserInfo.setBirthday(result);
                    updateUserInfo();
                }
            }
            break;
            case REQUEST_CODE_SEX: {
                //性别
                Byte gender = mUserInfo.getGender();
                // A missing KEY_SEX extra counts as SECRET. A null current gender always counts as
                // a change, so with gender null and code SECRET the new value is set and sent.
                byte code = data.getExtras().getByte(UserInfoSexActivity.KEY_SEX, Gender.SECRET.getCode());
                if (gender == null || code != gender) {
                    mUserInfo.setGender(code);
                    updateUserInfo();
                }
            }
            break;
            case REQUEST_CODE_PROFESSION:
                //职业
                if (hasChanged(txtProfession, result)) {
                    mUserInfo.setOccupation(result);
                    updateUserInfo();
                }
                break;
            case REQUEST_CODE_STATUS_LINE: {
                //备注
                if (hasChanged(txtBriefDesc, result)) {
                    mUserInfo.setStatusLine(result);
                    updateUserInfo();
                }
            }
            break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }


    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        if (mUserInfo == null)
            return;

        //格式化时间
        Calendar mycalendar = Calendar.getInstance();
        // Keeps the current hour and minute and takes year, month and day from the dialog. The
        // birthday is sent without a hasChanged check, so picking the same date still sends a
        // request.
        mycalendar.set(year, monthOfYear, dayOfMonth, mycalendar.get(Calendar.HOUR_OF_DAY), mycalendar.get(Calendar.MINUTE));
        mUserInfo.setBirthday(DateUtils.changeDate2String1(mycalendar.getTime()));
        updateUserInfo();
    }

    /**
     * Handles the avatar source choice and prepares the target file before any permission prompt.
     */
    private class AvatarListener implements BottomDialog.OnBottomDialogClickListener {
        @Override
        public void onClick(BottomDialogItem item) {
            // cancel item
            if (item.id == BottomDialog.ID_CANCEL) {
                return;
            }

            // A new file name with the current milliseconds is made on each choice, so a later
            // choice does not reuse an earlier file.
            File file = FileManager.getTempFile(TaltevoApp.getContext(),
                    "portrait_tmp_" + System.currentTimeMillis() + ".jpg");

            // Stored before the permission check so onPermissionGranted can start the picker with
            // the same path.
            avatarPath = file.toString();

            if (item.id == INDEX_CAMERA) {// camera
                // Without camera permission the prompt is shown and this returns; the picker is
                // then started from onPermissionGranted.
                if(!PermissionUtils.hasPermissionForCamera(MyProfileEditorActivity.this)){
                    PermissionUtils.requestPermissions(MyProfileEditorActivity.this, PermissionUtils.PERMISSION_CAMERA, null, null, REQUEST_PERMISSION_FOR_CAMERA);
                    return;
                }
                // The picker must be started with REQUEST_CODE_PORTRAIT, because
                // onActivityResult routes the picker's result to uploadAvatar by that value.
                PicturePicker.action(MyProfileEditorActivity.this, REQUEST_CODE_PORTRAIT, PicturePicker.TYPE.TYPE_CAMERA, 400, 400, avatarPath);
            } else if(item.id == INDEX_ALBUM){// album
                if(!PermissionUtils.hasPermissionForStorage(MyProfileEditorActivity.this)){
                    PermissionUtils.requestPermissions(MyProfileEditorActivity.this, PermissionUtils.PERMISSION_STORAGE, null, null, REQUEST_PERMISSION_FOR_STORAGE);
                    return;
                }
                // The album path asks for the same 400 by 400 size and the same target file as the
                // camera path.
                PicturePicker.action(MyProfileEditorActivity.this, REQUEST_CODE_PORTRAIT, PicturePicker.TYPE.TYPE_ALBUM, 400, 400, avatarPath);

            }
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        switch (requestCode) {
            case REQUEST_PERMISSION_FOR_CAMERA:
                PicturePicker.action(this, REQUEST_CODE_PORTRAIT, PicturePicker.TYPE.TYPE_CAMERA, 400, 400, avatarPath);
                break;
            case REQUEST_PERMISSION_FOR_STORAGE:
                PicturePicker.action(this, REQUEST_CODE_PORTRAIT, PicturePicker.TYPE.TYPE_ALBUM, 400, 400, avatarPath);
                break;
        }

    }

    @Override
    public void onPermissionDenied(int requestCode) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionUtils passes results it recognises to this listener; only results it does not
        // handle reach the base class.
        if(!PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase restRequestBase, RestResponseBase response) {
        // Only the info update is handled: on success the edited copy becomes the cached user and
        // the pending upload reference is cleared. Returning true reports the response as handled.
        switch (restRequestBase.getId()){
            case REST_UPDATE_USER_INFO:
                uploadedAvatarUri = null;
                UserCacheSupport.update(this, mUserInfo);
                updateUI();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase restRequestBase, int errorCode, String errorDescription) {
        // Any request error reloads the cached user, so the views go back to the last confirmed
        // values before the toast appears.
        reset();
        ToastManager.showToastShort(this, R.string.info_editor_update_error);
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase restRequestBase, RestRequestBase.RestState restState) {

        // Progress follows the request state: RUNNING shows it, and DONE or QUIT hides it.
        switch (restState){
            case RUNNING:
                showProgress("");
                break;
            case DONE:
            case QUIT:
                hideProgress();
                break;
            default:
                break;
        }
    }

    @Override
    public void onUploadComplete(UploadRequest uploadRequest, UploadRestResponse uploadRestResponse) {
        //avatarUri
        this.uploadedAvatarUri = uploadRestResponse.getResponse();
        // If the response holds no URI the old avatar fields stay, but the info update below still
        // runs.
        if(uploadedAvatarUri != null){
            //存储Uri
            mUserInfo.setAvatarUri(this.uploadedAvatarUri.getUri());
            mUserInfo.setAvatarUrl(this.uploadedAvatarUri.getUrl());
        }

        updateUserInfo();
    }

    @Override
    public void onUploadFailed(UploadRequest uploadRequest, String s) {
        // Hides the progress shown by uploadAvatar; the profile and the views are not changed.
        hideProgress();
    }
}
