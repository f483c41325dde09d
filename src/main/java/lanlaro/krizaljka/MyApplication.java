/*
 * Creates the DatabaseHandler once when the app starts and runs its one-time upgrade steps,
 * guarded by a stored flag. It then holds state shared by the screens: the current puzzle, its
 * cell views and table rows, the highlighted cells, lists of puzzle ids by state, and
 * mapaZaSpremanje, the pending entries that SpremiPoljaTask writes in the background.
 */
package lanlaro.krizaljka;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TableRow;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class MyApplication extends Application{

	public DatabaseHandler dbHandler; 
	protected Krizaljka entitet;
	protected List<MyTextView> tekstualnaPolja=new Vector<MyTextView>();
	protected List<TableRow> redovi=new Vector<TableRow>();
	/**
	 * Maps polje id to entered text; spremiPoljeAutomatika writes all of it in one transaction.
	 */
	public HashMap<Integer,String> mapaZaSpremanje=new HashMap<Integer,String>();
	public List<MyTextView> passiveOznacenaPolja;
	public MyTextView odabraniTextView;
	public List<Integer> krizaljkeIzOdabranogPaketa=new Vector<Integer>();
	public List<Integer> sveKrizaljke=new Vector<Integer>();
	public  HashMap<Integer,Integer> zapoceteKrizaljke=new HashMap<Integer,Integer>();
	public List<Integer> zavrseneKrizaljke=new Vector<Integer>();
	public int brojPrikazaInterstitial=0;
	public int brojUlazaIzmedjuInterstitial=0;
	
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		dbHandler=new DatabaseHandler(this);
		// alter, createIndex and updateGreske each fail on a second run, so they run once per
		// database file, before any screen reads the levels.
		SharedPreferences pref=PreferenceManager.getDefaultSharedPreferences(this);
		if (!pref.getBoolean("bazaNadogradjena", false)){
			dbHandler.alter();
			dbHandler.createIndex();
			dbHandler.updateGreske();
			// The flag is stored only after all three steps succeed, so a step that throws leaves
			// it unset.
			pref.edit().putBoolean("bazaNadogradjena", true).commit();
		}
		brojPrikazaInterstitial=0;
		brojUlazaIzmedjuInterstitial=0;
	}
	
	
	/**
	 * Restores the normal background of each passively marked view except the selected one: border
	 * for answer cells, borderpitanje for clue cells. It then empties the list, which must have
	 * been set first.
	 */
	public void ponistiSvePassiveOznake(){
		for (MyTextView t: passiveOznacenaPolja){
			if (t!=odabraniTextView) {
				if (t.getPolje().getPoljeJeOdgovor()==1){
					t.setBackgroundResource(R.drawable.border);
				}else {
					t.setBackgroundResource(R.drawable.borderpitanje);
				}
			}		
		}
		passiveOznacenaPolja.clear();
	}
	

	public Krizaljka getEntitet() {
		return entitet;
	}

	/**
	 * Also passes the puzzle id to the handler; the handler must already exist.
	 */
	public void setEntitet(Krizaljka entitet) {
		this.dbHandler.idKrizaljke=entitet.getId();
		this.entitet = entitet;
	}

	public List<MyTextView> getTekstualnaPolja() {
		return tekstualnaPolja;
	}

	public void setTekstualnaPolja(List<MyTextView> tekstualnaPolja) {
		this.tekstualnaPolja = tekstualnaPolja;
	}

	public List<TableRow> getRedovi() {
		return redovi;
	}

	public void setRedovi(List<TableRow> redovi) {
		this.redovi = redovi;
	}
	
	public List<MyTextView> getPassiveOznacenaPolja() {
		return passiveOznacenaPolja;
	}

	public void setPassiveOznacenaPolja(List<MyTextView> passiveOznacenaPolja) {
		this.passiveOznacenaPolja = passiveOznacenaPolja;
	}
	

	public DatabaseHandler getDbHandler() {
		return dbHandler;
	}

	public void setDbHandler(DatabaseHandler dbHandler) {
		this.dbHandler = dbHandler;
	}
	
}
