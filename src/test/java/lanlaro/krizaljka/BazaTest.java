/*
 * Checks the app's SQLite data directly with SQL through the Igra helpers, without going through
 * the screens. The tests cover the rows the app's start leaves behind, XMLHandler writing parsed
 * elements into the krizaljka and polje tables, and SpremiPoljaTask writing the pending letters
 * from mapaZaSpremanje.
 */
package lanlaro.krizaljka;

import static lanlaro.krizaljka.Igra.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;

/** The database upgrade at the start, the XML import and the background save. */
@RunWith(RobolectricTestRunner.class)
public class BazaTest {

	@Test
	public void nadogradnjaJednomPoDatoteci() {
		// Each test gets a fresh app, so these values show the state right after the first
		// onCreate: no started level and both mojIndex indexes present.
		assertEquals("0", sql("select count(*) from krizaljka where zapoceta=1"));
		assertEquals("2", sql("select count(*) from sqlite_master where type='index' and name like 'mojIndex%'"));
		assertEquals("period u razvoju zemlje/tenisač ivanišević",
				sql("select trazenaVrijednost from polje where idKrizaljke=1 and red=6 and kolona=8"));
		// The test passes only if a second onCreate on the already upgraded database does not
		// throw.
		app().onCreate(); // a second start on the same file
	}

	@Test
	public void praznaPoljaNisuTocna() {
		// Blank answer cells of level 2 must make isSvaPoljaTocna false, whatever letters were
		// stored before.
		izvrsi("update polje set upisanaVrijednost=null where idKrizaljke=2 and poljeJeOdgovor=1");
		assertFalse(app().dbHandler.isSvaPoljaTocna(2));
	}

	@Test
	public void xmlUvozUpisujeUBazu() throws Exception {
		XMLHandler handler = new XMLHandler();
		handler.dbHandler = app().dbHandler;
		handler.dbHandler.getSveLevele(); // opens its database
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.newSAXParser().parse(new InputSource(new StringReader("<krizaljke>"
				+ "<krizaljka id='9' utrosenoVrijeme='0' zavrsena='0'/>"
				+ "<pitanje id='1001' idKrizaljke='9' trazenaVrijednost='nota d' upisanaVrijednost='' kolona='1' red='2'/>"
				+ "<Odgovor id='1002' idKrizaljke='9' trazenaVrijednost='R' upisanaVrijednost='' kolona='2' red='2'/>"
				+ "</krizaljke>")), handler);
		// Levels 1 to 3 ship with the app, so the imported level 9 is added after them in the
		// list.
		assertEquals("[1, 2, 3, 9]", app().dbHandler.getSveLevele().toString());
		// A pitanje element becomes a clue row with poljeJeOdgovor 0, and an Odgovor element
		// becomes an answer row with 1.
		assertEquals("0", sql("select poljeJeOdgovor from polje where id=1001 and idKrizaljke=9"));
		assertEquals("R", sql("select trazenaVrijednost from polje where id=1002 and poljeJeOdgovor=1"));
	}

	@Test
	public void spremanjeUPozadiniUpisujeMapu() throws Exception {
		app().mapaZaSpremanje.put(12, "S"); // level 1, red 2, kolona 2
		app().mapaZaSpremanje.put(13, "T");
		// get() blocks until the task has finished, so the asserts read saved rows; as the asserts
		// show, key 12 lands on red 2, kolona 2 and key 13 on red 2, kolona 3.
		new SpremiPoljaTask(app()).execute().get();
		assertEquals("S", upisano(1, 2, 2));
		assertEquals("T", upisano(1, 2, 3));
	}
}
