/*
 * Holds the program's shared layout settings as static state that other classes read and write
 * directly. It has fixed measurements, line widths and scale factors, plus conversion factors into
 * centimetres. Mutable fields hold the current input, parsed data, band list and chart options.
 * reset() restores most of these mutable fields between runs. findWidth estimates how wide an
 * ENSDF-formatted string will print by summing per-character widths from widthMap, which the
 * static block fills once when the class loads.
 */
package nds.config;

import ensdf.Band;
import ensdf.ENSDF;

import java.util.HashMap;
import java.util.Vector;

import nds.ensdf.EnsdfTableData;

public class NDSConfig {

	//static variables
	public final static float PAGE_WIDTH=(float) 21.5;
	public final static float DEFAULT_WIDTH=(float)18.5;
	public final static float DEFAULT_HEIGHT=(float)20.0;
	public final static float DEFAULT_SCALE_FACTOR=(float)1.0;
	public final static int DEFAULT_LABEL_SIZE=12;
	public final static int DEFAULT_HEADLINE_NO=8;
	public final static float DEFAULT_HEADLINE_POS=(float)2.5;
	public final static float DEFAULT_BAND_FONT_SCALE=(float) 1.0;
	public final static float DEFAULT_LEVEL_FONT_SCALE=(float) 1.0;
	public final static float DEFAULT_GAMMA_FONT_SCALE=(float) 1.0;

	public final static float LEFT_MARGIN=(float)2.0;
	public final static float RIGHT_MARGIN=(float)1.8;
	public final static float MAX_TEXT_WIDTH=(float)17.7;
	public final static float MIN_COMMENT_WIDTH=(float)4.0;
	public final static float MAX_DATA_WIDTH=(float)13.700001;
	public final static float MAX_TEXT_HEIGHT=(float)22.5;
	public final static float MAX_TOTAL_WIDTH=(float)17.7;
	public final static float MAX_TOTAL_HEIGHT=(float)22.5;
	public final static float HOFFSET=(float)-2.67;
	public final static float VOFFSET=(float)-1.8;
	public final static float FOOTNOTE_WIDTH=(float)17.7;
	public final static float HEADNOTE_WIDTH=(float)17.7;
	public final static int FOOTNOTE_LENGTH=129;//The maximum length of a footnote
	public final static int HEADNOTE_LENGTH=129;//The maximum length of a headnote
	public final static int MAX_COMMENT_LENGTH=100;
	public final static int MAX_LINE_LENGTH=100;
	public final static int MAX_LINE_COUNT=62;
	public final static int MAX_LINE_COUNT_LANDSCAPE=47;
	public final static float TABLE_BODY_LINEWIDTH0 = (float)0.34;
	public final static float TABLE_BODY_LINEWIDTH1 = (float)0.34;
	public final static float TABLE_BODY_LINEWIDTH2 = (float)0.34;
	public final static float TABLE_BODY_LINEWIDTH3 = (float)0.34;
	public final static float TABLE_BODY_LINEWIDTH = (float)0.37;
	public final static float TABLE_RECORDS_LINEWIDTH = (float)0.345;
	public final static float XREF_TABLE_LINEWIDTH=(float)0.365;
	public final static float HEAD_COMMENT_LINEWIDTH=(float)0.385;
	public final static float FOOT_COMMENT_LINEWIDTH=(float)0.38;
	public final static float GENNERAL_COMMENT_LINEWIDTH=(float)0.385;
	public final static float DEFAULT_LINEWIDTH=(float)0.34;//normal line width
	public final static float TABLE_TOP_MARGIN=(float)0.385;
	public final static float TABLE_BOTTOM_MARGIN=(float)0.385;
	public final static float HEADNOTE_INDENT=(float)-0.254;
	public final static float COMMENT_INDENT=(float)0.254;
	public final static float LINEWIDTH_SCALE=(float)1.0;
	public final static float TABLE_LINEWIDTH_SCALE0 = (float)1.115;
	public final static float TABLE_LINEWIDTH_SCALE1 = (float)1.105;
	public final static float TABLE_LINEWIDTH_SCALE2 = (float)1.105;
	public final static float TABLE_LINEWIDTH_SCALE3 = (float)1.105;
	public final static float TABLE_LINEWIDTH_SCALE4=(float)1.05;
	public final static float TABLE_LINEWIDTH_SCALE_JPI=(float)1.025;
	public final static float TABLE_LINEWIDTH_SCALE_SHORT=(float)1.05;
	public final static float FOOTNOTE_LINEWIDTH_SCALE=(float)1.030;
	public final static float HEADNOTE_LINEWIDTH_SCALE=(float)1.030;
	public final static float LINEWIDTH_SCALE_OFFSET0=(float)0.20;
	public final static float LINEWIDTH_SCALE_OFFSET=(float)0.15;
	public final static float HEADNOTE_LINEWIDTH_SCALE_OFFSET=(float)0.05;
	public final static char PARBOX_ALIGNMENT='b';
	public final static float PARBOX_HEIGHT1=(float) 0.3;
	public final static float PARBOX_HEIGHT2=(float) 0.3;
	public final static float PARBOX_HEIGHT3=(float) 0.3;
	public final static float COLUMN_GAP=(float)0.4;
	public final static float POINT2CM= (float) 0.035278;
	/**
	 * findWidth adds this flat width for any character that has no entry in widthMap.
	 */
	public final static float CHAR2CM= (float)0.17638999;
	public final static float DIGIT2CM= (float)0.15;//unit: cm
	public final static float UPLETTER2CM= (float)0.218;
	public final static float LOLETTER2CM= (float)0.15;
	public final static int BOTTOM_GAP_NLINES=2;
	public final static float UNDERLINE_WIDTH=(float)0.15;
	public final static float TOP_TITLE_LINEWIDTH=(float)0.40;
	public final static float TABLE_TITLE_LINEWIDTH=(float)0.40;
	public final static float TABLE_TITLE_TOTAL_LINEWIDTH=(float)0.55;

