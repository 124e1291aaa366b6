/*
 * Tests the profile editor against the test server. Each test opens the editor, taps a row to
 * start its child screen, acts in that screen, and hands the child's result back to the editor by
 * hand through receiveResult. It then polls the server's getUserInfo until the change is stored,
 * and finally reads the editor's label.
 */
package com.taltevo.android.user.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltevo.android.R;
import com.taltevo.android.forum.ForumTestBase;

import org.junit.Test;

/**
 * One's own profile (MyProfileEditorActivity), opened from one's own avatar on a post of the forum:
 * the nickname and the sex, saved to the server.
 */
public class ProfileEditorTest extends ForumTestBase {

    @Test
    public void theNicknameIsTypedAsLetters() throws Exception {
        Activity editor = profileEditor();
        tap(editor.findViewById(R.id.info_name));
        Activity nameEditor = next();
        assertTrue(nameEditor instanceof TextEditorActivity);

        EditText text = (EditText) nameEditor.findViewById(R.id.et_text);
        text.setText("");
        text.requestFocus();
        // Typing "Alice" as virtual-keyboard key events sends the text through the field's key
        // handling, not through setText. Clearing and focusing the field first leaves exactly the
        // typed letters.
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("Alice".toCharArray())) {
            text.dispatchKeyEvent(key);
        }
        assertEquals("Alice", text.getText().toString());
        tap(nameEditor.findViewById(R.id.btn_done));
        // Gives the editor the name screen's result code and intent, as onActivityResult would
        // receive them.
        shadowOf(editor).receiveResult(nameEditor.getIntent(), shadowOf(nameEditor).getResultCode(),
                shadowOf(nameEditor).getResultIntent());

        // Saving is asynchronous, so this polls until the server's record holds the new nickname
        // before the label is checked.
        waitFor(() -> "Alice".equals(userInfo().get("nickName").getAsString()));
        assertEquals("Alice", ((TextView) editor.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void aNewAccountChoosesItsSex() throws Exception {
        Activity editor = profileEditor();
        // A new account shows the "secret" string until a sex is chosen.
        assertEquals(app.getString(R.string.secret), ((TextView) editor.findViewById(R.id.sex)).getText().toString());
        tap(editor.findViewById(R.id.info_sex));
        Activity sex = next();
        assertTrue(sex instanceof UserInfoSexActivity);

        sex.findViewById(R.id.rb_male).performClick();
        // Runs the main looper so the click's work completes; choosing a sex finishes that screen
        // without any done button.
        idle();
        assertTrue(sex.isFinishing());
        shadowOf(editor).receiveResult(sex.getIntent(), shadowOf(sex).getResultCode(), shadowOf(sex).getResultIntent());

        // The server keeps gender as a number, compared here as a byte with Gender.MALE's code.
        waitFor(() -> userInfo().get("gender").getAsByte() == Gender.MALE.getCode());
        assertEquals(app.getString(R.string.male), ((TextView) editor.findViewById(R.id.sex)).getText().toString());
    }

    private JsonObject userInfo() throws Exception {
        // Posts an empty request with the test's token and returns the reply's "response" object.
        return post("/user/getUserInfo", "{}", token).getAsJsonObject("response");
    }
}
