/*
 * Copies a bundled SQLite database into the app's databases folder when the handler is built, then
 * serves as the data layer for the crossword game. The krizaljka table holds one row per puzzle
 * with progress columns (zavrsena, zapoceta, postozavrseno, utrosenoVrijeme), and the polje table
 * holds every grid cell, linked by idKrizaljke. Each method fetches the database with
 * getWritableDatabase into the shared db field and reads through the shared cursor field, so each
 * call replaces what the previous one left there. insertKrizaljka and insertPolje use db as it
 * stands and need an earlier method to have set it.
 */
package lanlaro.krizaljka;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper.SQLiteAssetException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import lanlaro.krizaljka.activity.CoreActivity;

public class DatabaseHandler extends SQLiteOpenHelper {

	/**
	 * Version 1 with empty onCreate and onUpgrade, so the schema comes only from the copied file.
	 */
	private static final int DATABASE_VERSION = 1;
	Context context;
	/**
	 * Reassigned by every query method and closed before the method returns.
	 */
	Cursor cursor;
	/**
	 * Only read and written through getInsertedRows and setInsertedRows here.
	 */
	int insertedRows=0;
	SQLiteDatabase db;
	ContentValues values;
	Context mContext;
	Polje polje;
	/**
	 * Set by MyApplication.setEntitet to the id of the puzzle being shown.
	 */
	public int idKrizaljke;
	

	public DatabaseHandler(Context context, CoreActivity a) {
		super(context, "krizaljka.db", null, DATABASE_VERSION);
		mContext = context;
		this.context = context;
		// The copy runs before any getWritableDatabase call, so the helper opens the copied file.
		copyDatabaseFromAssets();

	}
		
	public DatabaseHandler(Context context) {
		super(context, "krizaljka.db", null, DATABASE_VERSION);
		mContext = context;
		this.context = context;
		copyDatabaseFromAssets();
	}
	
	
	 /**
	  * Copies only when the target file is missing, so an existing database and its saved progress
	  * are kept.
	  */
	 private void copyDatabaseFromAssets() throws SQLiteAssetException {

	        File baza = new File(context.getApplicationInfo().dataDir + "/databases" + "/"+ "krizaljka.db");
	        try {
	            if (!baza.exists()) {
	                Log.w("DATABASEHANDLER", "copying database from assets...");
	                File f = new File(context.getApplicationInfo().dataDir + "/databases" + "/");
	                if (!f.exists()){
	                	// mkdir creates only the last folder; dataDir itself already exists.
	                	f.mkdir();
	                }
	                
	                FileOutputStream outs = new FileOutputStream(context.getApplicationInfo().dataDir + "/databases" + "/"+ "krizaljka.db");
 
	                // Copy the db file bundled in the APK assets
	                InputStream zin = mContext.getAssets().open("databases/krizaljka.jpg");
	                
	                byte[] buffer = new byte[1024];
	                int length;
	 
	                // read returns -1 at the end and each pass writes only the bytes read, so a
	                // 1324-byte asset is written as 1024 bytes and then 300.
	                while ((length = zin.read(buffer)) > 0) {
	                    outs.write(buffer, 0, length);
	                }
	                outs.flush();
	                outs.close();
	                zin.close();
	                 
	                Log.w("DATABASEHANDLER", "database copy complete");
	            }
	        } catch (FileNotFoundException fe) {
	            // Both failures are rethrown as SQLiteAssetException with the original stack
	            // trace, so the constructor fails instead of opening an empty database. The unfinished
	            // file is deleted, so the next start copies the asset again.
	            baza.delete();
	            SQLiteAssetException se = new SQLiteAssetException("Missing archive file in assets or target folder not writable");
	            se.setStackTrace(fe.getStackTrace());
	            throw se;
	        } catch (IOException e) {
	            baza.delete();
	            SQLiteAssetException se = new SQLiteAssetException("Unable to extract archive to data directory");
	            se.setStackTrace(e.getStackTrace());
	            throw se;
	        }
	    }

