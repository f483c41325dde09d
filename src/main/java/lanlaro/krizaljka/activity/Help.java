/*
 * Lists the crossword's question fields as tappable rows and returns the chosen field's id to the
 * calling activity as the result code. It also offers actions that fill an answer word from its
 * required values horizontally or vertically, wipe all entered answers, or colour each answer cell
 * by whether its entry matches. Each filling or wiping action first collects field id to value
 * pairs in the shared mapaZaSpremanje and then writes them through spremiPoljaZaSpremanje. Cells
 * given a marker background are added to passiveOznacenaPolja.
 */
package lanlaro.krizaljka.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import lanlaro.krizaljka.MyTextView;
import lanlaro.krizaljka.Polje;
import lanlaro.krizaljka.R;

//klasa u kojoj rješavamo križaljku uz pomoć otkrivanja slova/riječi

public class Help extends CoreActivity {

	TextView tekstPitanje;
	TableRow red;
	TableLayout tablica;
	ImageView slikaOcisti;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.help);

		tablica = (TableLayout) this.findViewById(R.id.tablicaHelp);
		
		this.createTablica();
		
		slikaOcisti = (ImageView) this.findViewById(R.id.ocisti);
		
		// The clear icon is a square one sixteenth of the screen height, e.g. 120 px on a 1920 px
		// screen.
		slikaOcisti.setLayoutParams(new LinearLayout.LayoutParams( visinaEkrana / 16,  visinaEkrana / 16 ));
		
	}

	public void createTablica() {

		// Every row is one twelfth of the screen height, e.g. 160 px on a 1920 px screen.
		TableRow.LayoutParams lpr = new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT, visinaEkrana / 12);

		int i = 0;
		
		for (final MyTextView p : myApplication.getTekstualnaPolja()) {
			
			// Only question fields with a non-empty required value become rows; answer fields are
			// skipped.
			if(p.getPolje().getPoljeJeOdgovor() == 1)
				continue;
			else if ( p.getPolje().getPoljeJeOdgovor() == 0 )
			{
				if ( p.getPolje().getTrazenaVrijednost().equals("") )
					continue;
			}
			
			TableRow red = new TableRow(this);
			
			// i counts only rows actually shown, so the stripes alternate on visible rows: the
			// second, fourth and so on get the grey background.
			i++;
			
			if ( i % 2 == 0 )
				red.setBackgroundColor(Color.parseColor("#ff848484"));
			
			tekstPitanje = new TextView(this); 
			tekstPitanje.setText(p.getText() + ". " + p.getPolje().getTrazenaVrijednost().toLowerCase());
			tekstPitanje.setTextColor(Color.WHITE);
			tekstPitanje.setTextAppearance(this,android.R.style.TextAppearance_DeviceDefault_Medium);
			tekstPitanje.setLayoutParams(lpr);

			red.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
				    if(event.getAction() == MotionEvent.ACTION_UP)
				        v.setBackgroundColor(Color.parseColor("#ff00ff00"));
				    
				    // Returning false leaves the event unconsumed, so the click listener below
				    // still fires after the green highlight.
				    return false;
				}
			});

			red.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent returnIntent = new Intent();
					returnIntent.putExtra("result", 1);
					// The field id is passed as the result code, so the caller learns which
					// question was picked from resultCode rather than from the extra.
					Help.this.setResult(p.getPolje().getId(), returnIntent);
					Help.this.finish();
					
				}
			});

			red.addView(tekstPitanje);

			tablica.addView(red);
		}

	}
	
	public void rijesi(MyTextView pitanje) {
		
		myApplication.mapaZaSpremanje.clear();
		
		myApplication.ponistiSvePassiveOznake();
		
		TableRow red = pitanje.getRed();
		
		// Walks at most 19 cells to the right of the question cell and stops at the row's end or
		// at the first cell that is not an answer field. Each filled cell is shown in upper case,
		// queued for saving and marked.
		for (int j = 1; j < 20; j++) { // idi u red sve dok se ne izađe čitavo
			// polje koje označava traženu riječ

			MyTextView sljedeciTekst = (MyTextView) red.getChildAt(red.indexOfChild(pitanje) + j);

			if (sljedeciTekst == null) // došli do kraja pa izađi
				break;

			Polje poljeNext = sljedeciTekst.getPolje();

			if (poljeNext.getPoljeJeOdgovor() != 1) // pregazili smo polje koje
													// označava pojam ili je
													// nekompatibilno
				break;

			poljeNext.setUpisanaVrijednost(poljeNext
					.getTrazenaVrijednost());
			
			sljedeciTekst.setText(poljeNext.getTrazenaVrijednost().toUpperCase());

			myApplication.mapaZaSpremanje.put(sljedeciTekst.getPolje().getId(),
					sljedeciTekst.getPolje().getUpisanaVrijednost());
			
			 sljedeciTekst.setBackgroundResource(R.drawable.odabraniborderpasive);
			 myApplication.passiveOznacenaPolja.add(sljedeciTekst);

		}

		spremiPoljaZaSpremanje();
	}
	
	public void rijesiVertikala(MyTextView pitanje) {

		int indexReda = myApplication.getRedovi().indexOf(pitanje.getRed());
		
		myApplication.mapaZaSpremanje.clear();
		
		myApplication.ponistiSvePassiveOznake();
		
		// The condition i >= 0 holds until i overflows, so the loop ends through the breaks: after
		// the last row, or at the first non-answer cell in the question's column.
		for (int i = 1; i >= 0; i++) {
			
			if (indexReda + i >= myApplication.getRedovi().size()) // došli do kraja pa
															// izađi
				break;
			
			TableRow nextRed = myApplication.getRedovi().get(indexReda + i); // sljedeći red
			// The column index is taken from the question's own row and reused in every row below,
			// so the word is read straight down.
			int indexPoljaURedu = pitanje.getRed().indexOfChild(pitanje); // indeks
															// originalog
															// polja na kojem
															// se nalazi
															// pitanje
			MyTextView nextPolje = (MyTextView) nextRed.getChildAt(indexPoljaURedu);
			Polje poljeNext = nextPolje.getPolje();

			if (poljeNext.getPoljeJeOdgovor() != 1) // pregazili smo polje koje
													// označava pojam ili je
													// nekompatibilno
				break;
			
			 poljeNext.setUpisanaVrijednost(poljeNext.getTrazenaVrijednost());
			 myApplication.mapaZaSpremanje.put(poljeNext.getId(),poljeNext.getUpisanaVrijednost());
			 nextPolje.setText(poljeNext.getUpisanaVrijednost().toUpperCase());
			 
			 nextPolje.setBackgroundResource(R.drawable.odabraniborderpasive);
			 myApplication.passiveOznacenaPolja.add(nextPolje);
			
		}
		
		spremiPoljaZaSpremanje();
		
	}
	
	public void spremiPoljaZaSpremanje() {
		myApplication.dbHandler
		.spremiPoljeAutomatika(myApplication.mapaZaSpremanje);
	}

	public void ocistiKrizaljku(View v) {
		
		myApplication.mapaZaSpremanje.clear();
		
		// Only answer fields are cleared; each gets an empty string both in memory and in the save
		// map.
		for( Polje p : myApplication.getEntitet().getPolja() ) {
			if ( p.getPoljeJeOdgovor() == 1 ) {
				myApplication.mapaZaSpremanje.put(p.getId(), "");
				p.setUpisanaVrijednost("");
			}
		}
		
		spremiPoljaZaSpremanje();
		myApplication.dbHandler.ocistiKrizaljku(myApplication.getEntitet().getId());
		// After the field updates are saved, the crossword is reset in the database and marked
		// unfinished before RESULT_OK is returned.
		myApplication.getEntitet().setZavrsena(0);
		
		Intent returnIntent = new Intent();
		returnIntent.putExtra("result", 1);
		this.setResult(RESULT_OK, returnIntent);
		this.finish();
	}
	
	public void provjeriOdgovore(View v) {
		
		myApplication.ponistiSvePassiveOznake();
		
		for( MyTextView t : myApplication.getTekstualnaPolja() ) {
			
			if ( t.getPolje().getPoljeJeOdgovor() == 0 )
				continue;
			
			// The comparison ignores case. Every answer cell gets either the correct or the
			// incorrect border and is added to passiveOznacenaPolja. The activity then closes
			// without setting a result.
			if ( t.getPolje().getTrazenaVrijednost().toUpperCase().equals( t.getPolje().getUpisanaVrijednost().toUpperCase() )) {
				t.setBackgroundResource(R.drawable.odabraniborder);
				myApplication.passiveOznacenaPolja.add(t);
				
			}
			else {
				
				t.setBackgroundResource(R.drawable.odabraniborderneispravno);
				myApplication.passiveOznacenaPolja.add(t);
				
			}
				
		}
		
		this.finish();
	}

}
