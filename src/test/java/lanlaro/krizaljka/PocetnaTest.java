/*
 * Tests the home screen and the level lists. They cover package tiles of 25 levels with their
 * counts, press drawables, layout by orientation, the intro dialog on first start, leaving with
 * back, and the last-played button. Levels beyond the three shipped ones are inserted with SQL.
 * PokretanjeTest.tekst reads a tile's text by row and child. Orientation is switched with
 * RuntimeEnvironment.setQualifiers, which affects only activities built after the call.
 */
package lanlaro.krizaljka;

import static lanlaro.krizaljka.Igra.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import lanlaro.krizaljka.activity.GameActivity;
import lanlaro.krizaljka.activity.Help;
import lanlaro.krizaljka.activity.LeveliActivity;
import lanlaro.krizaljka.activity.Pocetna;

/** The home screen and the level lists. */
@RunWith(RobolectricTestRunner.class)
public class PocetnaTest {

	/** Levels 4..do added to the three shipped ones. */
	static void dodajLevele(int zadnji) {
		// Ids run from 4 to zadnji inclusive; when zadnji is below 4 nothing is added.
		for (int i = 4; i <= zadnji; i++)
			izvrsi("insert into krizaljka (id, brojSlike, zavrsena) values (" + i + ", '1.jpg', 0)");
	}

	static ViewGroup red(Pocetna p, int red) {
		return (ViewGroup) ((ViewGroup) p.findViewById(R.id.containerLevelaPocetna)).getChildAt(red);
	}

	static void dodir(View v, int akcija) {
		// A touch with the given action at x 1, y 1, inside the view, so its touch listener sees
		// it.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, akcija, 1, 1, 0));
	}

	@Test
	public void paketBrojiZavrseneIZapoceteIPritisakSeVidi() {
		izvrsi("update krizaljka set zavrsena=1 where id=1");
		izvrsi("update krizaljka set zapoceta=1 where id=2");
		Pocetna p = pocetna().get();
		LinearLayout paket = (LinearLayout) red(p, 0).getChildAt(0);
		// The tile's rows give the total, finished, started and untouched levels; here 3 levels
		// with 1 finished and 1 started leave 3 - 1 - 1 = 1 untouched.
		assertEquals("3", PokretanjeTest.tekst(paket, 1, 1));
		assertEquals("1", PokretanjeTest.tekst(paket, 2, 1));
		assertEquals("1", PokretanjeTest.tekst(paket, 3, 1));
		assertEquals("1", PokretanjeTest.tekst(paket, 4, 1));
		dodir(paket, MotionEvent.ACTION_DOWN);
		assertEquals(R.drawable.borderbuttondown, pozadina(paket));
		dodir(paket, MotionEvent.ACTION_UP);
		assertEquals(R.drawable.borderlevela, pozadina(paket));
		View zadnja = p.findViewById(R.id.buttonzadnjepokrenuta);
		dodir(zadnja, MotionEvent.ACTION_DOWN);
		assertEquals(R.drawable.borderbuttondown, pozadina(zadnja));
		dodir(zadnja, MotionEvent.ACTION_UP);
		assertEquals(R.drawable.borderbuttonlast, pozadina(zadnja));
	}

	@Test
	public void paketiPo25DvaUReduUspravnoTriPolegnuto() {
		dodajLevele(60);
		Pocetna p = pocetna().get();
		assertEquals(2, red(p, 0).getChildCount());
		assertEquals("25", PokretanjeTest.tekst((LinearLayout) red(p, 0).getChildAt(1), 1, 1));
		// 60 levels make packages of 25, 25 and 10; with two per row in portrait, the third
		// package opens row 1.
		assertEquals("10", PokretanjeTest.tekst((LinearLayout) red(p, 1).getChildAt(0), 1, 1));
		RuntimeEnvironment.setQualifiers("+land");
		p = pocetna().get();
		assertEquals(3, red(p, 0).getChildCount());
		// In landscape three tiles share a row, so all three packages fit in row 0.
		assertEquals("3", PokretanjeTest.tekst((LinearLayout) red(p, 0).getChildAt(2), 0, 1));
	}

