/*
 * Drives an on-screen KeyboardView that replaces the system soft keyboard in GameActivity. The
 * constructor binds the view by id, loads the key layout, hides the system keyboard and shows this
 * one. Each key code is turned into a string and passed to the host's keyPressed, so the host
 * receives strings, never raw codes.
 */
package lanlaro.krizaljka;

import android.content.DialogInterface;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.WindowManager;

import lanlaro.krizaljka.activity.GameActivity;

public class CustomKeyboard implements DialogInterface.OnClickListener {

	private KeyboardView mKeyboardView;
	private GameActivity mHostActivity;
	/**
	 * Stays false, with no vibration, until enableHapticFeedback is called.
	 */
	private boolean hapticFeedback;

	public boolean isCustomKeyboardVisible() {
		return mKeyboardView.getVisibility() == View.VISIBLE;
	}

	public CustomKeyboard(GameActivity host, int viewid, int layoutid) {
		this.mHostActivity = host;
		mKeyboardView = (KeyboardView) mHostActivity.findViewById(viewid);
		mKeyboardView.setKeyboard(new Keyboard(mHostActivity, layoutid));
		// Turns off the magnified popup that a KeyboardView shows above a pressed key.
		mKeyboardView.setPreviewEnabled(false);
		mKeyboardView.setOnKeyboardActionListener(mOnKeyboardActionListener);
		// Keeps the system soft keyboard from appearing alongside this one when a field gains
		// focus.
		mHostActivity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		showCustomKeyboard();
	}

	private KeyboardView.OnKeyboardActionListener mOnKeyboardActionListener = new KeyboardView.OnKeyboardActionListener() {

		@Override
		public void swipeUp() {
		}

		@Override
		public void swipeRight() {
		}

		@Override
		public void swipeLeft() {
		}

		@Override
		public void swipeDown() {
		}

		@Override
		public void onText(CharSequence text) {
		}

		@Override
		public void onRelease(int primaryCode) {
		}

		@Override
		public void onPress(int primaryCode) {
			// Vibrates only when enabled and only for keys with a nonzero code.
			if (hapticFeedback && primaryCode != 0) {
				mKeyboardView.performHapticFeedback(
						HapticFeedbackConstants.VIRTUAL_KEY);
			}
		}

		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			String slovo = "";
			// Codes 1000 to 1034 give the keys in row order and include the two-letter letters NJ,
			// LJ and DŽ as single strings. 1000 gives "1", and 2000 to 10000 in steps of 1000 give
			// "2" to "9" and then "0". Any other code leaves the string empty, and that empty
			// string is still passed to keyPressed.
			switch (primaryCode) {
			case 1000:
				slovo = "1";
				break;
			case 1001:
				slovo = "Q";
				break;
			case 1002:
				slovo = "W";
				break;
			case 1003:
				slovo = "E";
				break;
			case 1004:
				slovo = "R";
				break;
			case 1005:
				slovo = "T";
				break;
			case 1006:
				slovo = "Z";
				break;
			case 1007:
				slovo = "U";
				break;
			case 1008:
				slovo = "I";
				break;
			case 1009:
				slovo = "O";
				break;
			case 1010:
				slovo = "P";
				break;
			case 1011:
				slovo = "Š";
				break;
			case 1012:
				slovo = "Đ";
				break;
			case 1013:
				slovo = "A";
				break;
			case 1014:
				slovo = "S";
				break;
			case 1015:
				slovo = "D";
				break;
			case 1016:
				slovo = "F";
				break;
			case 1017:
				slovo = "G";
				break;
			case 1018:
				slovo = "H";
				break;
			case 1019:
				slovo = "J";
				break;
			case 1020:
				slovo = "K";
				break;
			case 1021:
				slovo = "L";
				break;
			case 1022:
				slovo = "Č";
				break;
			case 1023:
				slovo = "Ć";
				break;
			case 1024:
				slovo = "Ž";
				break;
			case 1025:
				slovo = "Y";
				break;
			case 1026:
				slovo = "X";
				break;
			case 1027:
				slovo = "C";
				break;
			case 1028:
				slovo = "V";
				break;
			case 1029:
				slovo = "B";
				break;
			case 1030:
				slovo = "N";
				break;
			case 1031:
				slovo = "M";
				break;
			case 1032:
				slovo = "NJ";
				break;
			case 1033:
				slovo = "LJ";
				break;
			case 1034:
				slovo = "DŽ";
				break;
			case 2000:
				slovo = "2";
				break;
			case 3000:
				slovo = "3";
				break;
			case 4000:
				slovo = "4";
				break;
			case 5000:
				slovo = "5";
				break;
			case 6000:
				slovo = "6";
				break;
			case 7000:
				slovo = "7";
				break;
			case 8000:
				slovo = "8";
				break;
			case 9000:
				slovo = "9";
				break;
			case 10000:
				slovo = "0";
				break;
			default:
				break;
			}
			// Checked after the switch because the delete code matches no case there; it is sent
			// to the host as "+".
			if (primaryCode == Keyboard.KEYCODE_DELETE) {
				slovo = "+";
			}
			mHostActivity.keyPressed(slovo);
		}
	};

	public void showCustomKeyboard() {
		this.mKeyboardView.setVisibility(View.VISIBLE);
		this.mKeyboardView.setEnabled(true);
	}

	/**
	 * Sets both the view's own haptic flag and the field that onPress checks, so the two always
	 * agree.
	 */
	public void enableHapticFeedback(boolean goEnabled) {
		this.mKeyboardView.setHapticFeedbackEnabled(goEnabled);
		this.hapticFeedback = goEnabled;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		//just because CustomKeyboard needs to implement this
	}
}
