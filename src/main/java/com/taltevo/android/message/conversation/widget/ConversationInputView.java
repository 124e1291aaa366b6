/*
 * Chat input bar that inflates its own layout and switches between typing, hold-to-record voice,
 * an emoji panel and an attachment panel, leaving the actual sending to subclasses through
 * sendText and sendRecord. Construction only inflates the layout; init must run next, because it
 * stores the activity, voice player, external view and record mode that initView and initListener
 * read. The int inputFlag records what the send button does next: VOICE opens the recorder, TEXT
 * returns to the keyboard, SEND sends the text. textCheck, isShowRecord and the package's
 * InputClickListener all rewrite inputFlag. mExpressionFlag and mAttachFlag are true while their
 * panel is closed, and opening one panel through the click listener hides the other.
 */
package com.taltevo.android.message.conversation.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.message.conversation.ui.ConversationAttachView;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.expression.ExpressionView;
import com.taltevo.android.sdk.widget.expression.SmileyUtils;
import com.taltevo.android.support.audio.PlayVoice;
import com.taltevo.android.support.audio.RecordButton;
import com.taltevo.android.tools.PermissionUtils;
import com.taltevo.android.tools.StaticUtils;

import java.io.File;

public abstract class ConversationInputView extends LinearLayout {

    public ImageButton mBtnSend;
    public EditText mEtContent;

    public ImageButton mIBtnOthers;
    public ImageButton mIBtnExpression;

    public RecordButton mBtnRecord;
    public TextView mTvVoice;

    public LinearLayout mLlOthers;
    public ConversationAttachView mConversationAttachView;
    public ExpressionView mExpressionView;

    /**
     * Starts as VOICE so an empty bar offers the microphone action; it is package-private so
     * InputClickListener can read and switch it, and without recordMode it is forced to SEND.
     */
    int inputFlag = INPUT_STATE_VOICE;
    public static final int INPUT_STATE_VOICE = 0x01;
    public static final int INPUT_STATE_TEXT = 0x02;
    public static final int INPUT_STATE_SEND = 0x03;

    /**
     * True means the emoji panel is closed and its button shows the emoji icon; a click then opens
     * the panel and sets this false.
     */
    public boolean mExpressionFlag = true;//TODO:增加type值来标志信息显示状态，暂时用两个Flag来标志

    /**
     * Same meaning as mExpressionFlag, for the attachment panel and its button.
     */
    public boolean mAttachFlag = true;

    /**
     * Set by vertical drags during a recording and read on ACTION_UP to choose between finishing
     * and cancelling the clip.
     */
    private boolean isCancel = false;
    private VolumeDialog mDialog;
    private PlayVoice mPlayVoice;
    private BaseFragmentActivity mActivity;

    /**
     * When false the voice path is off: the send button always shows the send icon and every
     * textCheck leaves inputFlag at SEND.
     */
    private boolean recordMode = true;

    /**
     * 外部传入的View，随按钮状态启用或禁用
     */
    private View mView;

