/*
 * An abstract chat-style input bar that inflates a fixed layout and switches between typing, a
 * voice record-and-playback panel, an emoji panel and an attachment panel. A caller constructs it,
 * then must call one of the init overloads, which binds the child views and routes every button to
 * one click listener that dispatches by view id. What a tap means is decided by int state fields
 * (inputFlag, recordFlag, playFlag) and two boolean panel toggles, which the listener reads and
 * then rewrites after each transition. Subclasses decide what sending a text or a recording does.
 * Playback progress is drawn by a Handler that reposts itself in about a hundred steps spread over
 * the audio duration.
 */
package com.taltevo.android.forum.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.message.conversation.ui.ConversationAttachView;
import com.taltevo.android.sdk.widget.CircleProgressBarView;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.expression.ExpressionView;
import com.taltevo.android.sdk.widget.expression.SmileyUtils;
import com.taltevo.android.support.audio.PlayVoice;
import com.taltevo.android.support.audio.RecordButton;
import com.taltevo.android.support.audio.VoAACRecorder;
import com.taltevo.android.tools.DensityUtils;

import java.io.File;

public abstract class ForumInputView extends LinearLayout {
    public EditText mEtContent;        //文字编辑
    public ImageButton mBtnSend;       //发送图标
    public ImageButton mIBtnExpression;//添加表情图标
    public ImageButton mIBtnOthers;    //添加其他功能图标

    public RelativeLayout mLlRecord;   //录音布局
    public RecordButton mBtnRecord;    //录音按钮
    public Chronometer mChronometer;   //录音时间

    public LinearLayout mLlRecordFunctions;
    public Button mCancelButton;
    public Button mSendButton;
    /**
     * Taps on the record button cycle recordFlag from START (begin recording) to STOP (finish
     * recording) to PLAY (play or stop the recording); recordRevert puts it back to START.
     */
    public static final int RECORD_STATE_START = 1;//开始录音
    public static final int RECORD_STATE_STOP  = 2;//结束录音
    public static final int RECORD_STATE_PLAY  = 3;//播放录音
    public int recordFlag = RECORD_STATE_START;

    public ExpressionView mExpressionView;//选则表情布局
    /**
     * VOICE means the send button shows a microphone and a tap opens the record panel, TEXT means
     * the record panel is open and a tap returns to the keyboard, and SEND means a tap sends the
     * typed text.
     */
    public static final int INPUT_STATE_VOICE = 1;//语音
    public static final int INPUT_STATE_TEXT  = 2;//文字
    public static final int INPUT_STATE_SEND  = 3;//发送信息
    public int inputFlag = INPUT_STATE_VOICE;

    public LinearLayout mLlOthers;     //添加其他功能布局
    public ConversationAttachView mConversationAttachView;//添加其他功能

    public FrameLayout mFrameLayout;
    /**
     * START means the next play tap starts playback and STOP means it stops playback; the progress
     * Handler also resets this to START when its count runs out.
     */
    public static final int PLAY_STATE_START = 1;
    public static final int PLAY_STATE_STOP  = 2;
    public int playFlag = PLAY_STATE_START;

    InputMethodManager inputMethodManager;
    private Activity   mActivity;
    private BaseFragment mFragment;
    Context mContext;
    private View mView;
    PlayVoice mPlayVoice;
    /**
     * True means the next tap on that icon opens its panel; false means the panel is open and the
     * next tap returns to the keyboard.
     */
    public boolean mExpressionFlag = true, mAttachFlag = true;

    /**
     * When false, the send button never becomes a voice toggle: textCheck and recordButtonRevert
     * keep inputFlag at SEND whatever the text length.
     */
    boolean recordMode = true;

