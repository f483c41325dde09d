/*
 * Static helpers that the tests bring in with import static. They reach screens the way a user
 * does: Pocetna, then a package tile to LeveliActivity, then a level button to GameActivity. They
 * also read and change the database directly. level builds a new home screen on every call. polje
 * searches the cells held on MyApplication, so it sees the grid of the level opened last.
 */
package lanlaro.krizaljka;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.lang.reflect.Method;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import lanlaro.krizaljka.activity.GameActivity;
import lanlaro.krizaljka.activity.LeveliActivity;
import lanlaro.krizaljka.activity.Pocetna;

/** Shared setup: the app from its start to a level's grid, the way a user gets there. */
class Igra {

	static MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	static ActivityController<Pocetna> pocetna() {
		return Robolectric.buildActivity(Pocetna.class).setup();
	}

	/** The activity that the given one started last, created and shown. */
	static <T extends Activity> ActivityController<T> sljedeca(Activity od, Class<T> klasa) {
		// getNextStartedActivity takes the intent off the queue, so each started activity is built
		// only once; with nothing started the intent is null.
		Intent intent = shadowOf(od).getNextStartedActivity();
		return Robolectric.buildActivity(klasa, intent).setup();
	}

	/** The home screen's first package tile: the list of its levels. */
	static LeveliActivity leveli(Pocetna pocetna) {
		// The container holds rows of tiles, so the first child of the first row is the first
		// package.
		LinearLayout container = pocetna.findViewById(R.id.containerLevelaPocetna);
		((ViewGroup) container.getChildAt(0)).getChildAt(0).performClick();
		return sljedeca(pocetna, LeveliActivity.class).get();
	}

	/** Home screen, first package tile, then the level's button. */
	static ActivityController<GameActivity> level(int broj) {
		LeveliActivity leveli = leveli(pocetna().get());
		// The int is boxed to an Integer, and findViewWithTag matches it with equals against the
		// level button's tag.
		leveli.getWindow().getDecorView().findViewWithTag(broj).performClick();
		return sljedeca(leveli, GameActivity.class);
	}

	/** The grid cell at red / kolona (1-based), as the table shows it. */
	static MyTextView polje(int red, int kolona) {
		for (MyTextView t : app().getTekstualnaPolja()) {
			if (t.getPolje().getRed() == red && t.getPolje().getKolona() == kolona)
				return t;
		}
		// Null when no registered cell has this position, for example before any level has been
		// opened.
		return null;
	}

	static int pozadina(View v) {
		// This works only for backgrounds created from a resource id; the result is that id.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** A key of the game's keyboard, pressed through the listener CustomKeyboard gave it. */
	static void tipka(Activity game, int kod) throws Exception {
		// getOnKeyboardActionListener is protected in KeyboardView, so it is looked up and made
		// accessible by reflection.
		Method m = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
		m.setAccessible(true);
		((KeyboardView.OnKeyboardActionListener) m.invoke(game.findViewById(R.id.keyboardview)))
				.onKey(kod, null);
	}

	/** A statement run on the app's database. */
	static void izvrsi(String naredba) {
		app().dbHandler.getWritableDatabase().execSQL(naredba);
	}

	/** The first column of the first row that the query gives, as text. */
	static String sql(String upit, Object... argumenti) {
		// rawQuery binds only strings, so every argument is turned into text first.
		String[] a = new String[argumenti.length];
		for (int i = 0; i < a.length; i++)
			a[i] = String.valueOf(argumenti[i]);
		try (Cursor c = app().dbHandler.getWritableDatabase().rawQuery(upit, a)) {
			// Null when the query gives no row; the column is read as text, so counts come back as
			// "0" or "3". try-with-resources closes the cursor.
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	static String upisano(int level, int red, int kolona) {
		return sql("select upisanaVrijednost from polje where idKrizaljke=? and red=? and kolona=?",
				level, red, kolona);
	}
}
