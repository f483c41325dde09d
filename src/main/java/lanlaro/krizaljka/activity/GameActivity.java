/*
 * Shows one crossword as an 11-row grid of cells built from the chosen puzzle's fields, and lets
 * the player select cells, type letters on a custom keyboard and reveal answers through help
 * dialogs, saving each changed field through the application's database handler. The grid's rows
 * and cells are kept in the application's shared lists, which selection, typing and deleting all
 * index into, so a build must run before any of them. The current cell and direction are held in
 * odabraniTextView and oznacenaVertikala: the marking methods highlight the run of answer cells
 * for that direction, keyPressed writes and moves along it, and obrisiSlovo steps back along it.
 * After every write isZavrsena compares all answer fields with their expected values, and a
 * complete grid is stored as finished and recolored. In landscape a right-hand panel lists the
 * numbered questions and is scrolled to follow the selected question.
 */
package lanlaro.krizaljka.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import lanlaro.krizaljka.AppRater;
import lanlaro.krizaljka.CheckNewAppsTask;
import lanlaro.krizaljka.CustomKeyboard;
import lanlaro.krizaljka.MyTextView;
import lanlaro.krizaljka.Polje;
import lanlaro.krizaljka.R;

/**
 * Serves as the click listener both for the grid cells and for the picture in the grid's top-left
 * corner; onClick tells them apart by the view's class.
 */
public class GameActivity extends CoreActivity implements OnClickListener {

	LinearLayout master;
	Bundle bundle;
	TableLayout tablica, tablicaDesna;
	LinearLayout containerTablice;

	TableRow red, nextRed;
	View layout;
	/**
	 * Current selection. Taken from the application at creation and written back to it by both
	 * marking methods.
	 */
	MyTextView odabraniTextView;
	MyTextView nextPolje, tekstZaPomoc;
	List<LinearLayout> redoviDesnogPanela;
	TextView opisOdabranogPitanja;
	ImageView imagePostavke, imageProvjeri;
	/**
	 * Scratch indexes shared by several methods; each method sets the ones it uses before reading
	 * them.
	 */
	int indexReda, indeksKolone, indeksRedaOdabranog, visinaOglasa;
	int indexPolja, indexPoljaURedu, size;
	TableRow oznaceniRedDesnogPanela;
	ImageView image;
	Help help;

	Integer broj;
	/**
	 * oznacenaVertikala is true while typing runs downward. While prviPutaUVertikali is true, the
	 * vertical branch of keyPressed ignores keys; onClick sets it on each click in an unfinished
	 * puzzle.
	 */
	boolean oznacenaVertikala = false, prviPutaUVertikali = true;
	/**
	 * Items of the help dialog last shown. Its length goes into size, which tells the item handler
	 * whether item 1 is the vertical solve.
	 */
	String[] arrays = null;
	/**
	 * udjiUProvjeruOglasa guards the one-time ad insertion and ad-height rebuild in landscape.
	 * kliknutoIzDesnogPanela is true only while a right-panel row forwards its click, and it stops
	 * the panel from scrolling under the finger.
	 */
	boolean udjiUProvjeruOglasa = true, kliknutoIzDesnogPanela = false;

