/*
 * Home screen that reloads all level ids from the database handler on each start, groups them into
 * packages of 25 and draws one tile per package showing its total, finished, started and remaining
 * counts, two tiles per row in portrait and three in landscape. Tapping a tile copies that
 * package's ids into the shared application object and opens LeveliActivity, while the top button
 * opens the most recently played level in GameActivity. onStart must fill listaPaketa and the
 * shared finished and started collections before either grid builder runs, since both read them. A
 * preference flag shows a six-image intro dialog on the first launch only, and the back key must
 * be pressed twice within 1.5 seconds to finish.
 */
package lanlaro.krizaljka.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

import lanlaro.krizaljka.R;

/**
 * Acts as its own touch listener for the top button and for every package tile, so one onTouch
 * method handles the pressed look of both kinds of view.
 */
public class Pocetna extends CoreActivity implements OnTouchListener {

	/**
	 * Tile currently being built; reassigned on every loop pass, so after a grid is drawn it holds
	 * only the last tile.
	 */
	LinearLayout	paket;
	ImageView		image;
	/**
	 * red is the current row and is only replaced every second or third tile, so tiles in between
	 * are added to the row made by an earlier pass.
	 */
	LinearLayout	redTekst, red, containerLevela;
	/**
	 * Loop counter kept as a field, which is why click listeners read the package index from the
	 * view tag instead of from here.
	 */
	int				indeksPaketa; 
	Button 			buttonZadnjePokrenuta;
	/**
	 * Packages of level ids in ascending order, rebuilt in onStart; index i is shown to the user
	 * as package i+1.
	 */
	List<List<Integer>> listaPaketa;
	/**
	 * Set once the intro reaches its last image; the next tap then closes the dialog.
	 */
	boolean			zadnjaSlika	= false;
	int				prikazanaSlika	= 0;
	/**
	 * Time of the last back press that showed the exit toast; 0 means none yet.
	 */
	long vrijemeBackKlika = 0;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pocetna);

		buttonZadnjePokrenuta = (Button) findViewById(R.id.buttonzadnjepokrenuta);
		buttonZadnjePokrenuta.setBackgroundResource(R.drawable.borderbuttonlast);
		// The touch listener only swaps backgrounds; the actual launch comes from the onClick set
		// in the layout, which still runs because onTouch returns false.
		buttonZadnjePokrenuta.setOnTouchListener(this);
		buttonZadnjePokrenuta.setTypeface(null, Typeface.BOLD);
		buttonZadnjePokrenuta.setTextAppearance(this, android.R.style.TextAppearance_DeviceDefault_Medium);
		pripremiInterstitial(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// New collections on every start, so returning from a level or the level list shows fresh
		// counts instead of adding to the old ones.
		myApplication.sveKrizaljke			= new Vector<Integer>();
		myApplication.zavrseneKrizaljke		= new Vector<Integer>();
		listaPaketa										= new Vector<List<Integer>>();
		myApplication.sveKrizaljke.addAll(myApplication.dbHandler.getSveLevele());
		// Started levels come back as a map and are tested by key below, while finished levels are
		// a list tested with contains.
		myApplication.zapoceteKrizaljke = myApplication.dbHandler.getZapoceteLevele();
		myApplication.zavrseneKrizaljke.addAll(myApplication.dbHandler.getZavrseneLevele());
		// Sorting makes each package hold consecutive ids, and sorting the finished list keeps it
		// in the same order.
		Collections.sort(myApplication.sveKrizaljke);
		Collections.sort(myApplication.zavrseneKrizaljke);

		// kreiranje paketa od 25 krizaljki
		List<Integer> paket = new Vector<Integer>();
		// Every 25th index opens a new package; for example 60 levels give packages of 25, 25 and
		// 10 ids, and no levels give an empty list and no tiles.
		for(int i=0; i < myApplication.sveKrizaljke.size(); i++){

			// svaki 25. level treba napraviti novi paket
			if(i == 0 || i%25 == 0 ){
				paket = new Vector<Integer>();
				listaPaketa.add(paket);
			}
			paket.add(myApplication.sveKrizaljke.get(i));
		}
		
		// nacrtaj layout paketa
		containerLevela = (LinearLayout) findViewById(R.id.containerLevelaPocetna);		
		
		// Orientation is read on each start, so a rotation that restarts the activity redraws the
		// grid with the matching column count.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			// ukoliko je landscape
			this.initGridovaLand();
		}else{
			this.initGridova();			
		}
		
		// ukoliko je prvo pokretanje aplikacije prikazi intro
		if(mPref.getBoolean("firstLaunch", true)){
			
			// The dialog is given 90 percent of each screen dimension with integer division, e.g.
			// a width of 1080 gives 1080 - 108 = 972.
			prikaziIntroDialog(sirinaEkrana-sirinaEkrana/10, visinaEkrana-visinaEkrana/10);
			
			/**
			 * nakon prikaza introa upisati u SharedPreferences 
			 * da aplikacija nije više u prvom pokretanju
			 */
			SharedPreferences.Editor prefEdit = mPref.edit();
			// The flag is cleared right after the dialog is shown, not when it is closed, so
			// leaving mid-intro still skips it on the next start.
			prefEdit.putBoolean("firstLaunch", false);
			prefEdit.commit();
		}
	
	}

	/**
	 * Pokreni sve levele
	 */
	public void leveli(View view) {
		Intent intent = new Intent(this, LeveliActivity.class);
		// Shares the same list object rather than a copy, unlike a tile click, which fills a new
		// Vector.
		myApplication.krizaljkeIzOdabranogPaketa = myApplication.sveKrizaljke;
		
		startActivityForResult(intent, 1);
	}

	/**
	 * Pokreni zadnje pokrenutu krizaljku
	 */
	public void zadnjePokrenuta(View view) {
		Intent intent = new Intent(this, GameActivity.class);
		// The level id to open comes straight from the database handler; GameActivity reads it
		// from the "brojLevela" extra.
		intent.putExtra("brojLevela", myApplication.dbHandler.getZadnjePokrenuta());
		startActivity(intent);
	}

	/**
	 * Grid za portrait
	 */
	public void initGridova(){

		// Cleared first because onStart calls this on every start, and without it tiles would pile
		// up after each return.
		containerLevela.removeAllViews();
		int sirinaPola = sirinaEkrana/2;
		int marginaPaketa = sirinaPola/10;
		
		// Width 1080 gives half 540, margin 54 and tile (1080 - 162) / 2 = 459; three margins
		// leave room for the left margin of each of the two tiles plus one to spare on the right.
		int sirinaPolja  = (sirinaEkrana-marginaPaketa*3)/2;

		LinearLayout.LayoutParams paramsPaket = new LinearLayout.LayoutParams(sirinaPolja, sirinaPolja);
		paramsPaket.gravity = Gravity.CENTER;
		paramsPaket.leftMargin = marginaPaketa;

		// Row height equals tile width so tiles stay square, and the top margin spaces rows by the
		// same gap as tiles.
		LinearLayout.LayoutParams paramsRed = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, sirinaPolja);
		paramsRed.gravity = Gravity.CENTER;
		paramsRed.topMargin = marginaPaketa;

		LinearLayout.LayoutParams paramsTekstLijevi 	= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsTekstLijevi.leftMargin	= marginaPaketa/4;
		// Weight 1 lets the left label take the spare width, pushing the value label to the right
		// edge of the tile.
		paramsTekstLijevi.weight			= 1.0f;
		
		LinearLayout.LayoutParams paramsTekstDesni 		= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsTekstDesni.rightMargin	= marginaPaketa/4;
			
		// prikazi svaki paket
		for(indeksPaketa=0; indeksPaketa<listaPaketa.size(); indeksPaketa++){

			// svaka dva paketa u novom redu
			if(indeksPaketa == 0 || indeksPaketa%2 == 0 ){
				red = new LinearLayout(this);
				red.setLayoutParams(paramsRed);
				containerLevela.addView(red);
			}

			// kreiranje paketa
			paket = new LinearLayout(this);
			paket.setOrientation(LinearLayout.VERTICAL);
			paket.setLayoutParams(paramsPaket);
			paket.setBackgroundResource(R.drawable.borderlevela);
			paket.setGravity(Gravity.CENTER);
			// The listener returns false, so the click listener set below still receives the tap.
			paket.setOnTouchListener(this);
			
			redTekst = new LinearLayout(this);
			TextView tekstPaket = new TextView(this);
			tekstPaket.setTextAppearance(this, android.R.style.TextAppearance_DeviceDefault_Medium);
			tekstPaket.setText("Paket ");
			tekstPaket.setTextColor(Color.GREEN);
			tekstPaket.setLayoutParams(paramsTekstLijevi);
			tekstPaket.setPaintFlags(tekstPaket.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
			redTekst.addView(tekstPaket);
			
			TextView tekst2 = new TextView(this);
			tekst2.setLayoutParams(paramsTekstDesni);
			// Label is one-based while the tag set below stays zero-based.
			tekst2.setText(indeksPaketa+1+"");
			tekst2.setTextAppearance(this, android.R.style.TextAppearance_DeviceDefault_Medium);
			tekst2.setTextColor(Color.WHITE);
			redTekst.addView(tekst2);
			
			paket.addView(redTekst);
			

			redTekst = new LinearLayout(this);
			TextView tekstPaket1 = new TextView(this);
			tekstPaket1.setTextAppearance(this, android.R.style.TextAppearance_DeviceDefault_Medium);
			tekstPaket1.setText("Ukupno:");
			tekstPaket1.setShadowLayer(1.5f, -1, 1, Color.LTGRAY);
			tekstPaket1.setTextColor(Color.WHITE);
			tekstPaket1.setTypeface(null, Typeface.BOLD);
			tekstPaket1.setLayoutParams(paramsTekstLijevi);
			redTekst.addView(tekstPaket1);
			
			TextView tekst21 = new TextView(this);
			tekst21.setTextColor(Color.WHITE);
			tekst21.setTextAppearance(this, android.R.style.TextAppearance_DeviceDefault_Medium);
			tekst21.setLayoutParams(paramsTekstDesni);
			tekst21.setText(listaPaketa.get(indeksPaketa).size()+"");
			redTekst.addView(tekst21);
			
			paket.addView(redTekst);
			
			// Counts ids of this package that appear in the finished list; each check scans that
			// list, so cost grows with package size times finished count.
			int zavrseno = 0;
			for(int j=0;j< listaPaketa.get(indeksPaketa).size(); j++){
				if(myApplication.zavrseneKrizaljke.contains(listaPaketa.get(indeksPaketa).get(j))){
	        		zavrseno++;
	        	}
			}
			
			redTekst = new LinearLayout(this);
			TextView tekstPaket2 = new TextView(this);
			tekstPaket2.setText("Zavrseno:");
			tekstPaket2.setTextAppearance(this, android.R.style.TextAppearance_DeviceDefault_Medium);
			tekstPaket2.setShadowLayer(1.5f, -1, 1, Color.LTGRAY);
			tekstPaket2.setTextColor(Color.WHITE);
			tekstPaket2.setTypeface(null, Typeface.BOLD);
			tekstPaket2.setLayoutParams(paramsTekstLijevi);
			redTekst.addView(tekstPaket2);
			
			TextView tekst22 = new TextView(this);
			tekst22.setTextAppearance(this, android.R.style.TextAppearance_DeviceDefault_Medium);
			tekst22.setTextColor(Color.WHITE);
			tekst22.setLayoutParams(paramsTekstDesni);
			tekst22.setText(zavrseno+"");
			redTekst.addView(tekst22);

			paket.addView(redTekst);
			
			int zapoceto = 0;
			for(int j=0;j< listaPaketa.get(indeksPaketa).size(); j++){
				// A level counts as started when it is a key in the started map, whatever its
				// value.
				if(myApplication.zapoceteKrizaljke.containsKey(listaPaketa.get(indeksPaketa).get(j))){
	        		zapoceto++;
	        	}
			}
			
			redTekst = new LinearLayout(this);
			TextView tekstPaket3 = new TextView(this);
			tekstPaket3.setText("Započeto:");
			tekstPaket3.setTextAppearance(this, android.R.style.TextAppearance_DeviceDefault_Medium);
			tekstPaket3.setShadowLayer(1.5f, -1, 1, Color.LTGRAY);
			tekstPaket3.setTextColor(Color.WHITE);
			tekstPaket3.setTypeface(null, Typeface.BOLD);
			tekstPaket3.setLayoutParams(paramsTekstLijevi);
			redTekst.addView(tekstPaket3);
			
			TextView tekst23 = new TextView(this);
			tekst23.setTextAppearance(this, android.R.style.TextAppearance_DeviceDefault_Medium);
			tekst23.setTextColor(Color.WHITE);
			tekst23.setLayoutParams(paramsTekstDesni);
			tekst23.setText(zapoceto+"");
			redTekst.addView(tekst23);

			paket.addView(redTekst);
			
			redTekst = new LinearLayout(this);
			TextView tekstPaket4 = new TextView(this);
			tekstPaket4.setText("Nedovršeno:");
			tekstPaket4.setTextAppearance(this, android.R.style.TextAppearance_DeviceDefault_Medium);
			tekstPaket4.setShadowLayer(1.5f, -1, 1, Color.LTGRAY);
			tekstPaket4.setTextColor(Color.WHITE);
			tekstPaket4.setTypeface(null, Typeface.BOLD);
			tekstPaket4.setLayoutParams(paramsTekstLijevi);
			redTekst.addView(tekstPaket4);
			
			TextView tekst24 = new TextView(this);
			tekst24.setTextAppearance(this, android.R.style.TextAppearance_DeviceDefault_Medium);
			tekst24.setTextColor(Color.WHITE);
			tekst24.setLayoutParams(paramsTekstDesni);
			// Remaining is total minus started minus finished, e.g. 25 ids with 3 started and 10
			// finished shows 12.
			tekst24.setText(listaPaketa.get(indeksPaketa).size()-zapoceto-zavrseno+"");
			redTekst.addView(tekst24);
			
			paket.addView(redTekst);
			// The index is stored as text in the tag because indeksPaketa has moved on by the time
			// a tap arrives; the click handler parses it back.
			paket.setTag(indeksPaketa+"");
			paket.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					myApplication.krizaljkeIzOdabranogPaketa = new Vector<Integer>();
					// Copies the chosen package into a new Vector so LeveliActivity works on its
					// own list and not on an entry of listaPaketa.
					myApplication.krizaljkeIzOdabranogPaketa.addAll(listaPaketa.get(Integer.parseInt(v.getTag()+"")));
	  				Intent intent = new Intent(Pocetna.this, LeveliActivity.class);
	  				startActivityForResult(intent, 1);
				}
			});
			
			red.addView(paket);
		}
	}
	
	/**
	 * Grid za landscape
	 */
	public void initGridovaLand(){

		// Same reason as in the portrait builder: onStart calls this each time, so old tiles must
		// go.
		containerLevela.removeAllViews();
		int trecinaEkrana = sirinaEkrana/3;
		int marginaPaketa = trecinaEkrana/15;
		
		// Width 1920 gives third 640, margin 640 / 15 = 42 and tile (1920 - 210) / 3 = 570, with
		// five margins for three tiles and their gaps.
		int sirinaPolja  = (sirinaEkrana-marginaPaketa*5)/3;
		LinearLayout.LayoutParams paramsPaket 			= new LinearLayout.LayoutParams(sirinaPolja, sirinaPolja);
		paramsPaket.gravity				= Gravity.CENTER;
		paramsPaket.leftMargin		= marginaPaketa;

		LinearLayout.LayoutParams paramsRed 				= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, sirinaPolja);
		paramsRed.gravity					= Gravity.CENTER;
		paramsRed.topMargin				= marginaPaketa;

		// Unlike portrait, both labels fill their parent and split the row by weight, 0.1 for the
		// name and 0.2 for the value.
		LinearLayout.LayoutParams paramsTekstLijevi 	= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		paramsTekstLijevi.leftMargin	= marginaPaketa/4;
		paramsTekstLijevi.weight							= 0.1f;
		
		LinearLayout.LayoutParams paramsTekstDesni 		= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		paramsTekstDesni.weight								= 0.2f;
			
		// prikazi svaki paket
		for(indeksPaketa=0; indeksPaketa<listaPaketa.size(); indeksPaketa++){

			// svaka tri paketa u novom redu
			if(indeksPaketa == 0 || indeksPaketa%3 == 0 ){
				red = new LinearLayout(this);
				red.setLayoutParams(paramsRed);
				containerLevela.addView(red);
			}

			// kreiranje paketa
			paket = new LinearLayout(this);
			paket.setOrientation(LinearLayout.VERTICAL);
			paket.setLayoutParams(paramsPaket);
			paket.setBackgroundResource(R.drawable.borderlevela);
			paket.setOnTouchListener(this);
			
			redTekst = new LinearLayout(this);
			TextView tekstPaket = new TextView(this);
			tekstPaket.setText("Paket ");
			tekstPaket.setTextColor(Color.GREEN);
			tekstPaket.setLayoutParams(paramsTekstLijevi);
			tekstPaket.setPaintFlags(tekstPaket.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
			redTekst.addView(tekstPaket);
			
			TextView tekst2 = new TextView(this);
			tekst2.setLayoutParams(paramsTekstDesni);
			tekst2.setText(indeksPaketa+1+"");
			tekst2.setTextColor(Color.WHITE);
			redTekst.addView(tekst2);
			
			paket.addView(redTekst);
			

			redTekst = new LinearLayout(this);
			TextView tekstPaket1 = new TextView(this);
			tekstPaket1.setText("Ukupno:");
			tekstPaket1.setShadowLayer(1.5f, -1, 1, Color.LTGRAY);
			tekstPaket1.setTextColor(Color.WHITE);
			tekstPaket1.setTypeface(null, Typeface.BOLD);
			tekstPaket1.setLayoutParams(paramsTekstLijevi);
			redTekst.addView(tekstPaket1);
			
			TextView tekst21 = new TextView(this);
			tekst21.setTextColor(Color.WHITE);
			tekst21.setLayoutParams(paramsTekstDesni);
			tekst21.setText(listaPaketa.get(indeksPaketa).size()+"");
			redTekst.addView(tekst21);
			
			paket.addView(redTekst);
			
			int zavrseno = 0;
			for(int j=0;j< listaPaketa.get(indeksPaketa).size(); j++){
				if(myApplication.zavrseneKrizaljke.contains(listaPaketa.get(indeksPaketa).get(j))){
	        		zavrseno++;
	        	}
			}
			
			redTekst = new LinearLayout(this);
			TextView tekstPaket2 = new TextView(this);
			tekstPaket2.setText("Zavrseno:");
			tekstPaket2.setShadowLayer(1.5f, -1, 1, Color.LTGRAY);
			tekstPaket2.setTextColor(Color.WHITE);
			tekstPaket2.setTypeface(null, Typeface.BOLD);
			tekstPaket2.setLayoutParams(paramsTekstLijevi);
			redTekst.addView(tekstPaket2);
			
			TextView tekst22 = new TextView(this);
			tekst22.setTextColor(Color.WHITE);
			tekst22.setLayoutParams(paramsTekstDesni);
			tekst22.setText(zavrseno+"");
			redTekst.addView(tekst22);

			paket.addView(redTekst);
			
			int zapoceto = 0;
			for(int j=0;j< listaPaketa.get(indeksPaketa).size(); j++){
				if(myApplication.zapoceteKrizaljke.containsKey(listaPaketa.get(indeksPaketa).get(j))){
	        		zapoceto++;
	        	}
			}
			
			redTekst = new LinearLayout(this);
			TextView tekstPaket3 = new TextView(this);
			tekstPaket3.setText("Započeto:");
			tekstPaket3.setShadowLayer(1.5f, -1, 1, Color.LTGRAY);
			tekstPaket3.setTextColor(Color.WHITE);
			tekstPaket3.setTypeface(null, Typeface.BOLD);
			tekstPaket3.setLayoutParams(paramsTekstLijevi);
			redTekst.addView(tekstPaket3);

			TextView tekst23 = new TextView(this);
			tekst23.setTextColor(Color.WHITE);
			tekst23.setLayoutParams(paramsTekstDesni);
			tekst23.setText(zapoceto+"");
			redTekst.addView(tekst23);

			paket.addView(redTekst);
			
			redTekst = new LinearLayout(this);
			TextView tekstPaket4 = new TextView(this);
			tekstPaket4.setText("Nedovršeno:");
			tekstPaket4.setShadowLayer(1.5f, -1, 1, Color.LTGRAY);
			tekstPaket4.setTextColor(Color.WHITE);
			tekstPaket4.setTypeface(null, Typeface.BOLD);
			tekstPaket4.setLayoutParams(paramsTekstLijevi);
			redTekst.addView(tekstPaket4);

			TextView tekst24 = new TextView(this);
			tekst24.setTextColor(Color.WHITE);
			tekst24.setLayoutParams(paramsTekstDesni);
			tekst24.setText(listaPaketa.get(indeksPaketa).size()-zapoceto-zavrseno+"");
			redTekst.addView(tekst24);
			
			paket.addView(redTekst);
			
			paket.setTag(indeksPaketa+"");
			// Same handler as in portrait: the tag, not the loop field, selects the package to
			// copy.
			paket.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					myApplication.krizaljkeIzOdabranogPaketa = new Vector<Integer>();
					myApplication.krizaljkeIzOdabranogPaketa.addAll(listaPaketa.get(Integer.parseInt(v.getTag()+"")));
	  				Intent intent = new Intent(Pocetna.this, LeveliActivity.class);
	  				startActivityForResult(intent, 1);
				}
			});
			
			red.addView(paket);
		}
	}		

	public boolean onTouch(View v, MotionEvent event) {	

		// The top button restores its own border on release, while tiles restore the tile border.
		if(v.getId() == R.id.buttonzadnjepokrenuta){

			if(event.getAction() == MotionEvent.ACTION_DOWN){
				v.setBackgroundResource(R.drawable.borderbuttondown);
			}
			if(event.getAction() == MotionEvent.ACTION_UP){
				v.setBackgroundResource(R.drawable.borderbuttonlast);
			}
			
		}else{
			
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				v.setBackgroundResource(R.drawable.borderbuttondown);
			}
			if(event.getAction() == MotionEvent.ACTION_UP){
				v.setBackgroundResource(R.drawable.borderlevela);
			}
			// Any move also restores the tile border, so the pressed look drops as soon as the
			// finger moves, for example while scrolling the grid.
			if(event.getAction() == MotionEvent.ACTION_MOVE){
				v.setBackgroundResource(R.drawable.borderlevela);
			}
		}
			
		// Returning false leaves the event unconsumed so normal click handling still runs.
		return false;
	}
	
	/** metoda za protrcavanje intro slika */
	private void prikaziIntroDialog(int sirina, int visina){
		// Reset so the intro always starts from the first of the six images.
		prikazanaSlika = 0; // na početku se prikazuje uvijek 0. slika
		final int[] slike = {R.drawable.intro1, R.drawable.intro2, R.drawable.intro3, R.drawable.intro4, R.drawable.intro5, R.drawable.intro6};
		AlertDialog.Builder imageDialog = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.custom_fullimage_dialog, (ViewGroup)findViewById(R.id.layout_root));
		image = (ImageView) layout.findViewById(R.id.fullimage);
		image.setImageResource(slike[prikazanaSlika]);
		imageDialog.setView(layout);
		final AlertDialog ad = imageDialog.create();
		
		// Each tap moves one image ahead; with six images, taps one to five show images 2 to 6,
		// the fifth sets zadnjaSlika because index 5 is the last, and the sixth tap closes the
		// dialog.
		image.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(zadnjaSlika){
					ad.dismiss();
					// Called after dismissing the dialog that holds this image.
					image.destroyDrawingCache();
				}else{
					prikazanaSlika++;
					image.setImageResource(slike[prikazanaSlika]);
					if(prikazanaSlika == slike.length-1){
						zadnjaSlika = true;
					}
				}
			}
		});
		ad.show();
	}

	@Override
	public void onBackPressed() {
		 long trenutnoVrijeme= System.currentTimeMillis();
		    
		   // The first press, or one more than 1500 ms after the last, only records the time and
		   // shows a warning instead of exiting.
		   if(vrijemeBackKlika== 0 || (trenutnoVrijeme-vrijemeBackKlika > 1500) ){
		     vrijemeBackKlika= System.currentTimeMillis();
		     Toast toast= Toast.makeText(this, "Pritisnite još jednom za izlaz iz aplikacije", Toast.LENGTH_SHORT);
		     toast.show();
		     
		     // The handler is created in onBackPressed on the UI thread and cancels the toast
		     // after 1000 ms, so the warning shows for a second.
		     Handler handler = new Handler();
		     handler.postDelayed(new Runnable() {
		      @Override
		      public void run() {
		          toast.cancel();
		      }
		     }, 1000);

		     return;
		     
		   }else if(trenutnoVrijeme-vrijemeBackKlika < 1500){
		      this.finish();
		   }
		   vrijemeBackKlika= System.currentTimeMillis(); 
	}
}
