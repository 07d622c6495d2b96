/*
 * Sorts Break objects ascending by pos parsed as a float, so "9.5" comes before "10", unlike
 * string order.
 */
package nds.control;

import java.util.Comparator;

class BreakComparator implements Comparator<Object> {

	public int compare(Object one, Object two){

		Break a=(Break) one;
		Break b=(Break) two;
	    if(Float.parseFloat(a.pos)<Float.parseFloat(b.pos)) return -1;
	    if(Float.parseFloat(a.pos)>Float.parseFloat(b.pos)) return 1;
		return 0;
	}
}