    /**
     * Both constructors only inflate the layout; the view fields stay null until an init overload
     * binds them.
     */
    public ForumInputView(Context context) {
        super(context);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.forum_input_bar, this);
    }

    public ForumInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.forum_input_bar, this);
    }

    /**
     * The fields are assigned before initView because initView reads mActivity for the attach view
     * and keyboard height, and reads recordMode for the first send icon. In this overload
     * mFragment stays null and is still passed to attachFragment.
     */
    public void init(Activity activity, View view, PlayVoice playVoice,boolean recordMode) {
        this.mView = view;
        this.mPlayVoice = playVoice;
        this.mActivity = activity;
        this.recordMode = recordMode;
        inputMethodManager = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();
        initListener();
    }

    /**
     * Takes the activity from the fragment, so the fragment must already be attached when this is
     * called.
     */
    public void init(BaseFragment fragment, View view, PlayVoice playVoice,boolean recordMode) {
        this.mView = view;
        this.mPlayVoice = playVoice;
        this.mFragment = fragment;
        this.mActivity = fragment.getActivity();
        this.recordMode = recordMode;
        inputMethodManager = (InputMethodManager)fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();
        initListener();
    }

    /** 绑定控件 */
    private void initView() {
        mEtContent = (EditText) findViewById(R.id.et_forum_input_content);
        mBtnSend = (ImageButton) findViewById(R.id.btn_forum_input_send);
        mIBtnOthers = (ImageButton) findViewById(R.id.ibtn_forum_input_attach);
        mIBtnExpression = (ImageButton) findViewById(R.id.ibtn_forum_input_expression);
        mExpressionView = (ExpressionView) findViewById(R.id.expression_view);

        // The width is written into the existing params object and updateLayoutHeight is called
        // straight after it.
        LinearLayout.LayoutParams layoutParams = (LayoutParams)mExpressionView.getLayoutParams();
        layoutParams.width = DensityUtils.getScreenWidth(mContext);
        mExpressionView.updateLayoutHeight();
        mExpressionView.setHandleEditTextView(mEtContent);

        mLlOthers = (LinearLayout) findViewById(R.id.ll_forum_others);
        // The attachment panel is built in code and added into mLlOthers, not inflated from the
        // layout.
        mConversationAttachView = new ConversationAttachView(mContext);
        mConversationAttachView.attachActivity(mActivity);
        mConversationAttachView.attachFragment(mFragment);
        mConversationAttachView.setHandleView(mEtContent);
        mConversationAttachView.setItemVisibility(false);
        mLlOthers.addView(mConversationAttachView);

        mLlRecord = (RelativeLayout) findViewById(R.id.conversation_rl_record);
        mLlRecord.setVisibility(View.GONE);//隐藏
        mChronometer = (Chronometer) findViewById(R.id.chronometer_record);
        mBtnRecord = (RecordButton) findViewById(R.id.btn_record); //录音按钮
        // Recordings made by mBtnRecord are written under this directory resolved through
        // FileManager.
        mBtnRecord.setSaveDirPath(new File(FileManager.getPath("taltevo/Android_SZbay/voice/")).getAbsolutePath());
        mLlRecordFunctions = (LinearLayout) findViewById(R.id.record_ll_functions);
        mCancelButton = (Button) findViewById(R.id.btn_record_cancel);
        mSendButton = (Button) findViewById(R.id.btn_record_send);
        mFrameLayout = (FrameLayout) findViewById(R.id.record_fl_progress_bar);
        // Outside record mode the send icon and SEND state are set from the start, so the first
        // tap sends text even before anything is typed.
        if(!recordMode){
            mBtnSend.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.selector_send_theme));
            inputFlag = INPUT_STATE_SEND;
        }
    }

    /** 开启事件监听 */
    private void initListener() {
        mBtnSend.setOnClickListener(mMildClickListener);
        mIBtnOthers.setOnClickListener(mMildClickListener);
        mIBtnExpression.setOnClickListener(mMildClickListener);

        mBtnRecord.setOnClickListener(mMildClickListener);  //录音按钮的按键监听
        mCancelButton.setOnClickListener(mMildClickListener);
        mSendButton.setOnClickListener(mMildClickListener);
        // The recorder reports failures through this callback, so the UI work is posted with
        // runOnUiThread; it unlocks the input controls, resets the record panel and shows a
        // failure toast.
        mBtnRecord.mRecorder.setStateExceptionListener(new VoAACRecorder.OnStateExceptionListener() {
            @Override
            public void onStateException(Exception exception) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setButtonState(true);
                        recordRevert();
                        ToastManager.show(mActivity, R.string.toast_record_fail);
                    }
                });
            }
        });
        // All three callbacks call textCheck, and afterTextChanged runs last with the full length,
        // so its call sets the final state. Typing "a" into an empty box: before gives count 0
        // (voice), on gives count 1 (send), after gives length 1 (send).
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
        // Only gaining focus is handled: panels close, panel icons reset, and the send button is
        // recomputed from the current text length.
        mEtContent.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if(!b){return;}
                    hideAll();
                    inputRevert();
                    textCheck(mEtContent.length());
                }
            }
        );
    }

    /** 判断文字输入*/
    private void textCheck(int count){
        // In record mode a count of 0 shows the microphone and sets VOICE; any other count shows
        // the send icon and sets SEND.
        if(!recordMode){
            mBtnSend.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.selector_send_theme));
            inputFlag = INPUT_STATE_SEND;
        } else {
            if(count == 0){
                mBtnSend.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.selector_audio_black));
                inputFlag = INPUT_STATE_VOICE;
            } else {
                mBtnSend.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.selector_send_theme));
                inputFlag = INPUT_STATE_SEND;
            }
        }
    }

    /** 设置录音布局的显示 */
    final void isShowRecord(boolean isShow) {
        // The panel takes the keyboard's height so it fills the space the keyboard leaves, and
        // recordRevert runs first so it always opens in the start state. Hiding changes visibility
        // only when the panel is currently shown.
        if (isShow) {
            recordRevert();
            int height = SmileyUtils.getKeyboardHeight(mActivity);
            mLlRecord.getLayoutParams().height = height;
            mLlRecord.setVisibility(VISIBLE);
        } else if (mLlRecord.isShown()) {
            mLlRecord.setVisibility(GONE);
        }
    }

    /** 设置表情布局的显示 */
    final void isShowSmileyPicker(boolean isShow) {
        if (isShow) {
            mExpressionView.show();
        } else {
            mExpressionView.hide();
        }
    }

    /** 设置其他功能布局的显示 */
    final void isShowOthers(boolean isShow) {
        // Sized to the keyboard height like the record panel; hiding only changes visibility when
        // it is currently shown.
        if (isShow) {
            int height = SmileyUtils.getKeyboardHeight(mActivity);
            mLlOthers.getLayoutParams().height = height;
            mLlOthers.setVisibility(VISIBLE);
        } else if (mLlOthers.isShown()) {
            mLlOthers.setVisibility(GONE);
        }
    }

    /** 让所有布局收起 */
    public void hideAll() {
        // Closes the three panels but leaves flags and icons unchanged; callers reset those
        // themselves.
        isShowRecord(false);
        isShowSmileyPicker(false);
        isShowOthers(false);
    }

    /** 还原输入状态 */
    public void inputRevert() {
        // Puts both panel toggles back to their closed state and icons, then lets
        // recordButtonRevert decide the send button.
        mIBtnExpression.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.selector_expression_black));
        mExpressionFlag = true;
        mIBtnOthers.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.selector_edittext_attach));
        mAttachFlag = true;

        recordButtonRevert();
    }

    /** 还原录音请求按钮 */
    final void recordButtonRevert(){
        // Switches to the voice icon only when the box is empty; with text present, inputFlag
        // keeps its current value.
        if(!recordMode){
            return;
        }
        if(mEtContent.length()==0){
            mBtnSend.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.selector_audio_black));
            inputFlag = INPUT_STATE_VOICE;
        }
    }

    /** 还原录音布局按钮 */
    public void recordRevert() {
        mChronometer.stop();
        // Resetting the base to now makes the chronometer read zero until the next start.
        mChronometer.setBase(SystemClock.elapsedRealtime());
        mBtnRecord.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.ic_record_start));
        recordFlag = RECORD_STATE_START;
        // INVISIBLE rather than GONE keeps the space of the cancel and send row, so the panel
        // layout does not shift.
        mLlRecordFunctions.setVisibility(INVISIBLE);
    }

    /** 设置按钮的状态 状态设置为false时为不可点击 */
    public void setButtonState(boolean state) {
        // Called with false while recording: the send, attach and emoji buttons show pressed icons
        // and stop taking clicks, and the host view and the text box are disabled. The record,
        // cancel and send-recording buttons are not touched.
        if(state){
            mBtnSend.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.selector_keyboard_black));
            mIBtnOthers.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.selector_edittext_attach));
            mIBtnExpression.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.selector_expression_black));
        } else {
            mBtnSend.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.ic_keyboard_black_pressed));
            mIBtnOthers.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.ic_edittext_attach_pressed));
            mIBtnExpression.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.ic_attach_expression_black_pressed));
        }
        mView.setEnabled(state);
        mEtContent.setEnabled(state);
        mBtnSend.setClickable(state);
        mIBtnOthers.setClickable(state);
        mIBtnExpression.setClickable(state);
    }

    /** 设置输入框提示语 */
    public void setEditHintText(String conetnt) {
        mEtContent.setHint(conetnt);
    }

    /** 设置输入框文字 */
    public void setTextContent(String conetnt) {
        mEtContent.setText(conetnt);
    }

    /** 获取输入框文字 */
    public String getTextContent() {
        Editable editable = mEtContent.getText();
        // Returns null when the text box has no Editable.
        return (editable != null)? editable.toString() : null;
    }

    /** 输入栏获取焦点，弹出键盘 */
    public void setFocus() {
        // Focuses the box, moves the cursor to the end of the text and toggles the soft keyboard.
        if(null == mEtContent) return;
        mEtContent.setFocusable(true);
        mEtContent.requestFocus();
        mEtContent.setSelection(mEtContent.length());
        inputMethodManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /** 获取EditText */
    public EditText getEditText() {
        return mEtContent;
    }

    /***********************************************
     * 播放开始或停止
     **********************************************/
    CircleProgressBarView mBarView;//播放语音的进度条
    int mProgressCount;
    /**
     * The first check ends the loop after playback is stopped by a tap, because mBarView is nulled
     * and no further message is posted. Otherwise each message sets progress to msg.what and posts
     * the next with what equal to mProgressCount, which is then incremented, after one hundredth
     * of the audio duration. Trace: playCircleBar posts 0 and makes the count 1, message 0 posts
     * 1, and so on until message 100 makes the count 101; the next message finds 101, resets the
     * bar and icon, and unlocks the send and cancel buttons. With a duration of 5000, each step
     * waits 50.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mBarView == null) {
                // 进度条已移除，不再更新
            } else if (mProgressCount == 101) {
                mBarView.setProgress(0);
                mBtnRecord.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.ic_record_play));
                playFlag = PLAY_STATE_START;
                mSendButton.setClickable(true);
                mCancelButton.setClickable(true);
                mSendButton.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_theme_white));
                mCancelButton.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_theme_white));
            } else {
                mBarView.setProgress(msg.what);
                mHandler.sendEmptyMessageDelayed(mProgressCount++,mPlayVoice.getAudioDuration() / 100);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Locks and greys the send and cancel buttons while playing. The progress view takes the
     * frame's current width and height, so the frame must already have been laid out; the loop
     * starts with message 0.
     */
    final void playCircleBar(){
        //播放开始
        mSendButton.setClickable(false);
        mCancelButton.setClickable(false);
        mSendButton.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_white_grey));
        mCancelButton.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_white_grey));
        mFrameLayout.bringToFront();
        mBarView = new CircleProgressBarView(mContext,
                mFrameLayout.getWidth(),
                mFrameLayout.getHeight());
        mBarView.setMax(100);
        mFrameLayout.addView(mBarView);
        mProgressCount = 0;
        mHandler.sendEmptyMessage(mProgressCount++);
    }

    /**
     * Called when SEND is tapped and the box is not empty.
     */
    public abstract void sendText();//发送文字
    /**
     * Receives the saved recording's path and its length in whole seconds.
     */
    public abstract void sendRecord(String audioPath, int length);  //发送语音

    /*********************************************
     * 用于处理点击事件
     *********************************************/
    private MildClickListener mMildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.btn_forum_input_send) {
                switch(inputFlag){
                    // Hides the keyboard, opens the record panel and marks the send button as a
                    // keyboard toggle (TEXT), closing the other panels and resetting their
                    // toggles.
                    case INPUT_STATE_VOICE:
                        //切换到录音
                        inputMethodManager.hideSoftInputFromWindow(mLlRecord.getWindowToken(), 0);
                        mBtnSend.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.selector_keyboard_black));
                        inputFlag = INPUT_STATE_TEXT;
                        mEtContent.clearFocus();
                        isShowSmileyPicker(false);
                        isShowOthers(false);
                        isShowRecord(true);
                        //表情与+的重置
                        mIBtnExpression.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.selector_expression_black));
                        mExpressionFlag = true;
                        mIBtnOthers.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.selector_edittext_attach));
                        mAttachFlag = true;
                        break;
                    // Leaves the record panel and returns to typing: panels close, the microphone
                    // returns and the keyboard is forced open.
                    case INPUT_STATE_TEXT:
                        hideAll();
                        mBtnSend.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.selector_audio_black));
                        inputFlag = INPUT_STATE_VOICE;
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                        mEtContent.requestFocus();
                        break;
                    case INPUT_STATE_SEND:
                        //发送文字
                        if (mEtContent.length() != 0) {
                            sendText();
                            if(!recordMode){
                                return;
                            }
                            inputRevert();
                        }else {
                            ToastManager.show(mContext, R.string.toast_input_null_content);
                        }
                        break;

                }
            }else if(v.getId() == R.id.ibtn_forum_input_attach) {
                //发送其他信息
                if(mAttachFlag){
                    recordButtonRevert();
                    inputMethodManager.hideSoftInputFromWindow(mLlRecord.getWindowToken(), 0);
                    mEtContent.clearFocus();
                    isShowSmileyPicker(false);
                    isShowRecord(false);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isShowOthers(true);
                            mIBtnOthers.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.selector_keyboard_circle));
                            mAttachFlag = false;
                            //表情的重置
                            mIBtnExpression.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.selector_expression_black));
                            mExpressionFlag = true;
                        }
                    },200);
                }else {
                    // Second tap: closes the panels, forces the keyboard open, focuses the box and
                    // resets both panel toggles.
                    hideAll();
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                    mEtContent.requestFocus();
                    mIBtnOthers.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.selector_edittext_attach));
                    mAttachFlag = true;
                    mIBtnExpression.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.selector_expression_black));
                    mExpressionFlag = true;
                }
            } else if(v.getId() == R.id.ibtn_forum_input_expression) {
                //选择表情
                if(mExpressionFlag){
                    recordButtonRevert();
                    inputMethodManager.hideSoftInputFromWindow(mLlRecord.getWindowToken(), 0);
                    mEtContent.clearFocus();
                    isShowOthers(false);
                    isShowRecord(false);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isShowSmileyPicker(true);
                            mIBtnExpression.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.selector_keyboard_circle));
                            mExpressionFlag = false;
                            //+的重置
                            mIBtnOthers.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.selector_edittext_attach));
                            mAttachFlag = true;
                        }
                    },200);
                }else {
                    // Second tap on the emoji icon: back to the keyboard with both panel toggles
                    // reset.
                    hideAll();
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                    mEtContent.requestFocus();
                    mIBtnExpression.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.selector_expression_black));
                    mExpressionFlag = true;
                    mIBtnOthers.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.selector_edittext_attach));
                    mAttachFlag = true;
                }
            } else if (v.getId() == R.id.btn_record) {
                switch (recordFlag){
                    case RECORD_STATE_START:
                        //开始录音
                        setButtonState(false);
                        mBtnRecord.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.ic_record_stop));
                        recordFlag = RECORD_STATE_STOP;
                        mBtnRecord.initDialogAndStartRecord();
                        mChronometer.setFormat("%s");
                        mChronometer.setBase(SystemClock.elapsedRealtime());
                        mChronometer.start();
                        break;
                    case RECORD_STATE_STOP:
                        //停止录音
                        mBtnRecord.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.ic_record_play));
                        recordFlag = RECORD_STATE_PLAY;
                        // Finishes the recording; the chronometer stops so it keeps showing the
                        // recorded time.
                        mBtnRecord.finishRecord(ForumInputView.this);
                        mChronometer.stop();
                        break;
                    case RECORD_STATE_PLAY:
                        //播放录音
                        switch(playFlag){
                            case PLAY_STATE_START:
                                //播放开始
                                mBtnRecord.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.ic_record_stop));
                                playFlag = PLAY_STATE_STOP;
                                // Starts playback of the saved file and the progress loop
                                // together.
                                mPlayVoice.play(mBtnRecord.getAudioPath(), v, null);
                                playCircleBar();
                                break;
                            case PLAY_STATE_STOP:
                                //播放停止
                                mFrameLayout.removeAllViews();
                                mBarView = null;
                                mSendButton.setClickable(true);
                                mCancelButton.setClickable(true);
                                mSendButton.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_theme_white));
                                mCancelButton.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_theme_white));
                                mLlRecordFunctions.setVisibility(VISIBLE);
                                //播放结束
                                mBtnRecord.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.ic_record_play));
                                playFlag = PLAY_STATE_START;
                                mPlayVoice.stopPlay();
                                break;

                        }
                        break;
                }
            } else if (v.getId() == R.id.btn_record_send) {
                //发送录音
                mPlayVoice.stopPlay();
                setButtonState(true);
                inputRevert();
                sendRecord(mBtnRecord.getAudioPath(), (int)mBtnRecord.getIntervalTime() / 1000);
                isShowRecord(false);


            } else if (v.getId() == R.id.btn_record_cancel) {

                // Stops playback, unlocks the input, discards the recording and resets the record
                // panel, which stays open for another attempt.
                mPlayVoice.stopPlay();
                setButtonState(true);
                mBtnRecord.cancelRecord();
                recordRevert();
            }
        }
    };
}
