/*
 * A TextView that carries its grid cell (Polje) and its table row, so a view can be traced back to
 * its data and its row.
 */
package lanlaro.krizaljka;

import android.content.Context;
import android.widget.TableRow;
import android.widget.TextView;

public class MyTextView extends TextView{
	
	TableRow red; 

	public TableRow getRed() {
		return red;
	}

	public void setRed(TableRow red) {
		this.red = red;
	}

	Polje polje;
	
	
	
	public MyTextView(Context context){
	    super(context);
	}

	public MyTextView(Context context,Polje p){
		super(context);
		this.polje=p;
	}
	
	public Polje getPolje() {
		return polje;
	}

	public void setPolje(Polje polje) {
		this.polje = polje;
	}
	
}