	LayoutInflater inflater;
	AlertDialog.Builder builder, imageDialog;
	AlertDialog dijalogSlike, dialog;
	List<TextView> tekstoviDesneTablice;
	ScrollView scrollDesni;
	int resID;
	CustomKeyboard customKeyboard;
	AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.game);
		// A rebuild (Help's RESULT_OK) gets a new layout and a new ad, so the ad is added again.
		udjiUProvjeruOglasa = true;
		// Create an ad.
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		adView.setAdSize(AdSize.BANNER);

		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Start loading the ad.
		adView.loadAd(adRequest);

		// Kept so onActivityResult can run onCreate again with the same state.
		bundle = savedInstanceState;

		odabraniTextView = myApplication.odabraniTextView;
		// Marks from a previous screen refer to old views, so they are cleared before a fresh list
		// replaces them.
		if (myApplication.passiveOznacenaPolja != null
				&& myApplication.passiveOznacenaPolja.size() > 0)
			myApplication.ponistiSvePassiveOznake();
		myApplication.passiveOznacenaPolja = new Vector<MyTextView>();

		containerTablice = (LinearLayout) findViewById(R.id.containerTablice);
		Intent intent = getIntent();
		// The level id must be in the "brojLevela" extra; the build methods below all read the
		// puzzle loaded here.
		generirajEntitet((Integer) intent.getExtras().get("brojLevela"));
		// Icons are squares of one sixteenth of the screen height, e.g. a 1600 px high screen
		// gives 100 x 100 px.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				visinaEkrana / 16, visinaEkrana / 16);
		// Only the portrait layout has the description TextView, so opisOdabranogPitanja stays
		// null in landscape and every later use checks it first.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			kreirajTablicuLandscape();
		} else {
			opisOdabranogPitanja = (TextView) findViewById(R.id.textViewOpisOdabranogPojma);
			ImageView icon = (ImageView) findViewById(R.id.imageButtonPostavke);
			ImageView icon2 = (ImageView) findViewById(R.id.imageProvjeri);
			icon.setLayoutParams(lp);
			icon2.setLayoutParams(lp);
			kreirajTablicu();
		}
		// Create the Keyboard
		customKeyboard = new CustomKeyboard(this, R.id.keyboardview,
				R.xml.keyboard_layout);
		customKeyboard.enableHapticFeedback(true);

		// show rate dialog and check for new apps
		if (isOnline()) {
			AppRater.app_launched(this);
			CheckNewAppsTask cnat = new CheckNewAppsTask(this);
			cnat.execute(1);
		}

	}

	/**
	 * Stores the puzzle with the given id in the application, where every build and check reads it
	 * back through getEntitet.
	 */
	public void generirajEntitet(Integer id) {
		myApplication.setEntitet(myApplication.dbHandler.getKrizaljkaById(id));
	}

	/**
	 * Builds the portrait grid: eleven rows of square cells, each one eleventh of the screen
	 * width, e.g. 98 px on a 1080 px wide screen.
	 */
	public void kreirajTablicu() {
		// Both shared lists are emptied first, because navigation finds rows and cells with
		// indexOf and would otherwise match views from an earlier build.
		myApplication.getRedovi().clear();
		myApplication.getTekstualnaPolja().clear();
		LayoutParams lpt = new LinearLayout.LayoutParams(sirinaEkrana,
				sirinaEkrana);
		TableRow.LayoutParams lp = new TableRow.LayoutParams(sirinaEkrana / 11,
				sirinaEkrana / 11);
		tablica = new TableLayout(this);
		tablica.setLayoutParams(lpt);

		// The height-to-width ratio is rounded to two decimals, and the ad is added only above
		// 1.6: 1920/1080 gives 1.78 and shows it, 1280/800 gives exactly 1.60 and does not.
		BigDecimal omjer = new BigDecimal(visinaEkrana);
		omjer = omjer.divide(new BigDecimal(sirinaEkrana), 2,
				RoundingMode.HALF_EVEN);
		if (omjer.compareTo(new BigDecimal("1.6")) > 0) {
			master = (LinearLayout) findViewById(R.id.gameContainer);
			master.addView(adView);
		}

		// The picture takes child index 0 of the first row. Vertical moves match cells across rows
		// by child index, so the cells of that row sit one index later than they would without it.
		ImageView img = new ImageView(this);
		img.setLayoutParams(lp);
		img.setBackgroundResource(R.drawable.osoba);
		img.setOnClickListener(this);

		// Questions are numbered in build order, row by row and within a row in the order of
		// getPolja. Only question cells with non-empty text get a number.
		int brojPitanja = 0;
		// When the database reports every field correct, answer cells start with the passive
		// background. Question cells get it too, but it is replaced by the question border below.
		boolean obojiPassive = myApplication.dbHandler
				.isSvaPoljaTocna(myApplication.getEntitet().getId());

		// Fields are placed in row getRed() - 1, so rows 1 to 11 are shown and fields outside that
		// range are not. Each row scans the whole field list, and cells keep their list order
		// rather than being sorted by column.
		for (int i = 0; i < 11; i++) {
			red = new TableRow(this);
			if (i == 0) {
				red.addView(img);
			}
			for (Polje p : myApplication.getEntitet().getPolja()) {
				if (p.getRed() - 1 == i) {
					MyTextView tekst = new MyTextView(this, p);
					myApplication.getTekstualnaPolja().add(tekst);
					if (obojiPassive) {
						tekst.setBackgroundResource(R.drawable.odabraniborderpasive);
					} else
						tekst.setBackgroundResource(R.drawable.border);
					tekst.setTextColor(Color.BLACK);
					tekst.setRed(red);
					tekst.setGravity(Gravity.CENTER);
					tekst.setOnClickListener(this);
					tekst.setLayoutParams(lp);
					// longClickTekst also sets the selection, so after the build the last created
					// cell is selected.
					longClickTekst(tekst);
					// A field with poljeJeOdgovor 0 is a question cell and 1 is an answer cell;
					// the rest of the activity relies on these two values.
					if (p.getPoljeJeOdgovor() == 0) {
						if (!p.getTrazenaVrijednost().equals("")) {
							// Question cells show only their number. oznaciRedUdesnojTablici
							// parses this text, and the right panel matches cells by it.
							tekst.setText(String.valueOf(++brojPitanja));
							p.setBrojPitanja(brojPitanja);
						}
						tekst.setBackgroundResource(R.drawable.borderpitanje);
						tekst.setTextColor(Color.WHITE);
					} else
						tekst.setText(p.getUpisanaVrijednost().toUpperCase());

					red.addView(tekst);
				}
			}
			tablica.addView(red);
			myApplication.getRedovi().add(red);

		}

		containerTablice.addView(tablica);
		containerTablice.setGravity(Gravity.BOTTOM);
	}

	/**
	 * Builds the landscape grid inside the height left after the keyboard (a quarter of the
	 * screen) and, when online, the ad. E.g. 1080 px high gives 270 px keyboard and 810 px for the
	 * grid. With a 50dp ad at density 2.0 that is 710 px, so each cell is 64 px.
	 */
	public void kreirajTablicuLandscape() {
		myApplication.getRedovi().clear();
		myApplication.getTekstualnaPolja().clear();
		int visinaTipkovnice = (int) (visinaEkrana * 0.25), ostatak = visinaEkrana
				- visinaTipkovnice;

		// dodajanje oglasa
		if (isOnline()) {
			if (udjiUProvjeruOglasa) {
				master = (LinearLayout) findViewById(R.id.gameContainer2);
				master.addView(adView);
				// The ad is sized with the 50dp banner height until its real height is known.
				visinaOglasa = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 50, getResources()
								.getDisplayMetrics());
				// The first build uses a 50dp estimate for the ad height. Once the AdView is laid
				// out with a real height, the table is rebuilt once with that height. The flag is
				// cleared before the rebuild so the rebuild skips this block and does not add
				// adView, which already has a parent, a second time. After that the listener stays
				// registered but does nothing until onCreate builds the screen again.
				ViewTreeObserver vto = adView.getViewTreeObserver();
				// once the ad has a real height, rebuild the table to fit
				vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// The rebuild removes the old table. kreirajTablicuLandscape then empties
						// the shared lists and clears the right panel itself.
						if (udjiUProvjeruOglasa) {
							int h = adView.getHeight();
							if (h > 0) {
								visinaOglasa = h;
								udjiUProvjeruOglasa = false;
								containerTablice.removeAllViews();
								kreirajTablicuLandscape();
							}
						}
					}
				});
			}
			// Offline, ostatak keeps the value without the ad, so the grid gets that space.
			ostatak = visinaEkrana - visinaTipkovnice - visinaOglasa;
		}
		
		TableRow.LayoutParams lp = new TableRow.LayoutParams(ostatak / 11,
				ostatak / 11);

		// The row holding the grid and the right panel is given exactly the grid's height.
		LayoutParams lptd = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, ostatak);
		LinearLayout containertabliceIDesnogPanela = (LinearLayout) findViewById(R.id.containerrr);
		containertabliceIDesnogPanela.setLayoutParams(lptd);

		tablica = new TableLayout(this);
		
		ImageView img = new ImageView(this);
		img.setLayoutParams(lp);
		img.setBackgroundResource(R.drawable.osoba);
		img.setOnClickListener(this);

		boolean obojiPassive = myApplication.dbHandler
				.isSvaPoljaTocna(myApplication.getEntitet().getId());
		int brojPitanja = 0;
		for (int i = 0; i < 11; i++) {
			red = new TableRow(this);
			if (i == 0) {
				red.addView(img);
			}
			for (Polje p : myApplication.getEntitet().getPolja()) {
				if (p.getRed() - 1 == i) {
					MyTextView tekst = new MyTextView(this, p);
					myApplication.getTekstualnaPolja().add(tekst);
					if (obojiPassive) {
						tekst.setBackgroundResource(R.drawable.odabraniborderpasive);
					} else
						tekst.setBackgroundResource(R.drawable.border);
					tekst.setTextColor(Color.BLACK);
					tekst.setRed(red);
					tekst.setGravity(Gravity.CENTER);
					tekst.setOnClickListener(this);
					tekst.setLayoutParams(lp);
					longClickTekst(tekst);
					if (p.getPoljeJeOdgovor() == 0) {
						if (!p.getTrazenaVrijednost().equals("")) {
							tekst.setText(String.valueOf(++brojPitanja));
							p.setBrojPitanja(brojPitanja);
						}
						tekst.setBackgroundResource(R.drawable.borderpitanje);
						tekst.setTextColor(Color.WHITE);
					} else
						tekst.setText(p.getUpisanaVrijednost().toUpperCase());
					red.addView(tekst);
				}
			}
			tablica.addView(red);
			myApplication.getRedovi().add(red);

		}

		containerTablice.addView(tablica);
		containerTablice.setGravity(Gravity.BOTTOM);
		// The panel reads the cell list filled just above, so it must be built after the grid.
		kreirajDesniPanel();

	}

	

	/**
	 * Lists every numbered question as one row, in cell-list order, so row n holds question n. The
	 * row height of a tenth of the screen height is also the step oznaciRedUdesnojTablici scrolls
	 * by.
	 */
	private void kreirajDesniPanel() {
		// kreiranje desnog panela
		TableRow.LayoutParams lpr = new TableRow.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, visinaEkrana / 10);// width,
																			// height
		lpr.leftMargin = 10;
		scrollDesni = (ScrollView) findViewById(R.id.scrollerdesni);
		tablicaDesna = (TableLayout) findViewById(R.id.tablicaDesna);
		tablicaDesna.removeAllViews();
		tekstoviDesneTablice = new Vector<TextView>();
		int brojReda = 0;
		redoviDesnogPanela = new Vector<LinearLayout>();
		for (MyTextView p : myApplication.getTekstualnaPolja()) {
			if (p.getPolje().getPoljeJeOdgovor() == 1)
				continue;
			else if (p.getPolje().getPoljeJeOdgovor() == 0
					&& p.getPolje().getTrazenaVrijednost().equals(""))
				continue;

			brojReda++;
			TableRow red = new TableRow(this);
			redoviDesnogPanela.add(red);
			// brojReda is raised before this test, so it is never 0 here; rows 2, 4, 6 and so on
			// get the dark background.
			if (brojReda == 0 || brojReda % 2 == 0)
				red.setBackgroundColor(Color.parseColor("#ff2d2d2d"));
			TextView tekstPitanje = new TextView(this);
			// The row reads as the number, a dot and the question text in lower case, e.g. "3.
			// question".
			tekstPitanje.setText(p.getText() + ". "
					+ p.getPolje().getTrazenaVrijednost().toLowerCase());
			tekstPitanje.setTextColor(Color.WHITE);
			tekstPitanje.setLayoutParams(lpr);
			tekstPitanje.setGravity(Gravity.CENTER);
			red.addView(tekstPitanje);
			// setOnClickListener za klik na bilo koju liniju u desnoj
			// tablici
			red.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A row tap is forwarded to every grid cell whose text equals the question
					// number, which goes through onClick as a normal selection. Answer cells hold
					// letters, so only the numbered question matches.
					Iterator<MyTextView> it = myApplication
							.getTekstualnaPolja().iterator();
					while (it.hasNext()) {
						MyTextView t = it.next();
						if (t.getText().equals(p.getText())) {
							kliknutoIzDesnogPanela = true;
							t.performClick();
							kliknutoIzDesnogPanela = false;
						}
					}
				}
			});
			tablicaDesna.addView(red);
			tekstoviDesneTablice.add(tekstPitanje);

		}
	}

	/**
	 * Handles taps on grid cells and on the corner picture. A picture tap fails the MyTextView
	 * cast and ends up in the catch, which opens the picture dialog.
	 */
	public void onClick(View v) {
		try {
			MyTextView t = (MyTextView) v;

			// A finished puzzle only lets questions be highlighted; letters cannot be changed. Empty
			// question cells are ignored here too.
			if (isZavrsena()) {
				// ako je zavrsena i kliknuto je na pitanje onda mu oboji border
				// i odabrani tekst i promjeni mu background na odabrani pasive
				// ostalo obojaj u odabrani border
				if (t.getPolje().getPoljeJeOdgovor() == 0
						&& !t.getPolje().getTrazenaVrijednost().equals("")) {

					// privremeno micem border
					if (odabraniTextView != null
							&& odabraniTextView.getPolje().getPoljeJeOdgovor() == 0) {
						// The previous question loses its highlight before the new one gets it.
						// The two panel scrolls follow in order, so the second one decides where
						// the panel stops.
						odabraniTextView.setBackgroundResource(R.drawable.borderpitanje);
						oznaciRedUdesnojTablici(odabraniTextView);
					}
					odabraniTextView = t;
					if (opisOdabranogPitanja != null) {
						opisOdabranogPitanja.setText(odabraniTextView.getPolje()
								.getTrazenaVrijednost().toLowerCase());
					}
					odabraniTextView
							.setBackgroundResource(R.drawable.odabraniborderpitanje);
					oznaciRedUdesnojTablici(odabraniTextView);

				}
			} else {
				// Any click in an unfinished puzzle rearms the vertical guard; only the branch
				// that turns an answer cell vertical clears it again.
				prviPutaUVertikali = true;
				// Question cells with no text cannot be selected; the empty statement skips them.
				if (t.getPolje().getPoljeJeOdgovor() == 0
						&& t.getPolje().getTrazenaVrijednost().equals(""))
					;
				else {
					// Tapping the selected cell again switches direction. Rows and columns are
					// 1-based: questions in row 1 or column 11 always go down, those in column 1
					// or row 11 always go across, and the rest alternate. E.g. a question at row
					// 5, column 3 goes across on the first tap, down on the second and across on
					// the third.
					if (odabraniTextView == t) {
						if (odabraniTextView.getPolje().getPoljeJeOdgovor() == 0) {
							oznaciRedUdesnojTablici(odabraniTextView);

							odabraniTextView
									.setBackgroundResource(R.drawable.odabraniborderpitanje);
							if (odabraniTextView.getPolje().getRed() == 1
									|| odabraniTextView.getPolje().getKolona() == 11)
								oznaciVertikala();
							else if (odabraniTextView.getPolje().getKolona() == 1
									|| odabraniTextView.getPolje().getRed() == 11)
								oznaciHorizontala();
							else if (oznacenaVertikala) {
								oznaciHorizontala();
								oznacenaVertikala = false;
							} else {
								oznaciVertikala();
								oznacenaVertikala = true;
							}

						} else {
							// An answer cell also alternates. Turning vertical clears
							// prviPutaUVertikali so the next key is written at once.
							odabraniTextView
									.setBackgroundResource(R.drawable.odabraniborder);
							if (oznacenaVertikala) {
								oznaciHorizontala();
								oznacenaVertikala = false;
							} else {
								oznaciVertikala();
								prviPutaUVertikali = false;
							}

						}
					} else {
						// Selecting another cell starts across. The old cell is shown passive and
						// added to the list so the next ponistiSvePassiveOznake resets it; the new
						// cell is removed from that list so a reset cannot undo its highlight.
						oznacenaVertikala = false;
						odabraniTextView
								.setBackgroundResource(R.drawable.odabraniborderpasive);
						myApplication.passiveOznacenaPolja
								.add(odabraniTextView);

						odabraniTextView = t;
						if (myApplication.passiveOznacenaPolja
								.contains(odabraniTextView))
							myApplication.passiveOznacenaPolja
									.remove(odabraniTextView);
						if (odabraniTextView.getPolje().getPoljeJeOdgovor() == 0) {
							oznaciRedUdesnojTablici(odabraniTextView);
							if (opisOdabranogPitanja != null) {
								opisOdabranogPitanja.setText(t.getPolje()
										.getTrazenaVrijednost().toLowerCase());
							}
							odabraniTextView
									.setBackgroundResource(R.drawable.odabraniborderpitanje);

							// A newly selected question uses the same edge rules; an inner
							// question starts across.
							if (odabraniTextView.getPolje().getRed() == 1
									|| odabraniTextView.getPolje().getKolona() == 11)
								oznaciVertikala();
							else if (odabraniTextView.getPolje().getKolona() == 1
									|| odabraniTextView.getPolje().getRed() == 11)
								oznaciHorizontala();
							else {
								oznaciHorizontala();
								oznacenaVertikala = false;
							}

						} else {
							// A newly selected answer cell always starts across.
							odabraniTextView
									.setBackgroundResource(R.drawable.odabraniborder);
							oznaciHorizontala();
						}
					}
				}
			}

		} catch (ClassCastException e) {
			try {
				ImageView view = (ImageView) v;
				prikaziSliku(sirinaEkrana - sirinaEkrana / 10, sirinaEkrana
						- sirinaEkrana / 10);
			} catch (ClassCastException ex) {

			}
		}
	}

	/**
	 * Writes one key into the grid. "+" is backspace and only acts on a selected answer cell. A
	 * finished puzzle or no selection ignores every key.
	 */
	public void keyPressed(String kliknutoSlovo) {
		// postavi izradjeno slovo kao sadrzaj odabranog textview-a
		if (isZavrsena())
			return;
		if (odabraniTextView == null)
			return;
		// ako je kliknuto backspace potrebno je obrisati slovo
		if (kliknutoSlovo.equals("+")) {
			if (odabraniTextView.getPolje().getPoljeJeOdgovor() != 1)
				return;
			else
				obrisiSlovo();
		} else {
			// With a question selected, the letter goes into the cell next to it: the cell below
			// when vertical, otherwise the cell to the right, which becomes the selection and is
			// written by the across code further down.
			if (odabraniTextView.getPolje().getPoljeJeOdgovor() == 0) {
				// potrebno je vratiti pointer u nadredjeni red na red u kojem se
				// nalazi trenutno odabrani textview i kolonu u kojoj se nalazi
				indeksRedaOdabranog = myApplication.getRedovi().indexOf(
						odabraniTextView.getRed());
				indeksKolone = odabraniTextView.getRed().indexOfChild(
						odabraniTextView);

				// deactivate trenutni
				odabraniTextView.setBackgroundResource(R.drawable.borderpitanje);
				// ako je oznacena vertikala treba slovo nadopisati u polje sa
				// istim indeksom kolona, samo red nize od tekuceg
				// ako je oznacena horizontala onda samo treba otici na
				// iduci indexView-tekuci za oznaku istok
				if (oznacenaVertikala) {
					// The cell directly below, at the same child index, is written, saved and
					// shown passive at once.
					odabraniTextView = (MyTextView) myApplication
							.getRedovi().get(indeksRedaOdabranog + 1)
							.getChildAt(indeksKolone);
					odabraniTextView.setText(kliknutoSlovo);
					odabraniTextView.getPolje().setUpisanaVrijednost(
							kliknutoSlovo);
					odabraniTextView
							.setBackgroundResource(R.drawable.odabraniborderpasive);

					myApplication.passiveOznacenaPolja.add(odabraniTextView);
					myApplication.dbHandler.spremiPolje(odabraniTextView
							.getPolje());

					// provjeri da li je kraj
					if (isZavrsena()) {
						// Completion is saved and shown, and the method returns without moving the
						// selection.
						myApplication.dbHandler.setKrizaljkaZavrsena(myApplication.getEntitet().getId(), 1);					
						oznaciSveZavrsena();
						return;
					}
					try {
						// The candidate for the next cell is two rows below the question, one
						// below the cell just written. The catch ends the key when that row does
						// not exist.
						nextPolje = (MyTextView) myApplication
								.getRedovi().get(indeksRedaOdabranog + 2)
								.getChildAt(indeksKolone);
					} catch (ArrayIndexOutOfBoundsException ex) {
						return;
					}
					// The selection moves on only to an answer cell; otherwise it stays on the
					// cell just written.
					if (nextPolje.getPolje().getPoljeJeOdgovor() == 1) {
						// onda je sljedeci aktivan
						odabraniTextView = nextPolje;
						// aktiviraj sljedeci
						odabraniTextView
								.setBackgroundResource(R.drawable.odabraniborder);
					}
					prviPutaUVertikali = false;
					return;

				} else {
					// The catch ends the key when there is no next child; otherwise the new
					// selection is written by the across code below.
					try {
						odabraniTextView = (MyTextView) myApplication
								.getRedovi().get(indeksRedaOdabranog)
								.getChildAt(indeksKolone + 1);
					} catch (ArrayIndexOutOfBoundsException e) {
						return;// do nothing
					}

				}

			} else if (oznacenaVertikala) {
				// ako je oznacena vertikala
				// pronadji indexView od odabranog textview-a
				indeksRedaOdabranog = myApplication.getRedovi().indexOf(
						odabraniTextView.getRed());
				indeksKolone = odabraniTextView.getRed().indexOfChild(
						odabraniTextView);
				
			
				// da ignorira ako je prvi put ušao u vertikalu
				if (!prviPutaUVertikali) {
					odabraniTextView.setText(kliknutoSlovo);
					odabraniTextView.getPolje().setUpisanaVrijednost(
							kliknutoSlovo);
					myApplication.dbHandler.spremiPolje(odabraniTextView
							.getPolje());

					if (isZavrsena()) {
						myApplication.dbHandler.setKrizaljkaZavrsena(myApplication.getEntitet().getId(), 1);						
						oznaciSveZavrsena();
						return;
					}
					try {
						nextPolje = (MyTextView) myApplication
								.getRedovi().get(indeksRedaOdabranog + 1)
								.getChildAt(indeksKolone);
					} catch (ArrayIndexOutOfBoundsException ex) {
						return;
					}
					if (nextPolje.getPolje().getPoljeJeOdgovor() == 1) {
						// onda je sljedeci aktivan
						// deaktiviraj trenutni
						odabraniTextView
								.setBackgroundResource(R.drawable.odabraniborderpasive);
						myApplication.passiveOznacenaPolja
								.add(odabraniTextView);
						odabraniTextView = nextPolje;
						// aktiviraj sljedeci
						odabraniTextView
								.setBackgroundResource(R.drawable.odabraniborder);

					}
					prviPutaUVertikali = false;
				}
				return;
			}
			// Across typing: the selected answer cell is written and saved, and the completion
			// check runs before any move.
			if (odabraniTextView != null
					&& odabraniTextView.getPolje().getPoljeJeOdgovor() == 1) {
				odabraniTextView.setText(kliknutoSlovo);
				odabraniTextView.getPolje().setUpisanaVrijednost(
						kliknutoSlovo);
				myApplication.dbHandler.spremiPolje(odabraniTextView
						.getPolje());
				if (isZavrsena()) {
					myApplication.dbHandler.setKrizaljkaZavrsena(myApplication.getEntitet().getId(), 1);						
					oznaciSveZavrsena();
					return;
				}
			}
			// The selection moves one cell right only if one exists and is an answer cell. E.g. in
			// a row of 11 children, a cell at child 10 fails 10 > 10 and stays selected.
			if (!oznacenaVertikala
					&& odabraniTextView != null
					&& odabraniTextView.getRed().getChildCount() - 1 > odabraniTextView
							.getRed().indexOfChild(odabraniTextView)) {
				final MyTextView sljedeciTekstView = (MyTextView) odabraniTextView
						.getRed().getChildAt(
								odabraniTextView.getRed().indexOfChild(
										odabraniTextView) + 1);
				if (sljedeciTekstView.getPolje().getPoljeJeOdgovor() == 1) {
					// onda je sljedeci aktivan
					// deaktiviraj trenutni
					odabraniTextView
							.setBackgroundResource(R.drawable.odabraniborderpasive);
					myApplication.passiveOznacenaPolja
							.add(odabraniTextView);
					odabraniTextView = sljedeciTekstView;
					// aktiviraj sljedeci
					odabraniTextView
							.setBackgroundResource(R.drawable.odabraniborder);

				}

			}
		}
	}

	/**
	 * Empties and saves the current cell first, then steps back one cell in the current direction.
	 * Each backspace therefore clears the cell it starts on, and the cell it moves to is cleared
	 * by the next one.
	 */
	public void obrisiSlovo() {
		odabraniTextView.setText("");

		odabraniTextView.getPolje().setUpisanaVrijednost("");
		myApplication.dbHandler.spremiPolje(odabraniTextView.getPolje());

		if (!oznacenaVertikala) {
			indexPoljaURedu = odabraniTextView.getRed().indexOfChild(
					odabraniTextView);

			// ako je prvo polje u redu, ne moze se maknuti u lijevo, nista ne
			// radi
			if (indexPoljaURedu <= 1)
				return;
			else {
				nextPolje = (MyTextView) odabraniTextView.getRed().getChildAt(
						indexPoljaURedu - 1);
				if (nextPolje.getPolje().getPoljeJeOdgovor() == 1) {
					// onda je sljedeci aktivan
					// deaktiviraj trenutni
					odabraniTextView
							.setBackgroundResource(R.drawable.odabraniborderpasive);

					myApplication.passiveOznacenaPolja.add(odabraniTextView);
					odabraniTextView = nextPolje;
					// aktiviraj sljedeci
					odabraniTextView
							.setBackgroundResource(R.drawable.odabraniborder);
				}
			}
		} else {
			// ako je prvi red, ne moze se maknuti gore, nista ne radi
			if (myApplication.getRedovi().indexOf(odabraniTextView.getRed()) == 0)
				return;
			// nadji koji je indexView tvog polja u redu
			TableRow nextRed = myApplication.getRedovi().get(
					myApplication.getRedovi().indexOf(odabraniTextView.getRed()) - 1);
			indexPoljaURedu = odabraniTextView.getRed().indexOfChild(
					odabraniTextView);
			// Above the second row's first cell is the picture, so the selection stays there too.
			if (!(nextRed.getChildAt(indexPoljaURedu) instanceof MyTextView))
				return;
			// nadji next polje
			nextPolje = (MyTextView) nextRed.getChildAt(indexPoljaURedu);
			// Moving up is refused onto a question cell; the selection then stays on the emptied
			// cell.
			if (nextPolje.getPolje().getPoljeJeOdgovor() != 0) {
				odabraniTextView
						.setBackgroundResource(R.drawable.odabraniborderpasive);

				myApplication.passiveOznacenaPolja.add(odabraniTextView);
				odabraniTextView = nextPolje;
				odabraniTextView
						.setBackgroundResource(R.drawable.odabraniborder);
			}
		}
	}

	/**
	 * Shows the puzzle picture in a dialog. The drawable name is "a" plus the part of getBroj
	 * before its first dot, e.g. "12.3" gives drawable a12, so getBroj must contain a dot or
	 * substring(0, -1) throws.
	 */
	private void prikaziSliku(int width, int height) {
		imageDialog = new AlertDialog.Builder(this);
		inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(R.layout.custom_fullimage_dialog,
				(ViewGroup) findViewById(R.id.layout_root));
		image = (ImageView) layout.findViewById(R.id.fullimage);
		resID = getResources().getIdentifier(
				"lanlaro.krizaljka:drawable/a"
						+ myApplication.getEntitet().getBroj()
								.substring(
										0,
										myApplication.getEntitet().getBroj()
												.indexOf(".")), null, null);
		image.setImageResource(resID);
		imageDialog.setView(layout);
		dijalogSlike = imageDialog.create();
		// Tapping the picture closes the dialog.
		image.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dijalogSlike.dismiss();
				image.destroyDrawingCache();
			}
		});
		dijalogSlike.show();
	}

	/**
	 * Highlights the across run of the selection. It walks right marking answer cells until a
	 * question cell or the row's end. If the selection is an answer cell, it then walks left
	 * marking answer cells until it reaches the question, which is highlighted, described and
	 * scrolled to. The loop tests are always true, so only the breaks end them. E.g. children [Q,
	 * A, A, A, Q] with child 2 selected marks 3 and 1 and highlights child 0. Callers set
	 * oznacenaVertikala themselves.
	 */
	public void oznaciHorizontala() {
		// The selection is published and old marks are cleared before new ones are added, so only
		// this run stays marked.
		myApplication.odabraniTextView = odabraniTextView;
		myApplication.ponistiSvePassiveOznake();
		// nadji redove textview-a u odabranom
		red = odabraniTextView.getRed();
		// nadji indexView odabranog textview-a
		indexPolja = red.indexOfChild(odabraniTextView);
		int i = 1;
		while (i > 0) {
			// dok idem desno u herizontali, dok je polje koje je join unesen
			// oznaci ( nadji sljedece X dok nadjes polje koje je pitanje)
			if (indexPolja + i >= red.getChildCount())
				break;
			nextPolje = (MyTextView) red.getChildAt(indexPolja + i);
			if (nextPolje.getPolje().getPoljeJeOdgovor() == 0)
				break;
			nextPolje
					.setBackgroundResource(R.drawable.odabraniborderpasive);

			myApplication.passiveOznacenaPolja.add(nextPolje);
			i += 1;
		}
		// nadji prvo polje koje je join
		if (odabraniTextView.getPolje().getPoljeJeOdgovor() != 0) {
			i = 1;
			while (i > 0) {
				// dok idem u lijevo, dok je polje koje je join unesen
				// oznaci ( nadji sljedece X dok nadjes polje koje je pitanje)
				if (indexPolja - i < 0)
					break;
				nextPolje = (MyTextView) red.getChildAt(indexPolja - i);
				if (nextPolje.getPolje().getPoljeJeOdgovor() == 0) {
					nextPolje.setBackgroundResource(R.drawable.odabraniborderpitanje);

					if(opisOdabranogPitanja != null)
					opisOdabranogPitanja.setText(nextPolje.getPolje().getTrazenaVrijednost().toLowerCase());
					myApplication.passiveOznacenaPolja.add(nextPolje);
					oznaciRedUdesnojTablici(nextPolje);
					break;
				} else {
					nextPolje
							.setBackgroundResource(R.drawable.odabraniborderpasive);
					myApplication.passiveOznacenaPolja.add(nextPolje);
				}
				i += 1;
			}
		}
	}

	/**
	 * Same walk as oznaciHorizontala but down and up the column at the selection's child index,
	 * and it sets the vertical flag. E.g. an answer at row index 4 with answers in rows 5 and 6
	 * and a question in row 7 marks 5 and 6, then marks row 3 and highlights a question in row 2.
	 */
	public void oznaciVertikala() {
		oznacenaVertikala = true;
		myApplication.odabraniTextView = odabraniTextView;
		myApplication.ponistiSvePassiveOznake();
		// nadji redove textview-a u odabranom
		indexReda = myApplication.getRedovi().indexOf(
				odabraniTextView.getRed());
		int i = 1;
		while (i > -1) {
			// dok idem dole u lijevo, dok je polje koje je join unesen
			// oznaci ( nadji sljedece X dok nadjes polje koje je pitanje)
			if (indexReda + i >= myApplication.getRedovi().size())
				break;
			nextRed = myApplication.getRedovi().get(indexReda + i);
			indexPoljaURedu = odabraniTextView.getRed().indexOfChild(
					odabraniTextView);
			// nadji next polje
			nextPolje = (MyTextView) nextRed.getChildAt(indexPoljaURedu);
			if (nextPolje.getPolje().getPoljeJeOdgovor() != 1)
				break;
			nextPolje
					.setBackgroundResource(R.drawable.odabraniborderpasive);
			myApplication.passiveOznacenaPolja.add(nextPolje);
			i += 1;
		}
		// nadji prvo polje koje je join
		if (odabraniTextView.getPolje().getPoljeJeOdgovor() != 0) {
			i = 1;
			while (i > 0) {
				// dok idem u gore, dok je polje koje je join unesen
				// oznaci ( nadji sljedece X dok nadjes polje koje je pitanje)
				if (indexReda - i < 0)
					break;
				nextRed = myApplication.getRedovi().get(indexReda - i);
				indexPoljaURedu = odabraniTextView.getRed().indexOfChild(
						odabraniTextView);
				// nadji next polje
				nextPolje = (MyTextView) nextRed.getChildAt(indexPoljaURedu);
				if (nextPolje.getPolje().getPoljeJeOdgovor() == 0) {
					// ako je pitanje onda oboji sto treba a ostalo ne
					if(opisOdabranogPitanja != null)
					opisOdabranogPitanja.setText(nextPolje.getPolje().getTrazenaVrijednost().toLowerCase());
					nextPolje
							.setBackgroundResource(R.drawable.odabraniborderpitanje);
					myApplication.passiveOznacenaPolja.add(nextPolje);
					oznaciRedUdesnojTablici(nextPolje);
					break;
				} else {
					nextPolje = (MyTextView) nextRed.getChildAt(indexPoljaURedu);
					nextPolje
							.setBackgroundResource(R.drawable.odabraniborderpasive);
					myApplication.passiveOznacenaPolja.add(nextPolje);
				}
				i += 1;
			}
		}
	}

	/**
	 * Request code 1 is the code onActivityResult checks for.
	 */
	public void help(View v) {
		Intent intent = new Intent(this, Help.class);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			// RESULT_OK rebuilds the whole screen. RESULT_CANCELED (back, or the check on the Help
			// screen) leaves the grid and its marks as they are. Any other code is taken as the id of
			// a field to select.
			if (resultCode == RESULT_OK)
				onCreate(bundle);
			else if (resultCode != RESULT_CANCELED) {
				myApplication.ponistiSvePassiveOznake();
				Iterator<MyTextView> iterator = myApplication
						.getTekstualnaPolja().iterator();
				while (iterator.hasNext()) {
					MyTextView t = iterator.next();
					// Matching a field id passes the cell through onClick, so the usual selection
					// and highlight follow.
					if (t.getPolje().getId() == resultCode) {
						t.performClick();
						return;
					}
				}
			}
		}
	}

	/**
	 * Besides adding the long-click handler this also makes t the selection, which is how the
	 * build leaves the last cell selected.
	 */
	public void longClickTekst(MyTextView t) {
		odabraniTextView = t;
		t.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// A finished puzzle ignores long clicks. Returning true consumes them in both
				// cases, so no click follows.
				if (isZavrsena())
					;
				else {
					if (t.getPolje().getPoljeJeOdgovor() == 0)
						prikaziHelpDialog(v);
					else
						prikaziHelpDialog2(v);
				}
				return true;
			}
		});
	}

	/**
	 * Help for a question cell. Question text containing "/" adds a vertical-solve item, giving 3
	 * items instead of 2. A Help instance is created here only to call its solve methods, and its
	 * application is set by hand.
	 */
	public void prikaziHelpDialog(View v) {
		builder = new AlertDialog.Builder(this);
		help = new Help();
		help.myApplication = myApplication;
		tekstZaPomoc = (MyTextView) v;
		if (tekstZaPomoc.getPolje().getTrazenaVrijednost().contains(("/")))
			arrays = new String[] { "Riješi", "Riješi vertikalno", "Vrati na igru" };
		else
			arrays = new String[] { "Riješi", "Vrati na igru" };
		size = arrays.length;
		builder.setTitle("Trebaš pomoć?").setItems(arrays,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							// The first item solves edge questions vertically and all others with
							// rijesi; only the latter are clicked again afterwards to refresh the
							// highlight.
							if (tekstZaPomoc.getPolje().getRed() == 1
									|| tekstZaPomoc.getPolje().getKolona() == 11) {
								help.rijesiVertikala(tekstZaPomoc);
								if (isZavrsena()) {
									myApplication.dbHandler
											.setKrizaljkaZavrsena(
													myApplication.getEntitet()
															.getId(), 1);
									oznaciSveZavrsena();
								} else
									dialog.dismiss();
							} else {

								help.rijesi(tekstZaPomoc);
								if (isZavrsena()) {
									myApplication.dbHandler
											.setKrizaljkaZavrsena(
													myApplication.getEntitet()
															.getId(), 1);
									oznaciSveZavrsena();
								} else {
									GameActivity.this.onClick(tekstZaPomoc);
									dialog.dismiss();
								}
							}
						} else if (which == 1 && size == 3) {
							// The two clicks after a vertical solve first select the question
							// across (when it was not already selected) and then toggle it down.
							// For an edge question both clicks stay vertical.
							help.rijesiVertikala(tekstZaPomoc);
							oznaciVertikala();
							if (isZavrsena()) {
								myApplication.dbHandler.setKrizaljkaZavrsena(
										myApplication.getEntitet().getId(), 1);
								oznaciSveZavrsena();
							} else {
								GameActivity.this.onClick(tekstZaPomoc);
								GameActivity.this.onClick(tekstZaPomoc);// da se vrati vertikala
														// crveno
								dialog.dismiss();
							}
						} else
							dialog.dismiss();
					}
				});
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * Help for an answer cell: the only action reveals its letter.
	 */
	public void prikaziHelpDialog2(View v) {
		builder = new AlertDialog.Builder(this);
		help = new Help();
		help.myApplication = myApplication;
		tekstZaPomoc = (MyTextView) v;
		arrays = new String[] { "Otkrij slovo", "Vrati na igru" };
		size = arrays.length;
		builder.setTitle("Trebaš pomoć?").setItems(arrays,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							// The cell shows the expected value in upper case but stores it as
							// given. All comparisons ignore case, so both are correct. The click
							// then reselects the cell or toggles its direction if it was already
							// selected.
							tekstZaPomoc.setText(tekstZaPomoc.getPolje()
									.getTrazenaVrijednost().toUpperCase());
							Polje p = tekstZaPomoc.getPolje();
							p.setUpisanaVrijednost(p.getTrazenaVrijednost());
							myApplication.dbHandler.spremiPolje(p);
							tekstZaPomoc.performClick();
							if (isZavrsena()) {
								myApplication.dbHandler.setKrizaljkaZavrsena(
										myApplication.getEntitet().getId(), 1);
								oznaciSveZavrsena();
							}
						}
						dialog.dismiss();
					}
				});
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * Shows completion by giving every answer cell the selected border; question cells keep
	 * theirs.
	 */
	public void oznaciSveZavrsena() {
		for (MyTextView t : myApplication.getTekstualnaPolja()) {
			if (t.getPolje().getPoljeJeOdgovor() == 1) {
				t.setBackgroundResource(R.drawable.odabraniborder);
			}
		}
	}

	/**
	 * Scrolls the right panel so the given question sits one row below the top. The cell's text
	 * must be a number, so only question cells are passed. Row height is a tenth of the screen
	 * height: 1080 px gives 108 px, so question 5 scrolls to 324. ScrollView clamps negative
	 * offsets, so questions 1 and 2 show the top. Portrait never assigns scrollDesni, so nothing
	 * happens there.
	 */
	private void oznaciRedUdesnojTablici(MyTextView t) {
		if (scrollDesni != null) {
			broj = Integer.parseInt(t.getText().toString());

			if (!kliknutoIzDesnogPanela)
				scrollDesni.scrollTo(visinaEkrana / 10 * (broj - 2),
						visinaEkrana / 10 * (broj - 2));
		}
	}

	/**
	 * Question cells are skipped and each answer field must match its expected value ignoring
	 * case. A grid with no answer cells counts as finished.
	 */
	public boolean isZavrsena() {

		for (MyTextView t : myApplication.getTekstualnaPolja()) {
			if (t.getPolje().getPoljeJeOdgovor() == 0)
				continue;
			if (!t.getPolje().getTrazenaVrijednost().toUpperCase()
					.equals(t.getPolje().getUpisanaVrijednost().toUpperCase())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Colors every answer cell as right or wrong without saving anything. All of them join the
	 * passive list, so the next selection resets the colors.
	 */
	public void provjeri(View v) {
		myApplication.ponistiSvePassiveOznake();
		for (MyTextView t : myApplication.getTekstualnaPolja()) {
			if (t.getPolje().getPoljeJeOdgovor() == 0)
				;
			else {
				if (t.getPolje().getTrazenaVrijednost().toUpperCase()
						.equals(t.getPolje().getUpisanaVrijednost().toUpperCase())) {
					t.setBackgroundResource(R.drawable.odabraniborder);
					myApplication.passiveOznacenaPolja.add(t);
				} else {
					t.setBackgroundResource(R.drawable.odabraniborderneispravno);
					myApplication.passiveOznacenaPolja.add(t);
				}
			}
		}
	}

	/**
	 * Saves the puzzle's state through the database handler each time the activity is paused.
	 */
	protected void onPause() {
		super.onPause();
		myApplication.dbHandler.updateKrizaljkaZapoceta(myApplication
				.getEntitet());
	}

}