	@Test
	public void uvodSamoPriPrvomPokretanju() {
		pocetna();
		AlertDialog uvod = ShadowAlertDialog.getLatestAlertDialog();
		ImageView slika = uvod.findViewById(R.id.fullimage);
		// Each tap moves to the next intro image, and the tap on the sixth closes the dialog.
		for (int s : new int[] { R.drawable.intro1, R.drawable.intro2, R.drawable.intro3, R.drawable.intro4,
				R.drawable.intro5, R.drawable.intro6 }) {
			assertEquals(s, shadowOf(slika.getDrawable()).getCreatedFromResId());
			slika.performClick();
		}
		assertFalse(uvod.isShowing());
		pocetna();
		// A second home screen shows no new dialog, so the latest dialog is still the intro.
		assertSame(uvod, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void izlazNaDrugiBrziPritisakNatrag() throws Exception {
		Pocetna p = pocetna().get();
		p.onBackPressed();
		assertEquals("Pritisnite još jednom za izlaz iz aplikacije", ShadowToast.getTextOfLatestToast());
		Thread.sleep(1600); // Pocetna reads the wall clock
		p.onBackPressed();
		assertFalse(p.isFinishing());
		// Past 1.6 s the second press only counted as a new first press, and this quick one
		// finishes the activity.
		p.onBackPressed();
		assertTrue(p.isFinishing());
	}

	@Test
	public void paketPokazujeSvojeLeveleINapredak() {
		dodajLevele(7);
		izvrsi("update krizaljka set zapoceta=1, postozavrseno=40 where id=2");
		izvrsi("update krizaljka set zavrsena=1 where id=3");
		Pocetna p = pocetna().get();
		red(p, 0).getChildAt(0).performClick();
		ActivityController<LeveliActivity> c = sljedeca(p, LeveliActivity.class);
		ViewGroup leveli = c.get().findViewById(R.id.containerLevela);
		// The package's 7 levels are laid out three per row in portrait: 3, 3 and 1.
		assertEquals(3, leveli.getChildCount());
		assertEquals(3, ((ViewGroup) leveli.getChildAt(0)).getChildCount());
		Button drugi = leveli.findViewWithTag(2), treci = leveli.findViewWithTag(3);
		assertEquals("40%", drugi.getText().toString());
		assertEquals(R.drawable.buttonzapoceta, pozadina(drugi));
		assertEquals(R.drawable.buttondone, pozadina(treci));
		dodir(treci, MotionEvent.ACTION_DOWN);
		assertEquals(R.drawable.buttondonedown, pozadina(treci));
		// refreshed on return from a level
		izvrsi("update krizaljka set zavrsena=1 where id=1");
		// Resuming rebuilds the buttons from the database, so level 1 now shows as done.
		c.pause().resume();
		assertEquals(R.drawable.buttondone, pozadina(leveli.findViewWithTag(1)));
		RuntimeEnvironment.setQualifiers("+land");
		red(p, 0).getChildAt(0).performClick();
		leveli = sljedeca(p, LeveliActivity.class).get().findViewById(R.id.containerLevela);
		// In landscape a row holds five level buttons.
		assertEquals(5, ((ViewGroup) leveli.getChildAt(0)).getChildCount());
	}

	@Test
	public void sviLeveliNakonOdabranogPaketa() {
		dodajLevele(30);
		Pocetna p = pocetna().get();
		red(p, 0).getChildAt(1).performClick();
		// This takes off the package list that the tile started, so sljedeca below gets the full
		// list.
		shadowOf(p).getNextStartedActivity();
		ArrayList<View> gumbi = new ArrayList<>();
		p.getWindow().getDecorView().findViewsWithText(gumbi, "Sve križaljke", View.FIND_VIEWS_WITH_TEXT);
		gumbi.get(0).performClick();
		LeveliActivity l = sljedeca(p, LeveliActivity.class).get();
		assertNotNull(l.getWindow().getDecorView().findViewWithTag(1));
		assertNotNull(l.getWindow().getDecorView().findViewWithTag(30));
	}

	@Test
	public void zadnjePokrenutaOtvaraZadnjiIgraniLevel() {
		Pocetna p = pocetna().get();
		p.findViewById(R.id.buttonzadnjepokrenuta).performClick();
		// Before any level has been played, the button opens level 1.
		assertEquals(1, shadowOf(p).getNextStartedActivity().getIntExtra("brojLevela", 0));
		level(2).pause();
		p.findViewById(R.id.buttonzadnjepokrenuta).performClick();
		sljedeca(p, GameActivity.class);
		// After level 2 was opened and paused, the button reopens it.
		assertEquals(2, app().getEntitet().getId());
	}

	@Test
	public void ocisceniLevelViseNijeZavrsenNaPocetnoj() throws Exception {
		izvrsi("update polje set upisanaVrijednost=trazenaVrijednost"
				+ " where idKrizaljke=1 and poljeJeOdgovor=1 and not (red=11 and kolona=11)");
		ActivityController<Pocetna> c = pocetna();
		Pocetna p = c.get();
		p.findViewById(R.id.buttonzadnjepokrenuta).performClick();
		GameActivity g = sljedeca(p, GameActivity.class).get();
		polje(11, 9).performClick(); // DA, the last word
		GameTest.upisi(g, 1015, 1013);
		// Restarting the home screen rereads the counts, so the tile shows 1 finished.
		c.pause().stop().restart().resume();
		assertEquals("1", PokretanjeTest.tekst((LinearLayout) red(p, 0).getChildAt(0), 2, 1));
		p.findViewById(R.id.buttonzadnjepokrenuta).performClick();
		g = sljedeca(p, GameActivity.class).get();
		Help h = GameTest.help(g);
		h.findViewById(R.id.ocisti).performClick();
		GameTest.vrati(g, h);
		c.pause().stop().restart().resume();
		LinearLayout paket = (LinearLayout) red(p, 0).getChildAt(0);
		// After clearing, the level counts as neither finished nor started, so all 3 are untouched
		// and its button loses the done drawable.
		assertEquals("0", PokretanjeTest.tekst(paket, 2, 1));
		assertEquals("3", PokretanjeTest.tekst(paket, 4, 1));
		assertEquals(R.drawable.button, pozadina(leveli(p).getWindow().getDecorView().findViewWithTag(1)));
	}
}