	/**
	 * Shared run state: reset() nulls ensdfFile, ensdf, mpost, latex, bands and lines, but leaves
	 * etd and linkDir as they are.
	 */
	public static String ensdfFile;
	public static ENSDF ensdf;
	public static EnsdfTableData etd;
	public static Band bands[];//current bands
	public static Vector<String> lines;
	public static String latex;
	public static String linkDir;
	public static String mpost;

	/**
	 * reset() does not restore gammasPerLevel, emptyLevelLimit, fanAngle, bandPad or bandWidths,
	 * so values set during one run carry into the next.
	 */
	public static int gammasPerLevel=3;
	public static int emptyLevelLimit=3;
	/**
	 * Starts at 17.5, but reset() sets it to DEFAULT_WIDTH, 18.5, so the chart width differs
	 * before and after the first reset.
	 */
	private static float chartWidth=(float) 17.5;
	private static float chartHeight=DEFAULT_HEIGHT;
	public static boolean portrait=true;
	public static float fanAngle=(float) 75.0;
	public static String tableFormat="none";
	public static int labelSize=DEFAULT_LABEL_SIZE;
	public static float bandGap=(float) .5;
	public static float bandPad=(float) .5;
	public static float bandWidths[];

	public static float scaleFactor=DEFAULT_SCALE_FACTOR;	
	public static float bandLabelScale=DEFAULT_BAND_FONT_SCALE;
	public static float levelLabelScale=DEFAULT_LEVEL_FONT_SCALE;
	public static float gamamLabelScale=DEFAULT_GAMMA_FONT_SCALE;

	/**
	 * Call between runs to drop the loaded input and return chart size, label size, font scales,
	 * scale factor, table format, orientation and band gap to their defaults.
	 */
	public static void reset(){
		ensdfFile=null;
		mpost=null;
		latex=null;
		bands=null;
		lines=null;
		ensdf=null;
		chartWidth=DEFAULT_WIDTH;
		chartHeight=DEFAULT_HEIGHT;
		labelSize=DEFAULT_LABEL_SIZE;
		bandLabelScale=DEFAULT_BAND_FONT_SCALE;
		levelLabelScale=DEFAULT_LEVEL_FONT_SCALE;
		gamamLabelScale=DEFAULT_GAMMA_FONT_SCALE;
		scaleFactor=DEFAULT_SCALE_FACTOR;
		tableFormat="none";
		portrait=true;
		bandGap=(float) 0.5;
	}

	public static float getChartWidth(){return chartWidth;}

	public static float getChartHeight(){return chartHeight;}

	public static void setChartWidth(float x){
		chartWidth=x;
	}

	public static void setChartHeight(float x){
		chartHeight=x;
	}