	/**
	 * Left empty because the tables already exist in the copied file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	
		/**
		 * Ids of finished puzzles; with no ORDER BY they come in the order SQLite returns, and the
		 * list is empty when none is finished.
		 */
		public List<Integer> getZavrseneLevele(){
			Log.e("","ZAPOCETO GET ZAVRSENE");
			List<Integer> zavrseniLeveli= new Vector<Integer>();
			String selectQuery = "SELECT  DISTINCT id from krizaljka where zavrsena=1";
			db = getWritableDatabase();
			// Falls back to opening the same file directly when the helper's database is not open;
			// the other methods repeat this step.
			if (!db.isOpen()) {
				db = context.openOrCreateDatabase("krizaljka.db",
						SQLiteDatabase.OPEN_READWRITE, null);
			}
			cursor = db.rawQuery(selectQuery, null);
			if (cursor.moveToFirst()) {
				zavrseniLeveli.add((cursor.getInt(0)));
				while (cursor.moveToNext()) {
					zavrseniLeveli.add((cursor.getInt(0)));
				}
			}
			cursor.close();
			Log.e("","ZAVRSIO GET ZAVRSENE");
			return zavrseniLeveli;
		}
	
		
		public void alter(){
			db = getWritableDatabase();
			if (!db.isOpen()) {
				db = context.openOrCreateDatabase("krizaljka.db",
						SQLiteDatabase.OPEN_READWRITE, null);
			}
			db.execSQL(" alter table krizaljka add column zapoceta INTEGER ");
		}
		
		/**
		 * Maps each started but unfinished puzzle id to its postozavrseno percentage, read with
		 * getInt, so a stored 67.00 comes back as 67.
		 */
		public HashMap<Integer,Integer> getZapoceteLevele(){
			Log.e("","ZAPOCETO GET ZAPOCETE");
			HashMap<Integer, Integer> zapocetiLeveli = new HashMap<Integer,Integer>(); //nece doci do duplog ID-a, pa ne trebaju duplikati, a i treba mi uparivanje dva podatka
			String selectQuery = "SELECT  DISTINCT id, postozavrseno from krizaljka where zapoceta=1 and zavrsena=0";
			db = getWritableDatabase();
			if (!db.isOpen()) {
				db = context.openOrCreateDatabase("krizaljka.db",
						SQLiteDatabase.OPEN_READWRITE, null);
			}
			cursor = db.rawQuery(selectQuery, null);
			if (cursor.moveToFirst()) {
				int id=0;
				int postoZavrseno=0;
				id=cursor.getInt(0);
				postoZavrseno=cursor.getInt(1);
			zapocetiLeveli.put(id, postoZavrseno);
					while (cursor.moveToNext()) {
					id=cursor.getInt(0);
					postoZavrseno=cursor.getInt(1);
					zapocetiLeveli.put(id, postoZavrseno);
					}
			}
			cursor.close();
			Log.e("","ZAVRSIO GET ZAPOCETE");
			return zapocetiLeveli;
		}
		
		/**
		 * Every puzzle id, ascending.
		 */
		public List<Integer> getSveLevele(){
			Log.e("","ZAPOCETO GET SVE");
			List<Integer> sviLeveli= new Vector<Integer>();
			String selectQuery = "SELECT  DISTINCT id from krizaljka order by id asc";
			db = getWritableDatabase();
			if (!db.isOpen()) {
				db = context.openOrCreateDatabase("krizaljka.db",
						SQLiteDatabase.OPEN_READWRITE, null);
			}
			cursor = db.rawQuery(selectQuery, null);
			if (cursor.moveToFirst()) {
				sviLeveli.add((cursor.getInt(0)));
				while (cursor.moveToNext()) {
					sviLeveli.add((cursor.getInt(0)));
				}
			}
			cursor.close();
			Log.e("","ZAVRSIO GET SVE");
			return sviLeveli;
		}
		
