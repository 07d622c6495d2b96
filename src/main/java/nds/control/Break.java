/*
 * Records one break: its pos string, a position within a panel, note and restore lists, a new-page
 * flag and panel columns; clone() gives the copy its own lists.
 */
package nds.control;

import java.util.Vector;

public class Break implements Cloneable{
	public String pos;
	public float gammaPos; //position where this break appears in a panel
	public Vector<String> sups; //super script notes in bands
	public Vector<String> restore; //to restore the tracks after this break
	public boolean isNewPage=false;
	public Vector<String> panelColumns;
	
	/**
	 * Reuses the existing Vector when there is one, so every holder of that instance sees the new
	 * contents.
	 */
	public void setPanelColumns(Vector<String> v) {
		if(panelColumns!=null) panelColumns.clear();
		else panelColumns=new Vector<String>();
		panelColumns.addAll(v);
	}
	@Override
	public Break clone(){
		try {
			// super.clone copies fields shallowly, so the three lists are rebuilt here to let the
			// copy change them without touching the original.
			Break newBreak=(Break) super.clone();
			if(this.sups!=null){
		        newBreak.sups=new Vector<String>();
		        newBreak.sups.addAll(sups);
			}
			if(this.restore!=null){
		        newBreak.restore=new Vector<String>();
		        newBreak.restore.addAll(restore);
			}
			if(this.panelColumns!=null){
		        newBreak.panelColumns=new Vector<String>();
		        newBreak.panelColumns.addAll(panelColumns);
			}
			return newBreak;
		} catch (CloneNotSupportedException e) {
			System.out.println("Cloning not allowed.");
			return this;
		}
	}
}