    /**
     * Only inflates the bar; the child view fields stay null until init runs.
     */
    public ConversationInputView(Context context) {
        super(context);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.conversation_input_bar, this);
    }

    public ConversationInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.conversation_input_bar, this);
    }

    /**
     * Assigned in init, so it is null before then; package-private because InputClickListener
     * drives the soft keyboard through it.
     */
    InputMethodManager inputMethodManager;

    private Context mContext;

    /**
     * Call once, after construction and before any other method. The fields are assigned first
     * because initView reads mActivity and recordMode, and initListener needs the views that
     * initView looks up.
     */
    public void init(final BaseFragmentActivity activity, View view, PlayVoice voice, boolean recordMode) {
        this.mView = view;
        this.mPlayVoice = voice;
        this.mActivity = activity;
        this.recordMode = recordMode;
        inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        initView();
        initListener();
    }

    public void setInputFlag(int flag){
        this.inputFlag = flag;
    }

    private void initView() {
        mEtContent = (EditText) findViewById(R.id.et_conversation_input_content);
        mBtnSend = (ImageButton) findViewById(R.id.btn_conversation_input_send);

        mIBtnOthers = (ImageButton) findViewById(R.id.ibtn_conversation_input_attach);
        mIBtnExpression = (ImageButton) findViewById(R.id.ibtn_conversation_input_expression);

        mBtnRecord = (RecordButton) findViewById(R.id.btn_conversation_input_voice);
        final String saveDirPath = new File(FileManager.getPath("taltevo/Android_SZbay/voice/")).getAbsolutePath();
        mBtnRecord.setSaveDirPath(saveDirPath);
        mTvVoice = (TextView) findViewById(R.id.tv_conversation_input_voice);

        mExpressionView = (ExpressionView) findViewById(R.id.expression_view);
        mExpressionView.setHandleEditTextView(mEtContent);

        mLlOthers = (LinearLayout) findViewById(R.id.ll_conversation_others);

        // The attachment panel is built in code, bound to the activity and the text field, and
        // placed in the others container, which isShowOthers sizes when it opens.
        mConversationAttachView = new ConversationAttachView(mContext);
        mConversationAttachView.attachActivity(mActivity);
        mConversationAttachView.setHandleView(mEtContent);
        mConversationAttachView.setItemVisibility(false);
        mLlOthers.addView(mConversationAttachView);

        // Without recordMode the button starts as a send button, so the first tap sends.
        if(!recordMode){
            mBtnSend.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.selector_send_theme));
            inputFlag = INPUT_STATE_SEND;
        }
    }

    private void initListener() {
        mBtnSend.setOnClickListener(mMildClickListener);
        mIBtnOthers.setOnClickListener(mMildClickListener);
        mIBtnExpression.setOnClickListener(mMildClickListener);

        // All three callbacks call textCheck, and afterTextChanged runs last with the full length,
        // so it decides the final state. Deleting the only character gives beforeTextChanged count
        // 1 (SEND), onTextChanged count 0 (VOICE), then afterTextChanged length 0 (VOICE).
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textCheck(count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                textCheck(count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                textCheck(s.length());
            }
        });

        mEtContent.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){

                }else{
                    // Gaining focus means the user is typing: every panel and the recorder close,
                    // both panel buttons reset, and textCheck recomputes the button, because
                    // isShowRecord(false) has just set VOICE.
                    hideAll();
                    inputRevert();
                    textCheck(mEtContent.length());
                }

                // Forwards to the listener stored by the overridden setOnFocusChangeListener.
                if(mOnFocusChangeListener != null){
                    mOnFocusChangeListener.onFocusChange(v, hasFocus);
                }
            }
        });

        /* RecordButton在onTouch里点击事件并没有被传递下去，而是直接被消化掉*/
        mBtnRecord.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Without storage permission the request is raised and the touch is not consumed,
                // so no recording starts; mContext must be an Activity for the cast.
                if (!PermissionUtils.hasPermissionForStorage(mContext)) {
                    PermissionUtils.requestPermissions((Activity) mContext, PermissionUtils.PERMISSION_STORAGE, null, null, 0);
                    return false;
                }

                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:

                        // Stops any voice playback so it does not overlap the new recording.
                        if(mPlayVoice.isPlaying()){
                            mPlayVoice.stopPlay();
                        }

                        isCancel = false;
                        //录音弹出显示声音对话框
                        mDialog = new VolumeDialog(mContext);
                        // A new dialog is created on every press, and UP, CANCEL and MOVE use that
                        // instance, so those branches rely on a preceding DOWN.
                        mBtnRecord.initDialogAndStartRecord(mDialog);
                        mDialog.show();
                        // The home button stays disabled while recording and is re-enabled on UP
                        // or CANCEL.
                        mActivity.getSupportActionBar().setHomeButtonEnabled(false);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!isCancel) {
                            mBtnRecord.finishRecord(ConversationInputView.this);
                        } else {
                            mBtnRecord.cancelRecord();
                        }
                        mDialog.dismiss();
                        mActivity.getSupportActionBar().setHomeButtonEnabled(true);
                        //录音完毕处理，最后弹出声音对话框消失
                        break;
                    // A gesture cancelled by the system always discards the recording.
                    case MotionEvent.ACTION_CANCEL:
                        mBtnRecord.cancelRecord();
                        mDialog.dismiss();
                        mActivity.getSupportActionBar().setHomeButtonEnabled(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //move的时候超过按下的height-20dp，设置为不发送状态，否则还原为发送状态
                        float moveDis = StaticUtils.dpToPixel(20);
                        // The reference Y moves to the current Y on each switch, so the finger
                        // must travel another moveDis the other way to flip back. If moveDis is 60
                        // px and mYpositon is 300, Y 230 cancels and moves the reference to 230;
                        // after that, Y above 290 restores sending.
                        if (event.getY() < mBtnRecord.mYpositon - moveDis) {//如果坐标小于按下坐标-20,向上移动
                            isCancel = true;
                            mDialog.setRecordState(isCancel);
                            mBtnRecord.mYpositon = (int) event.getY();
                            return true;
                        } else if (event.getY() > mBtnRecord.mYpositon + moveDis) {//如果坐标大于按下坐标+20，向下移动
                            isCancel = false;
                            mDialog.setRecordState(isCancel);
                            mBtnRecord.mYpositon = (int) event.getY();
                            return true;
                        }
                        break;
                    default:
                        break;

                }
                return true;
            }
        });
    }

    /**
     * Created during field initialization, so it exists before init attaches it to the three
     * buttons.
     */
    private MildClickListener mMildClickListener = new InputClickListener(this);

    /**
     * 根据输入长度切换发送按钮状态
     * @param length
     */
    final void textCheck(int length){
        // This is the one place where the button follows text length. Outside recordMode it is
        // always SEND; otherwise 0 gives the audio icon with VOICE and any other value gives the
        // send icon with SEND. Callers pass either a change count or the full length.
        if(!recordMode){
            mBtnSend.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.selector_send_theme));
            inputFlag = INPUT_STATE_SEND;
        }else if (length == 0) {
            mBtnSend.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.selector_audio_black));
            inputFlag = INPUT_STATE_VOICE;
        } else {
            mBtnSend.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.selector_send_theme));
            inputFlag = INPUT_STATE_SEND;
        }
    }

    /**
     * true swaps the text field for the hold-to-record button and sets TEXT, so the next tap on
     * the send button returns to the keyboard; false restores the field with VOICE. recordMode is
     * not checked here.
     */
    public void isShowRecord(boolean bool) {
        if (bool) {
            mEtContent.setVisibility(View.GONE);
            mBtnRecord.setVisibility(View.VISIBLE);
            mTvVoice.setVisibility(View.VISIBLE);
            mBtnSend.setImageResource(R.drawable.selector_keyboard_black);
            inputFlag = INPUT_STATE_TEXT;
        } else {
            mBtnRecord.setVisibility(View.GONE);
            mTvVoice.setVisibility(View.GONE);
            mEtContent.setVisibility(View.VISIBLE);
            mBtnSend.setImageResource(R.drawable.selector_audio_black);
            inputFlag = INPUT_STATE_VOICE;
        }
    }

    public void isShowSmileyPicker(boolean bool) {
        if (bool) {
            mExpressionView.show();
        } else {
            mExpressionView.hide();
        }
    }

    public void isShowOthers(boolean bool) {
        if (bool) {
            // The container takes the keyboard height reported by SmileyUtils, so the panel fills
            // the space the keyboard used.
            int height = SmileyUtils.getKeyboardHeight(mActivity);
            mLlOthers.getLayoutParams().height = height;
            mLlOthers.setVisibility(View.VISIBLE);
        } else {
            if (mLlOthers.isShown())
                mLlOthers.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves inputFlag at VOICE through isShowRecord(false); callers that need the length-based
     * state call textCheck afterwards.
     */
    public void hideAll() {
        isShowRecord(false);
        isShowSmileyPicker(false);
        isShowOthers(false);
    }

    /**
     * Resets both panel buttons to their closed icons and flags without hiding the panels
     * themselves.
     */
    public void inputRevert() {
        mIBtnExpression.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.selector_expression_black));
        mExpressionFlag = true;
        mIBtnOthers.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.selector_edittext_attach));
        mAttachFlag = true;
    }

    /**
     * 按钮状态还原
     */
    final void recordButtonRevert(){
        // Resets only the icon, not inputFlag, and only in recordMode with an empty field while
        // inputFlag is VOICE.
        if(!recordMode)
            return;
        if(mEtContent.length() != 0)
            return;
        if(inputFlag != INPUT_STATE_VOICE)
            return;
        mBtnSend.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.selector_audio_black));
    }

    /**
     * Holds the external focus listener; the text field's own listener calls it after handling the
     * change.
     */
    private View.OnFocusChangeListener mOnFocusChangeListener;

    /**
     * Called by InputClickListener when the send button is in SEND state; textCheck runs right
     * after it with the field's current length.
     */
    public abstract void sendText();

    public abstract void sendRecord(String path, int secs);

    /**
     * false shows pressed icons and disables the field, the external view and all three buttons.
     * true restores the icons, taking the send-button icon from inputFlag: keyboard for TEXT, send
     * for SEND, audio otherwise. mView must have been supplied to init.
     */
    public void setButtonState(boolean bool) {
        if (bool) {
            mBtnSend.setImageDrawable(ContextCompat.getDrawable(getContext(), inputFlag == INPUT_STATE_TEXT ? R.drawable.selector_keyboard_black
                    : inputFlag == INPUT_STATE_SEND ? R.drawable.selector_send_theme : R.drawable.selector_audio_black));
            mIBtnOthers.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.selector_edittext_attach));
            mIBtnExpression.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.selector_expression_black));
        } else {
            mBtnSend.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_keyboard_black_pressed));
            mIBtnOthers.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_edittext_attach_pressed));
            mIBtnExpression.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_attach_expression_black_pressed));
        }
        mView.setEnabled(bool);
        mEtContent.setEnabled(bool);
        mBtnSend.setClickable(bool);
        mIBtnOthers.setClickable(bool);
        mIBtnExpression.setClickable(bool);
    }

    public void setEditHintText(String text) {
        mEtContent.setHint(text);
    }

    public void setTextContent(String text){
        mEtContent.setText(text);
    }

    public String getTextContent(){
        return mEtContent.getText().toString();
    }

    public void setFocus(){
        // Returns while the field has not been looked up. Otherwise it focuses the field, puts the
        // cursor at the end and toggles the soft keyboard; a focus change there runs the handler
        // wired in initListener.
        if(mEtContent == null){
            return;
        }
        mEtContent.setFocusable(true);
        mEtContent.requestFocus();
        mEtContent.setSelection(mEtContent.length());
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The listener is not set on this layout. It is stored and invoked from the text field's focus
     * changes.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l){
        mOnFocusChangeListener = l;
    }
}
