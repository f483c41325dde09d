/*
 * Plays level 1 through the real screens. Each test opens the level with Igra.level, taps cells,
 * presses keyboard codes or long-press help items, and then checks cell text, cell backgrounds and
 * the rows saved in polje. The four constants name the selection drawables. PASIVNO marks the rest
 * of the selected word, PITANJE a selected clue, TOCNO the selected or a correct letter, and
 * NETOCNO a wrong one after the check. Tests that use the clue list go through Help with help and
 * vrati, which pass the intent and the result back the way Android would.
 */
package lanlaro.krizaljka;

import static lanlaro.krizaljka.Igra.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import lanlaro.krizaljka.activity.GameActivity;
import lanlaro.krizaljka.activity.Help;

/** The game on level 1 (its words in the comments), from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	static final int PASIVNO = R.drawable.odabraniborderpasive, PITANJE = R.drawable.odabraniborderpitanje,
			TOCNO = R.drawable.odabraniborder, NETOCNO = R.drawable.odabraniborderneispravno;

	/**
	 * The codes are pressed in order; as the tests' own notes show, 1031, 1033 and 1003 give M, LJ
	 * and E, and -5 deletes.
	 */
	static void upisi(GameActivity g, int... kodovi) throws Exception {
		for (int kod : kodovi)
			tipka(g, kod);
	}

	/** Long press on a cell and the help dialog's item. */
	static void pomoc(MyTextView polje, int stavka) {
		polje.performLongClick();
		// The item is picked by position, and its meaning depends on the cell: on a clue 0 solves
		// its word and 1 solves it vertically, while on an answer cell 0 reveals that letter.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(stavka);
	}

	/** The clue list, opened with the grid's help button. */
	static Help help(GameActivity g) {
		g.findViewById(R.id.imageButtonPostavke).performClick();
		// peek leaves the started intent in the queue, so vrati can later take the same intent
		// when it hands the result back.
		return Robolectric.buildActivity(Help.class, shadowOf(g).peekNextStartedActivityForResult().intent)
				.setup().get();
	}

	/** Hands the closed clue list's result back to the grid. */
	static void vrati(GameActivity g, Help h) {
		Intent intent = shadowOf(g).getNextStartedActivityForResult().intent;
		// receiveResult calls the grid's onActivityResult with Help's result code, which carries
		// the chosen cell's id.
		shadowOf(g).receiveResult(intent, shadowOf(h).getResultCode(), shadowOf(h).getResultIntent());
	}

	@Test
	public void levelPokazujeMrezuSaSpremljenimSlovima() {
		izvrsi(
				"update polje set upisanaVrijednost='s' where idKrizaljke=1 and red=2 and kolona=2");
		GameActivity g = level(1).get();
		TableLayout tablica = (TableLayout) ((LinearLayout) g.findViewById(R.id.containerTablice)).getChildAt(0);
		// The level is an 11 by 11 table. Its corner cell holds the picture, cell 2,1 shows clue
		// number 5, and the stored lowercase s shows as S.
		assertEquals(11, tablica.getChildCount());
		for (int i = 0; i < 11; i++)
			assertEquals(11, ((TableRow) tablica.getChildAt(i)).getChildCount());
		assertEquals(R.drawable.osoba, pozadina(((TableRow) tablica.getChildAt(0)).getChildAt(0)));
		assertEquals("5", polje(2, 1).getText().toString());
		assertEquals(R.drawable.borderpitanje, pozadina(polje(2, 1)));
		assertEquals("S", polje(2, 2).getText().toString());
		assertEquals(R.drawable.border, pozadina(polje(3, 3)));
	}

	@Test
	public void odabirOznacavaRijecIOkrecePravac() {
		GameActivity g = level(1).get();
		// column 1 points right, row 1 down, however often they are tapped: STOL, LIMUN
		polje(2, 1).performClick();
		// Edge clues keep their direction however often they are tapped, so the second tap still
		// marks the word to the right.
		polje(2, 1).performClick();
		assertEquals(PITANJE, pozadina(polje(2, 1)));
		assertEquals(PASIVNO, pozadina(polje(2, 5)));
		assertEquals("komad namještaja za objed",
				((android.widget.TextView) g.findViewById(R.id.textViewOpisOdabranogPojma)).getText().toString());
		polje(1, 5).performClick();
		polje(1, 5).performClick();
		assertEquals(PASIVNO, pozadina(polje(6, 5)));
		assertEquals(R.drawable.border, pozadina(polje(2, 4)));
		// an inner clue turns with each tap: ERA across, then GORAN down
		polje(6, 8).performClick();
		// An inner clue alternates: the first tap marks ERA to the right, and the second marks
		// GORAN down and unmarks ERA.
		assertEquals(PASIVNO, pozadina(polje(6, 11)));
		polje(6, 8).performClick();
		assertEquals(PASIVNO, pozadina(polje(11, 8)));
		assertEquals(R.drawable.border, pozadina(polje(6, 11)));
		// an answer cell marks its word and the clue it comes from: PAPRIKA
		polje(9, 6).performClick();
		assertEquals(TOCNO, pozadina(polje(9, 6)));
		assertEquals(PASIVNO, pozadina(polje(9, 11)));
		assertEquals(PITANJE, pozadina(polje(9, 4)));
	}

	@Test
	public void tipkeUpisujuISpremajuSlova() throws Exception {
		GameActivity g = level(1).get();
		polje(10, 1).performClick(); // MLJET
		upisi(g, 1031, 1033, 1003); // M, LJ, E
		assertEquals("LJ", polje(10, 3).getText().toString());
		assertEquals("LJ", upisano(1, 10, 3));
		assertEquals(TOCNO, pozadina(polje(10, 5)));
		upisi(g, -5, -5); // delete clears the selected cell and steps back
		// After E the cursor stood on 10,5. The first delete empties 10,5 and steps to 10,4, and
		// the second empties 10,4 and steps to 10,3, leaving M in place.
		assertEquals("", upisano(1, 10, 4));
		assertEquals("M", upisano(1, 10, 2));
		polje(10, 3).performClick(); // the selected cell, tapped again, turns down and stays selected
		assertEquals(TOCNO, pozadina(polje(10, 3)));
		assertEquals(PASIVNO, pozadina(polje(11, 3)));
		polje(1, 5).performClick(); // LIMUN, down
		upisi(g, 1021, 1008);
		assertEquals("I", upisano(1, 3, 5));
	}

	@Test
	public void zadnjeTocnoSlovoZavrsavaLevel() throws Exception {
		izvrsi("update polje set upisanaVrijednost=trazenaVrijednost"
				+ " where idKrizaljke=1 and poljeJeOdgovor=1 and not (red=11 and kolona=11)");
		GameActivity g = level(1).get();
		polje(11, 9).performClick(); // DA
		upisi(g, 1015, 1013);
		// D and A fill the last empty cells, so the level is marked zavrsena at once.
		assertEquals("1", sql("select zavrsena from krizaljka where id=1"));
		// A finished level shows every answer cell as correct, and the later key presses leave
		// both the grid and the cells unchanged.
		assertEquals(TOCNO, pozadina(polje(3, 3)));
		upisi(g, 1001);
		polje(2, 1).performClick();
		upisi(g, 1001);
		assertEquals("A", polje(11, 11).getText().toString());
		assertEquals("S", polje(2, 2).getText().toString());
	}

	@Test
	public void brisanjeOkomitoNaVrhuMreze() throws Exception {
		// an answer cell in the first row, and one under the picture
		izvrsi("update polje set poljeJeOdgovor=1, trazenaVrijednost='A', upisanaVrijednost='B'"
				+ " where idKrizaljke=1 and (red=1 and kolona=3 or red=2 and kolona=1)");
		GameActivity g = level(1).get();
		for (MyTextView t : new MyTextView[] { polje(1, 3), polje(2, 1) }) {
			t.performClick();
			t.performClick(); // down
			// This runs for both cells: one in the top row, and one whose cell above is the
			// picture.
			upisi(g, -5); // nothing above to step to: the cell is emptied and stays selected
			assertEquals(TOCNO, pozadina(t));
			assertEquals("", upisano(1, t.getPolje().getRed(), t.getPolje().getKolona()));
		}
	}

	@Test
	@Config(qualifiers = "w891dp-h411dp-land")
	public void zavrseniLevelPolegnutoPreskacePraznoPitanje() {
		izvrsi("update polje set upisanaVrijednost=trazenaVrijednost where idKrizaljke=1 and poljeJeOdgovor=1");
		level(1);
		polje(1, 2).performClick(); // a clue cell with no clue and no number
		assertEquals(R.drawable.borderpitanje, pozadina(polje(1, 2)));
	}

	@Test
	public void slikaLevelaSeOtvaraIZatvara() {
		level(2).get();
		// The first child of the first row is the picture cell; its dialog shows the level's own
		// image, and a tap on the image closes the dialog.
		app().getRedovi().get(0).getChildAt(0).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ImageView slika = dialog.findViewById(R.id.fullimage);
		assertEquals(R.drawable.a2, shadowOf(slika.getDrawable()).getCreatedFromResId());
		slika.performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void rijesiPopunjavaRijecPitanja() {
		level(1).get();
		pomoc(polje(4, 4), 0); // MINUTA
		assertEquals("M", upisano(1, 4, 5));
		assertEquals("A", upisano(1, 4, 10));
		pomoc(polje(1, 7), 0); // VAN, down from row 1
		assertEquals("A", upisano(1, 3, 7));
		pomoc(polje(6, 8), 1); // "Riješi vertikalno": GORAN
		assertEquals("N", upisano(1, 11, 8));
		// Solving down from 6,8 fills only GORAN, so 6,9 of the crossing ERA stays empty.
		assertEquals("", upisano(1, 6, 9));
	}

	@Test
	public void otkrijSlovo() {
		level(1).get();
		pomoc(polje(5, 3), 0); // GOLUB
		assertEquals("O", upisano(1, 5, 3));
		assertEquals("O", polje(5, 3).getText().toString());
	}

	@Test
	public void provjeraOznacavaTocnaINetocnaSlova() throws Exception {
		GameActivity g = level(1).get();
		polje(2, 1).performClick();
		upisi(g, 1014, 1026); // S, X
		g.findViewById(R.id.imageProvjeri).performClick();
		assertEquals(TOCNO, pozadina(polje(2, 2)));
		assertEquals(NETOCNO, pozadina(polje(2, 3)));
		// The cell at 11,11 was never typed in, so the check marks an empty answer cell as wrong
		// too.
		assertEquals(NETOCNO, pozadina(polje(11, 11)));
	}

	@Test
	public void popisPitanjaVracaOdabranoPitanje() {
		GameActivity g = level(1).get();
		Help h = help(g);
		TableLayout tablica = h.findViewById(R.id.tablicaHelp);
		// One row for each of the 26 clues; row 9 is clue 10, and its result code is the id of its
		// clue cell 4,4.
		assertEquals(26, tablica.getChildCount());
		tablica.getChildAt(9).performClick(); // "10. šezdeset sekundi"
		assertEquals(polje(4, 4).getPolje().getId(), shadowOf(h).getResultCode());
		vrati(g, h);
		assertEquals(PITANJE, pozadina(polje(4, 4)));
		assertEquals(PASIVNO, pozadina(polje(4, 10)));
	}

	@Test
	public void ocistiPrazniLevel() throws Exception {
		izvrsi(
				"update polje set upisanaVrijednost=trazenaVrijednost where idKrizaljke=1 and red=2");
		ActivityController<GameActivity> c = level(1);
		GameActivity g = c.get();
		// Pausing saves the level once, so clearing has stored letters to undo.
		c.pause().resume();
		Help h = help(g);
		h.findViewById(R.id.ocisti).performClick();
		vrati(g, h);
		assertEquals("", polje(2, 2).getText().toString());
		assertEquals("", upisano(1, 2, 2));
		assertEquals("0", sql("select zapoceta from krizaljka where id=1"));
		// a later "Riješi" saves only its own word, not the cleared level over typed letters
		polje(3, 1).performClick();
		upisi(g, 1021); // L of LISICA
		pomoc(polje(2, 1), 0);
		assertEquals("L", upisano(1, 3, 2));
		assertEquals("S", upisano(1, 2, 2));
	}

	@Test
	public void provjeraIzPopisaOstajeNaMrezi() throws Exception {
		GameActivity g = level(1).get();
		polje(2, 1).performClick();
		upisi(g, 1014, 1026);
		Help h = help(g);
		ArrayList<View> gumbi = new ArrayList<>();
		// The clue list's Provjeri button is found by its text; the check is applied on the grid
		// once the result comes back.
		h.getWindow().getDecorView().findViewsWithText(gumbi, "Provjeri", View.FIND_VIEWS_WITH_TEXT);
		gumbi.get(0).performClick();
		vrati(g, h);
		assertEquals(TOCNO, pozadina(polje(2, 2)));
		assertEquals(NETOCNO, pozadina(polje(2, 3)));
		// back on the clue list changes nothing
		h = help(g);
		// Back returns no chosen clue, and the marks from the earlier check stay as they were.
		h.onBackPressed();
		vrati(g, h);
		assertEquals(NETOCNO, pozadina(polje(2, 3)));
	}

	@Test
	public void izlazakSpremaNapredak() throws Exception {
		ActivityController<GameActivity> c = level(1);
		polje(2, 1).performClick();
		upisi(c.get(), 1014, 1005, 1009, 1021); // STOL: 4 of 88 letters
		c.pause();
		assertEquals("1", sql("select zapoceta from krizaljka where id=1"));
		// 4 of 88 letters is 4.5 percent and is stored as 5, so the value is rounded rather than
		// cut off.
		assertEquals("5", sql("select postozavrseno from krizaljka where id=1"));
		assertEquals("1", sql("select id from krizaljka where utrosenoVrijeme=1"));
		assertEquals("5%", ((android.widget.Button) leveli(pocetna().get()).getWindow().getDecorView()
				.findViewWithTag(1)).getText().toString());
	}

	@Test
	@Config(qualifiers = "w891dp-h411dp-land")
	public void desniPanelOdabirePitanje() {
		GameActivity g = level(1).get();
		TableLayout desna = g.findViewById(R.id.tablicaDesna);
		assertEquals(26, desna.getChildCount());
		desna.getChildAt(9).performClick();
		assertEquals(PITANJE, pozadina(polje(4, 4)));
		assertEquals(PASIVNO, pozadina(polje(4, 10)));
		polje(8, 11).performClick(); // clue 20
		// For clue 20 the test expects visinaEkrana / 10 * 18, with the int division done first.
		assertEquals(g.visinaEkrana / 10 * 18, ((ScrollView) g.findViewById(R.id.scrollerdesni)).getScrollY());
	}
}
