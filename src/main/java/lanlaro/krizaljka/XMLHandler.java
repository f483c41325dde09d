/*
 * Turns a parsed crossword XML document into database rows: each krizaljka element becomes one
 * crossword record through insertKrizaljka, and each pitanje or Odgovor element becomes a field
 * record through insertPolje, with poljeJeOdgovor set to 0 or 1. Attributes are read by position
 * rather than by name, so the XML must list them in exactly the order the puts below expect.
 */
package lanlaro.krizaljka;

import android.content.ContentValues;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

//klasa za handlanje XML parsiranja
public class XMLHandler extends DefaultHandler {

	int idKrizaljke = 0;
	/**
	 * Replaced for every matched element, so one element's values never carry into the next
	 * insert.
	 */
	ContentValues values;
	/**
	 * Must refer to a handler before parsing reaches a matched element, since each match calls
	 * into it.
	 */
	DatabaseHandler dbHandler;

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		
		// Attribute positions 0 to 2 must be id, time spent and finished state, in that order.
		if (localName.equalsIgnoreCase("krizaljka")) {
			values = new ContentValues();
			values.put("id", atts.getValue(0));
			values.put("utrosenoVrijeme", atts.getValue(1));
			values.put("zavrsena", atts.getValue(2));
			dbHandler.insertKrizaljka(values);
		}
		if (localName.equalsIgnoreCase("pitanje")) {
			values = new ContentValues();
			values.put("id", atts.getValue(0));
			values.put("idKrizaljke", atts.getValue(1));
			values.put("trazenaVrijednost", atts.getValue(2));
			values.put("upisanaVrijednost", atts.getValue(3));
			values.put("kolona", atts.getValue(4));
			values.put("red", atts.getValue(5));
			// Pitanje and Odgovor read the same six attributes; only this flag, 0 here and 1
			// below, tells question fields from answer fields.
			values.put("poljeJeOdgovor", 0);
			dbHandler.insertPolje(values);
		}
		if(localName.equalsIgnoreCase("Odgovor"))
		{
			values = new ContentValues();
			values.put("id", atts.getValue(0));
			values.put("idKrizaljke", atts.getValue(1));
			values.put("trazenaVrijednost", atts.getValue(2));
			values.put("upisanaVrijednost", atts.getValue(3));
			values.put("kolona", atts.getValue(4));
			values.put("red", atts.getValue(5));
			values.put("poljeJeOdgovor", 1);
			dbHandler.insertPolje(values);
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		
	}
}
