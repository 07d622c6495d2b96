/*
 * Holds per-panel drawing settings: size, level spacing, orientation, page count, label sizes and
 * show or suppress flags. loadControlLine fills them from a slash-keyed control line through
 * NDSControl parsing helpers. writeControlLine writes the same keys back and omits most values
 * still at their unset or default state. The constructor and reset() set nearly the same defaults;
 * they differ only in the level label size. clone() duplicates the settings for another panel.
 */
package nds.control;

import ensdf.Nucleus;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

import nds.config.NDSConfig;

public class DrawingControl implements Cloneable{

	protected int nPages;
	protected boolean isPortrait=true;
	Nucleus nuc;
	protected float height;//drawing height that content extends
	protected float width;//drawing width that content extends
	protected float decayTableXOffset=(float)0.0;//x offset for decay level table
	protected float ladderSpacing;//spacing btw levels that terminate gamma trans
	protected float ladderWidth;
	/**
	 * -1 is the unset value for heightScale and widthScale, and for height and width once the
	 * constructor runs; rescaleH and rescaleW return it unchanged.
	 */
	protected float heightScale=(float)-1.;//rescaled height
	protected float widthScale=(float)-1.;//rescaled width
	protected boolean isNewPage=false;//if this panel was drawn on a new page 
	/**
	 * Neither the constructor nor reset() sets this, so it starts false and changes only through
	 * setDrawn or loadControlLine.
	 */
	protected boolean isDrawn;//to keep track of which has not been drawn
	protected float moveQ=(float)0.0;//to move Q value position and Delta E label
	protected boolean supFlag=false;
	protected boolean supPN=false;
	protected float  minY=(float)6.0;//minimum vertical spacing btw levels
	protected boolean supGammaLabels=false;
	protected boolean showAllGammaLabels=false;
	protected boolean drawDecayFedLevels=true;
	protected  boolean isBandCreated;
	protected boolean showTitle=true;//to show or not to show panel title
	protected boolean showLegend=true;
	protected boolean showGSQValue=true;
	protected boolean showQValueUnit=false;
	protected Vector<String> subtitle;
	/**
	 * These initializers read NDSConfig.levelLabelScale and bandLabelScale when each object is
	 * built. Later changes to those statics reach an existing object only through resetLabelSize
	 * or reset, and those re-read bandLabelScale alone.
	 */
	protected float levelLabelSize=(float)7.0*NDSConfig.levelLabelScale;
	protected float gammaLabelSize=(float)6.5;
	protected float otherLabelSize=(float)8.0;
	protected float bandLabelSize=(float)7.0*NDSConfig.bandLabelScale;

	/**
	 * Repeats the field defaults and also sets height and width to -1; nPages, subtitle, nuc and
	 * the ladder values keep their Java defaults of 0 or null.
	 */
	public DrawingControl(){
		isPortrait=true;
		height=(float) -1.0;
		width=(float) -1.0;
		decayTableXOffset=(float)0.0;
		heightScale=(float) -1.0;
		widthScale=(float) -1.0;
		isNewPage=false;
		supFlag=false;
		supPN=false;
		minY=(float) 6.0;
		supGammaLabels=false;
		showAllGammaLabels=false;
		drawDecayFedLevels=true;
		isBandCreated=false;
		showTitle=true;
		showLegend=true;
		showGSQValue=true;
		showQValueUnit=false;
		levelLabelSize=(float)7.0*NDSConfig.levelLabelScale;
		gammaLabelSize=(float)6.5;
		otherLabelSize=(float)8.0;
		bandLabelSize=(float)7.0*NDSConfig.bandLabelScale;

	}
	/**
	 * Unlike the constructor, this sets levelLabelSize to a plain 7.0 without
	 * NDSConfig.levelLabelScale, while bandLabelSize is scaled again by the current
	 * bandLabelScale.
	 */
	public void resetLabelSize(){
		levelLabelSize=(float)7.0;
		gammaLabelSize=(float)6.5;
		otherLabelSize=(float)8.0;
		bandLabelSize=(float)7.0*NDSConfig.bandLabelScale;
	}

