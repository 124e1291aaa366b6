/*
 * Handles clicks on the input bar's send, attach and emoji buttons for one ConversationInputView,
 * reading and writing its package-private fields directly. The send button acts on inputFlag:
 * VOICE switches to hold-to-record, TEXT returns to typing with the keyboard, and SEND hands the
 * text to sendText. The attach and emoji buttons each toggle their panel through mAttachFlag and
 * mExpressionFlag. Opening one hides the keyboard, the recorder and the other panel and marks the
 * other panel closed, while closing returns focus and the keyboard to the text field. Most paths
 * end with textCheck so the send button matches the text length.
 */
package com.taltevo.android.message.conversation.widget;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;

class InputClickListener extends MildClickListener{

    final ConversationInputView inputView;

    InputClickListener(ConversationInputView inputView){
        this.inputView = inputView;
    }

    @Override
    public void onMildClick(View v) {
        if (v.getId() == R.id.btn_conversation_input_send){
            switch (inputView.inputFlag){
                // Switches to hold-to-record: the keyboard is hidden, both panels close and their
                // buttons reset, and the recorder is shown; isShowRecord(true) leaves inputFlag at
                // TEXT.
                case ConversationInputView.INPUT_STATE_VOICE:{
                    inputView.inputMethodManager.hideSoftInputFromWindow(inputView.mEtContent.getWindowToken(), 0);
                    inputView.mBtnSend.setImageDrawable(ContextCompat.getDrawable(inputView.getContext(), R.drawable.selector_keyboard_black));
                    inputView.inputFlag = ConversationInputView.INPUT_STATE_TEXT;
                    inputView.mEtContent.clearFocus();
                    inputView.isShowSmileyPicker(false);
                    inputView.isShowOthers(false);
                    inputView.isShowRecord(true);

                    inputView.mIBtnExpression.setImageDrawable(ContextCompat.getDrawable(inputView.getContext(), R.drawable.selector_expression_black));
                    inputView.mExpressionFlag = true;
                    inputView.mIBtnOthers.setImageDrawable(ContextCompat.getDrawable(inputView.getContext(), R.drawable.selector_edittext_attach));
                    inputView.mAttachFlag = true;
                    break;
                }
                // Back to typing: hideAll restores the field and sets VOICE, then the keyboard is
                // toggled and focus requested. If the field lacked focus, the view's focus handler
                // then recomputes the button from the text.
                case ConversationInputView.INPUT_STATE_TEXT:{
                    inputView.hideAll();
                    inputView.mBtnSend.setImageDrawable(ContextCompat.getDrawable(inputView.getContext(), R.drawable.selector_audio_black));
                    inputView.inputFlag = ConversationInputView.INPUT_STATE_VOICE;
                    inputView.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    inputView.mEtContent.requestFocus();
                    break;
                }
                case ConversationInputView.INPUT_STATE_SEND:{
                    inputView.sendText();
                    // textCheck overwrites this value: in recordMode an empty field gives VOICE
                    // and any text gives SEND; outside recordMode it gives SEND.
                    inputView.inputFlag = ConversationInputView.INPUT_STATE_TEXT;

                    inputView.textCheck(inputView.mEtContent.length());
                    break;
                }
                default:break;
            }
        }else if(v.getId() == R.id.ibtn_conversation_input_attach){
            // True means the panel is closed. recordButtonRevert restores the audio icon only for
            // an empty field in VOICE state; then the keyboard, emoji panel and recorder give way
            // to the attachment panel, and the emoji button is reset to closed.
            if(inputView.mAttachFlag){
                inputView.recordButtonRevert();
                inputView.inputMethodManager.hideSoftInputFromWindow(inputView.mEtContent.getWindowToken(), 0);
                inputView.mEtContent.clearFocus();
                inputView.isShowSmileyPicker(false);
                inputView.isShowRecord(false);
                inputView.isShowOthers(true);
                inputView.mIBtnOthers.setImageDrawable(ContextCompat.getDrawable(inputView.getContext(), R.drawable.selector_keyboard_circle));
                inputView.mAttachFlag = false;

                inputView.mIBtnExpression.setImageDrawable(ContextCompat.getDrawable(inputView.getContext(), R.drawable.selector_expression_black));
                inputView.mExpressionFlag = true;

                inputView.textCheck(inputView.mEtContent.length());
            }else{
                // Closing the panel: hideAll, the keyboard toggle and the focus request return the
                // user to typing, and both flags go back to closed.
                inputView.hideAll();
                inputView.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                inputView.mEtContent.requestFocus();
                inputView.mIBtnOthers.setImageDrawable(ContextCompat.getDrawable(inputView.getContext(), R.drawable.selector_edittext_attach));
                inputView.mAttachFlag = true;

                inputView.mIBtnExpression.setImageDrawable(ContextCompat.getDrawable(inputView.getContext(), R.drawable.selector_expression_black));
                inputView.mExpressionFlag = true;

                inputView.textCheck(inputView.mEtContent.length());
            }
        }else if(v.getId() == R.id.ibtn_conversation_input_expression){
            // Mirrors the attach branch with the roles of the two panels swapped, so at most one
            // of them is left open by these clicks.
            if(inputView.mExpressionFlag){
                inputView.recordButtonRevert();
                inputView.inputMethodManager.hideSoftInputFromWindow(inputView.mEtContent.getWindowToken(), 0);
                inputView.mEtContent.clearFocus();
                inputView.isShowOthers(false);
                inputView.isShowRecord(false);
                inputView.isShowSmileyPicker(true);
                inputView.mIBtnExpression.setImageDrawable(ContextCompat.getDrawable(inputView.getContext(), R.drawable.selector_keyboard_circle));
                inputView.mExpressionFlag = false;

                inputView.mIBtnOthers.setImageDrawable(ContextCompat.getDrawable(inputView.getContext(), R.drawable.selector_edittext_attach));
                inputView.mAttachFlag = true;

                inputView.textCheck(inputView.mEtContent.length());
            }else{
                inputView.hideAll();
                inputView.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                inputView.mEtContent.requestFocus();
                inputView.mIBtnExpression.setImageDrawable(ContextCompat.getDrawable(inputView.getContext(), R.drawable.selector_expression_black));
                inputView.mExpressionFlag = true;

                inputView.mIBtnOthers.setImageDrawable(ContextCompat.getDrawable(inputView.getContext(), R.drawable.selector_edittext_attach));
                inputView.mAttachFlag = true;

                inputView.textCheck(inputView.mEtContent.length());
            }
        }
    }
}
