/*
 * Holds four shared float constants, each narrowed to float from a double literal.
 */
package nds.config;

public class Constant {

	public final static float me=(float) 0.00054858;
	public final static float mp=(float)1.007825;
	public final static float mn=(float)1.008665;
	public final static float ma=(float)4.002603;

}
