/*
 * Holds one puzzle in memory as filled by DatabaseHandler.getKrizaljkaById: its id, zavrsena flag,
 * broj taken from the brojSlike column, and its cells in row order.
 */
package lanlaro.krizaljka;

import java.util.List;
import java.util.Vector;

public class Krizaljka {
	
	private int id;
	private String broj;
	private List<Polje> polja;
	private int utrosenoVrijeme;
	private int zavrsena;
	private int zapoceta;
	
	
	public String getBroj() {
		return broj;
	}
	public void setBroj(String broj) {
		this.broj = broj;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getUtrosenoVrijeme() {
		return utrosenoVrijeme;
	}
	public void setUtrosenoVrijeme(int utrosenoVrijeme) {
		this.utrosenoVrijeme = utrosenoVrijeme;
	}
	public int getZavrsena() {
		return zavrsena;
	}
	public void setZavrsena(int zavrsena) {
		this.zavrsena = zavrsena;
	}
	/**
	 * Creates the list on first use, so callers can add cells without calling setPolja.
	 */
	public List<Polje> getPolja() {
		if (polja==null){
			polja=new Vector<Polje>();
		}
		return polja;
	}
	public void setPolja(List<Polje> polja) {
		this.polja = polja;
	}
	public int getZapoceta() {
		return zapoceta;
	}
	public void setZapoceta(int zapoceta) {
		this.zapoceta = zapoceta;
	}

	
}