	/**
	 * Loads the puzzle row and then its cells ordered by red and kolona, i.e. row by row. If no
	 * row matches, the id stays 0 and the cell query searches idKrizaljke=0.
	 */
	public Krizaljka getKrizaljkaById(Integer id){
		
		Krizaljka entitet = new Krizaljka();
		String selectQuery="SELECT id,zavrsena,brojSlike FROM krizaljka where id="+id;
		db = getWritableDatabase();
		if (!db.isOpen()) {
		    db =  context.getApplicationContext().openOrCreateDatabase("krizaljka.db", SQLiteDatabase.OPEN_READWRITE,null);
		  }
		cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
				entitet.setId(cursor.getInt(0));
				entitet.setZavrsena(cursor.getInt(1));
				entitet.setBroj(cursor.getString(2));
		}
		cursor.close();
		selectQuery="SELECT id,trazenaVrijednost,upisanaVrijednost,kolona,red,poljeJeOdgovor,idKrizaljke FROM polje where idKrizaljke="+entitet.getId()+" order by red,kolona";
		db = getWritableDatabase();
		if (!db.isOpen()) {
		    db =  context.getApplicationContext().openOrCreateDatabase("krizaljka.db", SQLiteDatabase.OPEN_READWRITE,null);
		  }
		cursor = db.rawQuery(selectQuery, null);
		// The first row is read after moveToFirst and the loop continues from it; on an empty
		// result moveToNext returns false, so the list stays empty.
		if (cursor.moveToFirst()) {
			Polje polje = new Polje();
			polje.setId(cursor.getInt(0));
			polje.setTrazenaVrijednost(cursor.getString(1));
			polje.setUpisanaVrijednost(cursor.getString(2));
			polje.setKolona(cursor.getInt(3));
			polje.setRed(cursor.getInt(4));
			polje.setPoljeJeOdgovor(cursor.getInt(5));
			polje.setIdKrizaljke(cursor.getInt(6));
			entitet.getPolja().add(polje);
		}
		while (cursor.moveToNext()) {
			Polje polje = new Polje();
			polje.setId(cursor.getInt(0));
			polje.setTrazenaVrijednost(cursor.getString(1));
			polje.setUpisanaVrijednost(cursor.getString(2));
			polje.setKolona(cursor.getInt(3));
			polje.setRed(cursor.getInt(4));
			polje.setPoljeJeOdgovor(cursor.getInt(5));
			polje.setIdKrizaljke(cursor.getInt(6));
			entitet.getPolja().add(polje);
		}
		cursor.close();
		return entitet;
	}
	
	

	/**
	 * Uses db as left by the last method that set it, without a transaction.
	 */
	public void insertKrizaljka(ContentValues values) {

		db.insert("krizaljka", null, values);
		
	}

	public void insertPolje(ContentValues values) {
		db.insert("polje", null, values);
	}

	public void spremiPolje(Polje p) {
	db = getWritableDatabase();
	if (!db.isOpen()) {
	    db =  this.context.getApplicationContext().openOrCreateDatabase("krizaljka.db", SQLiteDatabase.OPEN_READWRITE,null);
	  }
	db.beginTransaction();
	db.execSQL("update polje set upisanaVrijednost=? where id=?", new Object[]{String.valueOf(p.getUpisanaVrijednost()), p.getId()});
 db.setTransactionSuccessful();
    db.endTransaction();
	}

	
	/**
	 * All entries are written in one transaction and committed once; map keys are polje ids and
	 * values are the entered text.
	 */
	public void spremiPoljeAutomatika(HashMap<Integer,String> polja) {
		db = getWritableDatabase();
		if (!db.isOpen()) {
		    db =  this.context.getApplicationContext().openOrCreateDatabase("krizaljka.db", SQLiteDatabase.OPEN_READWRITE,null);
		  }
		db.beginTransaction();
		Iterator<Map.Entry<Integer, String>> iterator = polja.entrySet().iterator();
	    while (iterator.hasNext()) {
	        Map.Entry<Integer, String> entry = iterator.next();
	       db.execSQL("update polje set upisanaVrijednost=? where id=?", new Object[]{String.valueOf(entry.getValue()), String.valueOf(entry.getKey())});
  	    }
 	 
	    
       db.setTransactionSuccessful();
       db.endTransaction();
	}
	
	/**
	 * Plain CREATE INDEX fails when the index already exists, so this runs once per database file.
	 */
	public void createIndex() {
		String selectQuery = "create  index mojIndexKrizaljka on krizaljka(id);";
		String selectQuery1 = "create  index mojIndexPoljeId on polje(id);";
		db = getWritableDatabase();
		if (!db.isOpen()) {
			db = context.openOrCreateDatabase("krizaljka.db",
					SQLiteDatabase.OPEN_READWRITE, null);
		}
		
			db.execSQL(selectQuery);
			db.execSQL(selectQuery1);
		
	}
	
	/**
	 * Counts answer fields (poljeJeOdgovor=1) whose entry differs from the expected value,
	 * ignoring case; an entry still NULL differs too. The count defaults to 1, so an empty result
	 * reads as not finished.
	 */
	public boolean isSvaPoljaTocna(int id){
		boolean zavrsena=false;
		String query="SELECT count(p.id) FROM polje p where UPPER(ifnull(p.upisanaVrijednost,''))<>UPPER(p.trazenaVrijednost) and  p.poljeJeOdgovor=1 and p.idKrizaljke="+id;
		db = getWritableDatabase();
		if (!db.isOpen()) {
		    db =  context.getApplicationContext().openOrCreateDatabase("krizaljka.db", SQLiteDatabase.OPEN_READWRITE,null);
		  }
		cursor = db.rawQuery(query, null);
		int ukupno=1;
		if (cursor.moveToFirst()) {
			ukupno=(cursor.getInt(0));
		}
		cursor.close();
		if (ukupno==0){
			zavrsena=true;
		}
		
		return zavrsena;
	}
	
	
	/**
	 * Writes the given zavrsena value to one puzzle row.
	 */
	public void setKrizaljkaZavrsena(int id, int zavrsena){
			db = getWritableDatabase();
					if (!db.isOpen()) {
					    db =  context.getApplicationContext().openOrCreateDatabase("krizaljka.db", SQLiteDatabase.OPEN_READWRITE,null);
					  }
					db.beginTransaction();
					values = new ContentValues();
					values.put("zavrsena", zavrsena);
					db.update("krizaljka", values, "id="+id, null);
					db.setTransactionSuccessful();
					db.endTransaction();
	}
	
	/**
	 * Resets the puzzle's three progress columns; the entries stored in polje are left as they
	 * are.
	 */
	public void ocistiKrizaljku(int id){
	db = getWritableDatabase();
			if (!db.isOpen()) {
			    db =  context.getApplicationContext().openOrCreateDatabase("krizaljka.db", SQLiteDatabase.OPEN_READWRITE,null);
			  }
			db.beginTransaction();
			values = new ContentValues();
			values.put("zavrsena", 0);
			values.put("postozavrseno", 0);
			values.put("zapoceta", 0);
			db.update("krizaljka", values, "id="+id, null);
			db.setTransactionSuccessful();
			db.endTransaction();
}
	
	/**
	 * Closes the cached db before the helper's own close, so both handles are released.
	 */
	@Override
	public synchronized void close() 
    {

            if(db != null)
            db.close();
            SQLiteDatabase.releaseMemory();
            super.close();

    }

	public int getInsertedRows() {
		return insertedRows;
	}

	public void setInsertedRows(int insertedRows) {
		this.insertedRows = insertedRows;
	}
	
	/**
	 * Recomputes the puzzle's progress columns from its cells and marks it as the last opened
	 * puzzle. The puzzle needs at least one answer cell, since BigDecimal.divide by zero throws
	 * ArithmeticException.
	 */
	public void updateKrizaljkaZapoceta(Krizaljka k){
		db = getWritableDatabase();
		if (!db.isOpen()) {
		    db =  context.getApplicationContext().openOrCreateDatabase("krizaljka.db", SQLiteDatabase.OPEN_READWRITE,null);
		  }
		int zapoceta=0;
		for (Polje p: k.getPolja()){
			// Started means at least one cell in memory has a non-empty entry.
			if (p.getUpisanaVrijednost()!=null  && !p.getUpisanaVrijednost().equals("")){
				zapoceta=1;
				break;
			}
		}
		db.execSQL(" update krizaljka set zapoceta="+zapoceta+" where id="+k.getId());
		Log.e("","ZAPOCEO UPDATE POSTO");
		// Counts every cell of the puzzle whose entry equals the expected text, ignoring case;
		// NULL entries never match.
		String query=" select COUNT(id) from polje where idKrizaljke="+k.getId()+" and UPPER(upisanaVrijednost)=UPPER(trazenaVrijednost) ";
		cursor = db.rawQuery(query, null);
		int ukupnoTocno=0;
		if (cursor.moveToFirst()) {
			ukupnoTocno=(cursor.getInt(0));
		}
		cursor.close();
		query=" select COUNT(id) from polje where idKrizaljke="+k.getId()+" and poljeJeOdgovor=1 ";
		cursor = db.rawQuery(query, null);
		int ukupnoPolja=0;
		if (cursor.moveToFirst()) {
			ukupnoPolja=(cursor.getInt(0));
		}
		
		// Ratio rounded to two places, then scaled: 2 correct of 3 gives 0.67, then 67.00, which
		// is stored as text in the update.
		String bd=new BigDecimal(ukupnoTocno).
            divide(new BigDecimal(ukupnoPolja),2,RoundingMode.HALF_UP).
    		multiply(new BigDecimal("100")).toString();
		cursor.close();
		db.execSQL(" update krizaljka set postozavrseno="+bd+" where id="+k.getId());
		// Clears the marker on every row first, so after the next line only this puzzle has
		// utrosenoVrijeme=1.
		db.execSQL(" update krizaljka set utrosenoVrijeme=0 where utrosenoVrijeme=1");
		db.execSQL(" update krizaljka set utrosenoVrijeme=1 where id="+k.getId());
		Log.e("","ZAVRSIO UPDATE POSTO");
	}
	
	/**
	 * Id of the puzzle marked by updateKrizaljkaZapoceta, or 1 when no row is marked.
	 */
	public int getZadnjePokrenuta(){
		int van=1;
		String query="SELECT id FROM krizaljka where utrosenoVrijeme=1";
		db = getWritableDatabase();
		if (!db.isOpen()) {
		    db =  context.getApplicationContext().openOrCreateDatabase("krizaljka.db", SQLiteDatabase.OPEN_READWRITE,null);
		  }
		cursor = db.rawQuery(query, null);
		if (cursor.moveToFirst()) {
			van=(cursor.getInt(0));
		}
		cursor.close();
		return van;
	}
	
	// Corrects a wrong clue text stored in the polje table
	public void updateGreske(){
		List<Integer> ids=new Vector<Integer>();
		List<String> vrijednosti=new Vector<String>();
		// Selects only clue cells (poljeJeOdgovor=0) whose text contains the phrase.
		String query="SELECT distinct id,trazenaVrijednost FROM polje where poljeJeOdgovor=0 and trazenaVrijednost like '%teniser ivani%'";

		db = getWritableDatabase();
		if (!db.isOpen()) {
		    db =  context.getApplicationContext().openOrCreateDatabase("krizaljka.db", SQLiteDatabase.OPEN_READWRITE,null);
		  }
		cursor = db.rawQuery(query, null);
		if (cursor.moveToFirst()) {
			ids.add(cursor.getInt(0));
			vrijednosti.add(cursor.getString(1));
		}
		while (cursor.moveToNext()) {
			ids.add(cursor.getInt(0));
			vrijednosti.add(cursor.getString(1));
		}
		cursor.close();

		// Updates run after the cursor is closed and overwrite each matched cell with the same
		// fixed text.
		for (int i=0;i<ids.size();i++){
			query="update polje set trazenaVrijednost='period u razvoju zemlje/tenisa\u010d ivani\u0161evi\u0107' where id="+String.valueOf(ids.get(i));
			db.execSQL(query);
		}
		
		
	}
	
	
}