	/**
	 * Restores the constructor's settings, except that levelLabelSize is an unscaled 7.0; nPages,
	 * moveQ, subtitle, nuc, isDrawn and the ladder values are left as they are.
	 */
	public void reset(){
		isPortrait=true;
		height=(float) -1.0;
		width=(float) -1.0;
		decayTableXOffset=(float)0.0;
		heightScale=(float) -1.0;
		widthScale=(float) -1.0;
		isNewPage=false;
		supFlag=false;
		supPN=false;
		minY=(float) 6.0;
		supGammaLabels=false;
		showAllGammaLabels=false;
		drawDecayFedLevels=true;
		isBandCreated=false;
		showTitle=true;
		showLegend=true;
		showGSQValue=true;
		showQValueUnit=false;
		levelLabelSize=(float)7.0;
		gammaLabelSize=(float)6.5;
		otherLabelSize=(float)8.0;
		bandLabelSize=(float)7.0*NDSConfig.bandLabelScale;
	}

	/**
	 * Each setting is picked from the line by its key. height and width always take whatever /Y:
	 * and /X: yield, while minY changes only when /M: yields more than -1.
	 */
	public void loadControlLine(String temp){
		isDrawn=true;//now it's true!
		height=NDSControl.getLineAsFloat(temp,"/Y:");
		width=NDSControl.getLineAsFloat(temp,"/X:");
		if(NDSControl.getLineAsFloat(temp,"/M:") >-1.) minY=NDSControl.getLineAsFloat(temp,"/M:");
		if(temp.contains("/P:"))
			isNewPage=true;
		// A non-numeric /N: value throws NumberFormatException out of this method; by contrast, a
		// parse error for /Q: below falls back to 0.0.
		if(temp.contains("/N:"))
			nPages=Integer.parseInt(NDSControl.getLine(temp,"/N:").elementAt(0));
		if(temp.contains("/H:"))
			isPortrait=false;

		try{if(temp.contains("/Q:"))
			moveQ=Float.parseFloat(NDSControl.getLineAsString(temp,"/Q:"));}
		catch (Exception e){moveQ=(float)0.0;}

		subtitle=NDSControl.getLine(temp,"/T:");

		// These flags can only be switched on here, so a line without /S: keeps any earlier PN or
		// FLAG setting.
		Vector<String> sups=NDSControl.getLine(temp,"/S:");
		if(sups!=null){
			if(sups.contains("PN")) supPN=true;
			if(sups.contains("FLAG")) supFlag=true;
		}
	}

	/**
	 * Example: height 12, width 15, minY 6, two pages, portrait, no new page, no subtitle and no
	 * flags give "/Y:12.0/X:15.0/M:6.0/N:2" plus a newline. /N: is always written, and /M: is left
	 * out only when minY equals 2.0.
	 */
	public void writeControlLine(Writer out) throws IOException{
		if(height!=(float)-1.0) out.write("/Y:"+height);
		if(width!=(float)-1.0) out.write("/X:"+width);
		if(minY!=(float)2.0) out.write("/M:"+minY);
		if(isNewPage) out.write("/P:");
		out.write("/N:"+nPages);
		if(moveQ!=0.0) out.write("/Q:"+moveQ);
		if(!isPortrait) out.write("/H:");
		// Entries are joined by commas with none after the last, so [A, B] becomes /T:A,B.
		if(subtitle!=null){
			out.write("/T:");
			for(int i=0;i<subtitle.size();i++){
				out.write(subtitle.elementAt(i));
				if(i<subtitle.size()-1) out.write(",");
			}
		}
		// Produces /S:FLAG, /S:PN or /S:FLAG,PN, which are the values loadControlLine checks for.
		if(supFlag || supPN) out.write("/S:");
		if(supFlag) out.write("FLAG");
		if(supFlag && supPN) out.write(",");
		if(supPN) out.write("PN");
		out.write("\n");
	}

	public boolean isDrawn(){
		return isDrawn;
	}

	public void setDrawn(boolean b){
		isDrawn=b;
	}

	public void setGammaLabelSize(float size){
		gammaLabelSize=size;
	}

	public void setLevelLabelSize(float size){
		levelLabelSize=size;
	}

	public void setBandLabelSize(float size){
		bandLabelSize=size;
	}

	public void setOtherLabelSize(float size){
		otherLabelSize=size;
	}

	/**
	 * Multiplies the stored size, so scaling compounds: two calls with 0.5 turn 6.5 into 3.25 and
	 * then 1.625.
	 */
	public void scaleGammaLabelSize(float scale){
		gammaLabelSize*=scale;
	}

	public void scaleLevelLabelSize(float scale){
		levelLabelSize*=scale;
	}

	public void scaleBandLabelSize(float scale){
		bandLabelSize*=scale;
	}

	public void scaleOtherLabelSize(float scale){
		otherLabelSize*=scale;
	}

