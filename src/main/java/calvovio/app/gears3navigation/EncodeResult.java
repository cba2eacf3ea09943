/*
 * Holds a text label paired with a double weight, with package-private fields and no logic.
 */
package calvovio.app.gears3navigation;

public class EncodeResult {
	String label;
	double weight;
}
