/*
 * Shows the levels of the selected package as a grid of buttons, three per row in portrait and
 * five in landscape, and starts GameActivity for the tapped level. Each button's look follows the
 * shared started and finished sets: started levels show their percentage in bold, and finished
 * ones get the done background. onCreate builds the grid, and the oncreate flag makes the onResume
 * right after it skip a rebuild. Later resumes reload both sets from the database and rebuild. One
 * touch listener swaps pressed and normal backgrounds.
 */
package lanlaro.krizaljka.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import java.util.Collections;
import java.util.Vector;

import lanlaro.krizaljka.R;

//aktivnost u kojoj odabiremo levele za rješavati

public class LeveliActivity extends CoreActivity implements View.OnTouchListener{

	LinearLayout containerLevela;
	TableLayout tablica;
	/**
	 * True only between onCreate and the next onResume.
	 */
	boolean oncreate = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.leveli);
		
		containerLevela = (LinearLayout) findViewById(R.id.containerLevela);

		int orientacija = getResources().getConfiguration().orientation;

		if (orientacija == Configuration.ORIENTATION_LANDSCAPE)
			this.initGridovaLand();
		else 
			this.initGridova();

		oncreate=true;
	}

	public void initGridova() {

		// Existing rows are removed so a rebuild on resume does not append a second grid.
		containerLevela.removeAllViews();
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		params.bottomMargin = 5;
		params.topMargin = 5;
		params.gravity = Gravity.CENTER;

		// Buttons are squares of a third of the screen width minus a seventh of that, e.g. a 720
		// px width gives 240 - 34 = 206 px.
		LinearLayout.LayoutParams paramsButton = new LinearLayout.LayoutParams(
				dm.widthPixels / 3 - (dm.widthPixels / 3 / 7),
				dm.widthPixels / 3 - (dm.widthPixels / 3 / 7));

		paramsButton.rightMargin = 5;
		paramsButton.gravity = Gravity.LEFT;

		// n is the running index into the sorted level list across all rows; it starts at -1
		// because it is incremented before use.
		int n = -1;
		
		// Sorts the shared list in place, so levels appear in ascending order.
		Collections.sort(myApplication.krizaljkeIzOdabranogPaketa);

		boolean kraj = false;
		
		for (int a = 0; a < myApplication.krizaljkeIzOdabranogPaketa.size() && kraj == false; a++) 
		{

			LinearLayout red = new LinearLayout(this);

			red.setLayoutParams(params);

			containerLevela.addView(red);

			for (int j = 0; j < 3; j++) {
				
				n++;
				
				// Once n passes the last level, kraj stops the outer loop, so the final row may
				// hold fewer buttons.
				if (n >= myApplication.krizaljkeIzOdabranogPaketa.size()) {

					kraj = true;
					break;

				}

				Button button = new Button(this);

				button.setBackgroundResource(R.drawable.button);
				button.setTextColor(Color.BLACK);
				button.setLayoutParams(paramsButton);
				
				int broj = myApplication.krizaljkeIzOdabranogPaketa.get(n);
				
				// The tag holds the level number; the click handler and onTouch read it back to
				// look up the level's state.
				button.setTag(broj);
								
				if ( myApplication.zapoceteKrizaljke.containsKey(broj) ) {
					button.setBackgroundResource(R.drawable.buttonzapoceta);
					button.setText( myApplication.zapoceteKrizaljke.get(broj) + "%" );
					button.setTypeface(null, Typeface.BOLD);
				}
				
				// This is checked after the started case, so a level in both sets keeps its
				// percentage text but shows the done background.
				if ( myApplication.zavrseneKrizaljke.contains(broj) ) {
					button.setBackgroundResource(R.drawable.buttondone);
				}

				button.setOnTouchListener(this);
				
				button.setOnClickListener(new View.OnClickListener() {
							
					@Override
					public void onClick(View v) {
						
						// The tag is turned back into an int through its string form.
						pokreniLevel(Integer.parseInt(""+v.getTag()));
					}
				});

				red.addView(button);

			}

		}

	}
	
	public void initGridovaLand() {

		containerLevela.removeAllViews();

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		params.bottomMargin = 5;
		params.topMargin = 5;
		params.gravity = Gravity.CENTER;

		// In landscape the size is based on a sixth of the width while rows hold five buttons,
		// e.g. a 1280 px width gives 213 - 30 = 183 px.
		LinearLayout.LayoutParams paramsButton = new LinearLayout.LayoutParams(
				dm.widthPixels / 6 - (dm.widthPixels / 6 / 7),
				dm.widthPixels / 6 - (dm.widthPixels / 6 / 7));

		paramsButton.rightMargin = 5;
		paramsButton.gravity = Gravity.LEFT;

		int n = -1;

		Collections.sort(myApplication.krizaljkeIzOdabranogPaketa);
		
		boolean kraj = false;

		for (int a = 0; a < myApplication.krizaljkeIzOdabranogPaketa.size()
				&& kraj == false; a++) {

			LinearLayout red = new LinearLayout(this);

			red.setLayoutParams(params);

			containerLevela.addView(red);

			for (int j = 0; j < 5; j++) {

				n++;

				if (n >= myApplication.krizaljkeIzOdabranogPaketa.size()) {

					kraj = true;
					break;

				}

				Button button = new Button(this);
				
				button.setBackgroundResource(R.drawable.button);
				button.setTextColor(Color.BLACK);
				button.setLayoutParams(paramsButton);
				
				int broj = myApplication.krizaljkeIzOdabranogPaketa.get(n);
				
				button.setTag(broj);
								
				if ( myApplication.zapoceteKrizaljke.containsKey(broj) ) {
					button.setBackgroundResource(R.drawable.buttonzapoceta);
					button.setText( myApplication.zapoceteKrizaljke.get(broj) + "%" );
					button.setTypeface(null, Typeface.BOLD);
				}
				
				if ( myApplication.zavrseneKrizaljke.contains(broj) ) {
					button.setBackgroundResource(R.drawable.buttondone);
				}

				button.setOnTouchListener(this);
				
				button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						pokreniLevel(Integer.parseInt(""+v.getTag()));
					}
				});

				red.addView(button);
			}

		}

	}

	@Override
	  protected void onResume() {
	    super.onResume();
	    if ( oncreate == false ){
	    	// Progress is re-read from the database so the grid reflects any game played since it
	    	// was built.
	    	myApplication.zapoceteKrizaljke=myApplication.dbHandler.getZapoceteLevele();
	    	
	    	myApplication.zavrseneKrizaljke=new Vector<Integer>();
	    	myApplication.zavrseneKrizaljke.addAll(myApplication.dbHandler.getZavrseneLevele());
	    	
	    	int orientacija = getResources().getConfiguration().orientation;

			if (orientacija == Configuration.ORIENTATION_LANDSCAPE)
				this.initGridovaLand();
			else 
				this.initGridova();
			
	    }
	    // Reset so that every later resume reloads and rebuilds.
	    oncreate=false;
	  }
	  

	public void pokreniLevel(int level) {
		
		prikaziInterstitial();
		
		Intent intent = new Intent(this,GameActivity.class);
		
		intent.putExtra("brojLevela", level);
		
		// The level number travels in the brojLevela extra, with request code 1.
		startActivityForResult(intent, 1);
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		if(event.getAction() == MotionEvent.ACTION_DOWN)
        {
			if ( myApplication.zavrseneKrizaljke.contains(v.getTag()) )
				v.setBackgroundResource(R.drawable.buttondonedown);
			else
				v.setBackgroundResource(R.drawable.buttondown);
        }
		
		if(event.getAction() == MotionEvent.ACTION_UP)
        {
			// Release and move restore the state background and check started before finished, so
			// here a level in both sets shows the started look.
			if ( myApplication.zapoceteKrizaljke.containsKey(v.getTag()) )
				v.setBackgroundResource(R.drawable.buttonzapoceta);
			else if ( myApplication.zavrseneKrizaljke.contains(v.getTag()) )
				v.setBackgroundResource(R.drawable.buttondone);
			else
				v.setBackgroundResource(R.drawable.button);
        }
		
		if(event.getAction() == MotionEvent.ACTION_MOVE )
        {
			if ( myApplication.zapoceteKrizaljke.containsKey(v.getTag()) )
				v.setBackgroundResource(R.drawable.buttonzapoceta);
			else if ( myApplication.zavrseneKrizaljke.contains(v.getTag()) )
				v.setBackgroundResource(R.drawable.buttondone);
			else
				v.setBackgroundResource(R.drawable.button);
        }
		
		// Returning false lets the click listener run after the background change.
		return false;
	}

	
}
