/*
 * A UnityPlayer view that acts as its own text editor. It hands the input method a
 * BaseInputConnection whose input type is whatever the last showKeyboard call with arguments
 * chose, and it keeps a volatile flag for whether it believes the keyboard is up. That flag is set
 * by show and cleared by hideKeyboard or a back key pressed while it is set. showKeyboard with
 * arguments maps Unity's keyboard type to an InputType and restarts input so the new type is
 * picked up. The no-argument form shows the keyboard again with the current type.
 */
package com.fenroto.mansiondelights;

import android.content.Context;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.unity3d.player.UnityPlayer;

/**
 * The UnityPlayer whose soft keyboard MainActivity drives. The keyboard edits this view: what is
 * typed reaches the player as key events. Unity's keyboard types map to Android input types.
 */
public class UnityPlayerWrapper extends UnityPlayer {
	private volatile boolean keyboardVisible = false;
	private int inputType = InputType.TYPE_CLASS_TEXT;
	private BaseInputConnection inputConnection;

	public UnityPlayerWrapper(Context context) {
		super(context);
	}

	/**
	 * Returning true lets the input method treat this view as a text target, so showSoftInput has
	 * something to attach to.
	 */
	@Override
	public boolean onCheckIsTextEditor() {
		return true;
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		outAttrs.inputType = inputType;
		// These flags keep the input method from covering the screen with its own edit box in
		// landscape, so the game stays visible.
		outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_FLAG_NO_EXTRACT_UI;
		// A new connection is made each time the input method asks for one, and the field keeps
		// the latest for forceFinishComposing. Passing false makes it a connection that is not a
		// full editor.
		inputConnection = new BaseInputConnection(this, false);
		return inputConnection;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// the back key closes the keyboard before it reaches the game
		if (keyCode == KeyEvent.KEYCODE_BACK && keyboardVisible) {
			// Only the flag is reset here. The event still goes on to super, which decides whether
			// it is consumed.
			keyboardVisible = false;
		}
		return super.onKeyPreIme(keyCode, event);
	}

	/**
	 * keyboardType is Unity's TouchScreenKeyboardType: 0 default, 1 ASCII, 2 numbers and
	 * punctuation, 3 URL, 4 number pad, 5 phone pad, 6 name or phone, 7 email, 8 social, 9 search,
	 * 10 decimal pad.
	 */
	public void showKeyboard(int keyboardType, boolean autocorrection, boolean multiline, boolean secure) {
		int type;
		switch (keyboardType) {
			case 2:
			case 10:
				type = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
				break;
			case 3:
				type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
				break;
			case 4:
				type = InputType.TYPE_CLASS_NUMBER;
				break;
			case 5:
				type = InputType.TYPE_CLASS_PHONE;
				break;
			case 6:
				type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME;
				break;
			case 7:
				type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
				break;
			case 8:
				type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE;
				break;
			case 9:
				type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_FILTER;
				break;
			default:
				type = InputType.TYPE_CLASS_TEXT;
				break;
		}
		// Text flags only apply to the text class, so the class bits are masked out first. For
		// example, keyboardType 7 gives TEXT|EMAIL_ADDRESS, passes this check, and with
		// autocorrection false also gains NO_SUGGESTIONS.
		if ((type & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT) {
			type |= autocorrection ? InputType.TYPE_TEXT_FLAG_AUTO_CORRECT : InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
			if (multiline) {
				type |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
			}
			if (secure) {
				// Password replaces the variation instead of being added to it, because variations
				// share bits. With type 7 and secure, EMAIL_ADDRESS is cleared and PASSWORD is
				// set, while the suggestion and multi-line flags stay.
				type = (type & ~InputType.TYPE_MASK_VARIATION) | InputType.TYPE_TEXT_VARIATION_PASSWORD;
			}
		} else if (secure && (type & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER) {
			// Number types 2 and 10 keep their DECIMAL and SIGNED flags alongside the password
			// variation. The phone class gets no password variation.
			type |= InputType.TYPE_NUMBER_VARIATION_PASSWORD;
		}
		inputType = type;
		InputMethodManager imm = getInputMethodManager();
		// restartInput makes the input method drop its connection and call onCreateInputConnection
		// again, which is where the new inputType takes effect.
		imm.restartInput(this);
		show(imm);
	}

	public void showKeyboard() {
		show(getInputMethodManager());
	}

	public void hideKeyboard() {
		getInputMethodManager().hideSoftInputFromWindow(getWindowToken(), 0);
		keyboardVisible = false;
	}

	public void toggleKeyboard() {
		if (keyboardVisible) {
			hideKeyboard();
		} else {
			showKeyboard();
		}
	}

	/**
	 * This does nothing until the input method has asked for a connection at least once.
	 */
	public void forceFinishComposing() {
		if (inputConnection != null) {
			inputConnection.finishComposingText();
		}
	}

	public boolean isKeyboardVisible() {
		return keyboardVisible;
	}

	private void show(InputMethodManager imm) {
		// showSoftInput acts on the focused view, so focus is requested first.
		requestFocus();
		// SHOW_IMPLICIT asks for the keyboard without forcing it. The flag below is set either
		// way.
		imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
		keyboardVisible = true;
	}

	private InputMethodManager getInputMethodManager() {
		return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}
}
