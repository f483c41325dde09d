/*
 * One crossword cell as read from the polje table: expected text, entered text, column and row,
 * the owning puzzle id, and poljeJeOdgovor, which is 1 for an answer cell and 0 for a clue cell.
 */
package lanlaro.krizaljka;

public class Polje {
	
	private int id;
	private String trazenaVrijednost;
	private String upisanaVrijednost;
	private int kolona;
	private int red;
	/**
	 * Defaults to 1, so a cell counts as an answer cell unless set otherwise; MyApplication picks
	 * the border drawable from it.
	 */
	private int poljeJeOdgovor=1;
	/**
	 * Not filled by getKrizaljkaById, so loaded cells keep 0.
	 */
	private int brojPitanja=0;
	private int idKrizaljke=0;
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTrazenaVrijednost() {
		return trazenaVrijednost;
	}
	public void setTrazenaVrijednost(String trazenaVrijednost) {
		this.trazenaVrijednost = trazenaVrijednost;
	}
	public String getUpisanaVrijednost() {
		return upisanaVrijednost;
	}
	public void setUpisanaVrijednost(String upisanaVrijednost) {
		this.upisanaVrijednost = upisanaVrijednost;
	}
	public int getKolona() {
		return kolona;
	}
	public void setKolona(int kolona) {
		this.kolona = kolona;
	}
	public int getRed() {
		return red;
	}
	public void setRed(int red) {
		this.red = red;
	}
	public int getPoljeJeOdgovor() {
		return poljeJeOdgovor;
	}
	public void setPoljeJeOdgovor(int poljeJeOdgovor) {
		this.poljeJeOdgovor = poljeJeOdgovor;
	}
	public int getBrojPitanja() {
		return brojPitanja;
	}
	public void setBrojPitanja(int brojPitanja) {
		this.brojPitanja = brojPitanja;
	}
	public int getIdKrizaljke() {
		return idKrizaljke;
	}
	public void setIdKrizaljke(int idKrizaljke) {
		this.idKrizaljke = idKrizaljke;
	}
	
}