	/**
	 * Returns a scaled value and leaves the stored size unchanged, unlike scaleGammaLabelSize.
	 */
	public float gammaLabelSize(float scale){
		return scale*gammaLabelSize;
	}

	public float levelLabelSize(float scale){
		return scale*levelLabelSize;
	}

	public float bandLabelSize(float scale){
		return scale*bandLabelSize;
	}

	public float otherLabelSize(float scale){
		return scale*otherLabelSize;
	}

	public float gammaLabelSize(){
		return gammaLabelSize;
	}

	public float levelLabelSize(){
		return levelLabelSize;
	}

	public float bandLabelSize(){
		return bandLabelSize;
	}

	public float otherLabelSize(){
		return otherLabelSize;
	}

	public boolean isNewPage(){
		return isNewPage;
	}

	public float rescaleH(){
		if(heightScale==(float) -1.) return (float) -1.;
		else return heightScale;
	}

	public float rescaleW(){
		if(widthScale==(float) -1.) return (float) -1.;
		else return widthScale;
	}

	public float getMinY(){
		return minY;
	}

	public float getWidth(){
		return width;
	}

	public float getHeight(){
		return height;
	}

	/**
	 * Returns the same field as getMinY; setSpacing writes it.
	 */
	public float getSpacing(){
		return minY;
	}

	public float getDecayTableXOffset(){
		return decayTableXOffset;
	}

	public float getLadderSpacing(){
		return ladderSpacing;
	}

	public float getLadderWidth(){
		return ladderWidth;
	}

	public int getPages(){
		return nPages;
	}

	public void setPages(int i){
		nPages=i;
	}

	public boolean isPortrait(){return isPortrait;}

	public void setPortrait(boolean b){isPortrait=b;}

	public boolean isBandCreated(){return isBandCreated;}

	public boolean isShowTitle(){
		return showTitle;
	}
	public boolean isShowLegend(){
		return showLegend;
	}
	public boolean isShowGSQValue(){
		return showGSQValue;
	}
	public boolean isShowQValueUnit(){
		return showQValueUnit;
	}

	public void setNewPage(boolean b){
		isNewPage=b;

	}

	public void setWidth(float w){
		width=w;
	}

	public void setHeight(float h){
		height=h;
	}

	public void setSpacing(float sp){
		minY=sp;
	}

	public void setDecayTableXOffset(float offset){
		decayTableXOffset=offset;
	}

	public void setLadderSpacing(float ls){
		ladderSpacing=ls;
	}

	public void setLadderWidth(float lw){
		ladderWidth=lw;
	}

	public void setSupGammaLabels(boolean b){
		supGammaLabels=b;
	}

	public void setShowAllGammaLables(boolean b){
		showAllGammaLabels=b;
	}

	public void setDrawDecayFedLevels(boolean b){
		drawDecayFedLevels=b;
	}

	public void setIsBandCreated(boolean b){
		isBandCreated=b;
	}

	public void setShowTitle(boolean b){
		showTitle=b;
	}

	public void setShowLegend(boolean b){
		showLegend=b;
	}

	public void setShowGSQValue(boolean b){
		showGSQValue=b;
	}

	public void setShowQValueUnit(boolean b){
		showQValueUnit=b;
	}

	public void setNuc(Nucleus n){
		nuc=n;
	}

	public Nucleus nucleus(){return nuc;}

	public float moveQ(){return moveQ;}

	/**
	 * Returns a fresh copy, empty rather than null when no subtitle is set, so callers cannot
	 * change the stored list through it.
	 */
	public Vector<String> subtitle(){
		Vector<String> out=new Vector<String>();
		if(subtitle == null){return out;}
		for(int i=0;i<subtitle.size();i++)
			out.add(subtitle.elementAt(i));
		return out;
	}

	public boolean supFlag(){return supFlag;}

	public boolean supPN(){return supPN;}

	public boolean supGammaLabels(){return supGammaLabels;}

	public boolean showAllGammaLabels(){return showAllGammaLabels;}

	public boolean toDrawDecayFedLevels(){return drawDecayFedLevels;}

	/**
	 * super.clone copies fields shallowly, so the copy shares the subtitle Vector and nuc with the
	 * original, unlike Break.clone, which copies its lists; the catch branch returns this object
	 * itself.
	 */
	public DrawingControl clone(){
		try {return (DrawingControl) super.clone();
		} catch (CloneNotSupportedException e) {
			System.out.println("Cloning not allowed.");
			return this;
		}
	}
}
