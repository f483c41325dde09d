/*
 * Covers the paths that depend on preferences, the network and screen size. These are the rate
 * prompt's timing, the new-app notice fetched from a local HTTPS server serving stubs/app-news,
 * where the banner goes, and the interstitial on every third level entry. bezUvoda clears
 * firstLaunch before each test, so the intro dialog of a first start is never the latest dialog
 * the checks see. Dialogs are read through ShadowAlertDialog, and gumb resets it after each press.
 */
package lanlaro.krizaljka;

import static lanlaro.krizaljka.Igra.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.FutureTask;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import lanlaro.krizaljka.activity.GameActivity;
import lanlaro.krizaljka.activity.LeveliActivity;

/**
 * The rate prompt, the new-app notice and the ads, with the network up (Robolectric's default) and
 * the stand-ins of stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {

	/**
	 * One day in milliseconds, used to move stored timestamps three days back.
	 */
	static final long DAN = 24 * 60 * 60 * 1000L;
	SharedPreferences pref;

	@Before
	public void bezUvoda() {
		pref = PreferenceManager.getDefaultSharedPreferences(app());
		pref.edit().putBoolean("firstLaunch", false).commit();
	}

	/** Waits for the level's CheckNewAppsTask, then runs what it handed to the main thread. */
	static void cekajObavijest() throws Exception {
		// AsyncTask.execute runs tasks on SERIAL_EXECUTOR one at a time in order, so an empty task
		// queued behind CheckNewAppsTask finishes only after it; idling the main looper then runs
		// what the task posted.
		FutureTask<Void> iza = new FutureTask<>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(iza);
		iza.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A button of the rate dialog; its listener runs from the main looper. */
	static void gumb(int koji) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(koji).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// This clears the record, so a later assertNull sees no dialog left over from before.
		ShadowAlertDialog.reset();
	}

	@Test
	public void ocjenaNakonDvaDanaIKasnije() {
		level(1);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// A fresh first-launch time gives no prompt; moved three days back, the next level entry
		// shows it.
		pref.edit().putLong("date_first_launch", System.currentTimeMillis() - 3 * DAN).commit();
		level(1);
		gumb(AlertDialog.BUTTON_NEUTRAL); // Kasnije
		level(1);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Kasnije holds the prompt back until date_kasnije is three days old.
		pref.edit().putLong("date_kasnije", System.currentTimeMillis() - 3 * DAN).commit();
		GameActivity g = level(1).get();
		gumb(AlertDialog.BUTTON_POSITIVE); // Ocijeni
		assertEquals("market://details?id=lanlaro.krizaljka", shadowOf(g).getNextStartedActivity().getDataString());
		// After Ocijeni no prompt appears, until dontshowagain is set back to false below.
		level(1);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		pref.edit().putBoolean("dontshowagain", false).commit();
		level(1);
		gumb(AlertDialog.BUTTON_NEGATIVE); // Ne hvala
		assertTrue(pref.getBoolean("dontshowagain", false));
	}

	@Test
	public void obavijestONovojAplikacijiSamoJednom() throws Exception {
		// the page over HTTPS, with the certificate that the pom has the tests' JVM trust
		KeyStore kljucevi = KeyStore.getInstance("PKCS12");
		kljucevi.load(new FileInputStream("stubs/app-news/app-news.p12"), "app-news".toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(kljucevi, "app-news".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		// The root path is served as index.html and any other path as the file of that name under
		// stubs/app-news, always with status 200.
		server.createContext("/", e -> {
			String put = e.getRequestURI().getPath();
			byte[] sadrzaj = Files.readAllBytes(Paths.get("stubs/app-news", put.equals("/") ? "index.html" : put));
			e.sendResponseHeaders(200, sadrzaj.length);
			e.getResponseBody().write(sadrzaj);
			e.close();
		});
		server.start();
		try {
			GameActivity g = level(1).get();
			cekajObavijest();
			AlertDialog obavijest = ShadowAlertDialog.getLatestAlertDialog();
			assertNotNull(((ImageView) obavijest.findViewById(R.id.slikaZaPrikaz)).getDrawable());
			// The id of the shown notice is stored; the later entries expect no dialog.
			assertEquals("2", pref.getString("idZadnjeObavjestiONovojAplikaciji", null));
			obavijest.findViewById(R.id.goToApps).performClick();
			assertFalse(obavijest.isShowing());
			assertEquals("https://app-news.example/aplikacije/2", shadowOf(g).getNextStartedActivity().getDataString());
			ShadowAlertDialog.reset();
			level(1);
			cekajObavijest();
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			pref.edit().putString("idZadnjeObavjestiONovojAplikaciji", "-1").commit();
			level(1);
			cekajObavijest();
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}

	static View zadnje(GameActivity g, int id) {
		LinearLayout master = g.findViewById(id);
		// The banner, when there is one, is the container's last child.
		return master.getChildAt(master.getChildCount() - 1);
	}

	@Test
	@Config(qualifiers = "w411dp-h891dp")
	public void banerNaVisokomUspravnomEkranu() {
		// A tall portrait screen gets a banner at the bottom of gameContainer, and the default,
		// shorter screen below does not.
		assertTrue(zadnje(level(1).get(), R.id.gameContainer) instanceof AdView);
	}

	@Test
	public void bezBaneraNaNiskomUspravnomEkranu() {
		assertFalse(zadnje(level(1).get(), R.id.gameContainer) instanceof AdView);
	}

	@Test
	@Config(qualifiers = "w891dp-h411dp-land")
	public void banerPolegnutoIMrezaSeSlazeKadImaVisinu() {
		LeveliActivity leveli = leveli(pocetna().get());
		leveli.getWindow().getDecorView().findViewWithTag(1).performClick();
		Intent intent = shadowOf(leveli).getNextStartedActivity();
		// Only create runs here, so the grid's first table can be captured before start.
		ActivityController<GameActivity> c = Robolectric.buildActivity(GameActivity.class, intent).create();
		View prva = ((LinearLayout) c.get().findViewById(R.id.containerTablice)).getChildAt(0);
		GameActivity g = c.start().resume().visible().get();
		assertTrue(zadnje(g, R.id.gameContainer2) instanceof AdView);
		LinearLayout tablice = g.findViewById(R.id.containerTablice);
		assertEquals(1, tablice.getChildCount());
		// After the screen is shown the grid is built again, so its only table is a different view
		// from the first one.
		assertNotSame(prva, tablice.getChildAt(0));
	}

	@Test
	public void interstitialPrijeSvakogTrecegLevela() {
		LeveliActivity leveli = leveli(pocetna().get());
		View gumb = leveli.getWindow().getDecorView().findViewWithTag(1);
		gumb.performClick();
		gumb.performClick();
		assertEquals(0, app().brojPrikazaInterstitial);
		gumb.performClick();
		// The same button is tapped three times without opening the game; the first two taps only
		// count, and the third shows the loaded ad and resets the counter.
		assertEquals(1, app().brojPrikazaInterstitial);
		assertEquals(0, app().brojUlazaIzmedjuInterstitial);
	}
}