	/**
	 * Returns 0 for null or empty input; otherwise it rewrites ENSDF escapes into the characters
	 * they show and sums their widths. Example: "Ab" gives 0.216*1.07 + 0.148*1.07 = 0.23112 +
	 * 0.15836 = 0.38948.
	 */
	public static float findWidth(String ensdfStr){
		float width=(float) 0.0;
		if(ensdfStr==null) return (float)0.0;
		// String.replace matches literally, not as a regular expression, so these calls look for
		// the two characters backslash and s; a run of three becomes two, and each is then
		// measured as one space.
		String str=ensdfStr.replace("\\s\\s\\s", "\\s\\s");
		str=str.replace("\\s", " ");
		// These two-character escapes become plain characters that the loop can measure; "|."
		// becomes "|?", and the '?' has no widthMap entry, so it counts as CHAR2CM.
		str=str.replace("|)", "->").replace("|(", "<-");
		str=str.replace("|.", "|?");
		for(int i=0;i<str.length();i++){
			char ch=str.charAt(i);
			//braces add no width; '{' not followed by 'E' also skips the next character
			if(ch=='}' || ch=='{'){
				// The bounds check means a trailing '{' adds nothing. In "{I2}", the '{' skips
				// 'I', '2' adds 0.148*1.07 = 0.15836 and '}' adds nothing, so the total is
				// 0.15836; in "{E" the 'E' is kept and measured.
				if(ch=='{' && i<str.length()-1 && str.charAt(i+1) != 'E') i++;
				continue;
			}
			// Characters with no entry, such as '?', fall back to CHAR2CM on the next line.
			Float f= widthMap.get(ch);
			if(f==null) width+=CHAR2CM;
			else width+=f;
		}
		return width;
	}

	/**
	 * Static initializers run in textual order, so norm already holds 1.07 when the static block
	 * below multiplies every width by it.
	 */
	private static float norm=(float)1.07;//scaling factor
	/**
	 * Filled only by the static block; findWidth adds these values in the same sum as CHAR2CM.
	 */
	public static HashMap<Character, Float> widthMap=new HashMap<Character, Float>();
	public static String fakeFlagLabel="A";
	static {
		//upper case letters	  
		char groups1[][]={
				{'A','D','G','H','K','N','O','Q','U','V','X','Y'},
				{'B','C','R'},
				{'E','L','T','Z'},
				{'F','P','S'},
				{'I'},
				{'J'},
				{'M'},
				{'W'}
		};
		// widths1[i] applies to every letter in row i of groups1, so both arrays need the same
		// length; for example, 'M' gets 0.264*1.07 = 0.28248.
		float widths1[]={
				(float)0.216*norm,(float)0.200*norm,(float)0.184*norm,(float)0.166*norm,
				(float)0.100*norm,(float)0.116*norm,(float)0.264*norm,(float)0.280*norm
		};
		// HashMap.put replaces earlier values, so a character listed in two groups would keep the
		// width from the last put.
		for(int i=0;i<groups1.length;i++){
			for(int j=0;j<groups1[i].length;j++){
				widthMap.put(groups1[i][j],widths1[i]);
			}
		}
		//lower case letters	  
		char groups2[][]={
				{'a','c','e','z'},
				{'b','d','g','h','k','n','o','p','q','u','v','x','y'},
				{'f'},
				{'i','j','l','t'},
				{'r'},
				{'s'},
				{'m'},
				{'w'}
		};
		// Uses the same row-to-width pairing as for upper case; for example, 'm' gets 0.230*1.07 =
		// 0.2461.
		float widths2[]={
				(float)0.132*norm,(float)0.148*norm,(float)0.092*norm,(float)0.084*norm,
				(float)0.100*norm,(float)0.116*norm,(float)0.230*norm,(float)0.216*norm
		};
		for(int i=0;i<groups2.length;i++){
			for(int j=0;j<groups2[i].length;j++){
				widthMap.put(groups2[i][j],widths2[i]);
			}
		}
		//special characters
		char groups3[][]={
				{'0','1','2','3','4','5','6','7','8','9','#','$','*'},
				{' ','!','(',')','-','[',']','~'},
				{'+','='},
				{'/',':',';'},
				{',','.'},
				{'\''},
				{'%'},
				{'&'},
				{'@'},
				{'|'},
				{'\\'}
		};
		// Eleven widths match the eleven rows of groups3: a digit gets 0.148*1.07 = 0.15836, and a
		// backslash gets only 0.010*1.07 = 0.0107.
		float widths3[]={
				(float)0.148*norm,(float)0.110*norm,(float)0.170*norm,(float)0.086*norm,
				(float)0.076*norm,(float)0.066*norm,(float)0.250*norm,(float)0.232*norm,
				(float)0.276*norm,(float)0.060*norm,(float)0.010*norm
		};
		for(int i=0;i<groups3.length;i++){
			for(int j=0;j<groups3[i].length;j++){
				widthMap.put(groups3[i][j],widths3[i]);
			}
		}
	}
}
