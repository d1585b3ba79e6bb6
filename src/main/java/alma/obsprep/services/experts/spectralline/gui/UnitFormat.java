/*
 * Formats a number by picking, from a set of magnitude thresholds each paired with a
 * DecimalFormat, the largest threshold not above the value, then dividing the value by that
 * threshold and rendering the quotient with the paired pattern, whose suffix carries the unit
 * name. The set is kept sorted by magnitude, so the search order comes from the thresholds and not
 * from the order of the add calls. Static factories build ready-made scales for sizes, lengths,
 * frequencies, flux densities, energies, velocities, proper motions, temperatures, uv limits, D²
 * and arcs. Parsing is not supported.
 */
package alma.obsprep.services.experts.spectralline.gui;

import java.text.AttributedCharacterIterator;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A <code>UnitFormat</code> places quantites in a reasonable
 * context. Its most given context is in dealing with large numbers.
 */
public class UnitFormat extends Format {

	private static final long serialVersionUID = 1734848700262832181L;

	/**
	 * Kept in ascending magnitude order by UnitOfMagnitude.compareTo; two units with equal
	 * magnitude compare as equal, so TreeSet.add keeps the first one registered and ignores the
	 * later one.
	 */
	private SortedSet<UnitOfMagnitude> units = new TreeSet<UnitOfMagnitude>();
	
	public void addUnitOfMagnitude(double magnitude, String decimalFormat) {
		// The pattern is compiled here, so a malformed pattern fails at registration time rather
		// than when formatting.
		addUnitOfMagnitude(magnitude, new DecimalFormat(decimalFormat));
	}
	
	public void addUnitOfMagnitude(double magnitude, DecimalFormat decimalFormat) {
		units.add(new UnitOfMagnitude(magnitude, decimalFormat));
	}
	
	@Override
	public StringBuffer format(Object object, StringBuffer toAppendTo, FieldPosition pos) {
		// A non-Number argument throws ClassCastException here; null passes the cast and is
		// rejected in bestUnitForObject.
		Number number = (Number) object;
		UnitOfMagnitude bestUnit = bestUnitForObject(number);
		// With fileSizes, 510674 is below 1048576, so the 1024 unit is chosen: 510674 / 1024 ≈
		// 498.705, printed as "498.7 KB".
		Number numberAdjusted = bestUnit.adjust(number);
		// The caller's buffer and FieldPosition are passed straight through, so positions refer to
		// the text of the scaled number, not the original.
		return bestUnit.getFormat().format(numberAdjusted, toAppendTo, pos);
	}

	@Override
	public AttributedCharacterIterator formatToCharacterIterator(Object object) {
		Number number = (Number) object;
		UnitOfMagnitude bestUnit = bestUnitForObject(number);
		Number numberAdjusted = bestUnit.adjust(number);
		// Uses the same selection and scaling as format, so the attributed text matches the plain
		// string.
		return bestUnit.getFormat().formatToCharacterIterator(numberAdjusted);
	}

	@Override
	public Object parseObject(String source, ParsePosition pos) {
		// Format.parseObject(String) delegates to this method, so it throws as well.
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Walks the units in ascending order, keeping the last one whose magnitude is at most the
	 * value and stopping at the first that is larger. Values below the smallest threshold, such as
	 * zero, negatives or NaN (every comparison with NaN is false), fall back to the smallest unit.
	 * Example with length(): 0.000315 passes 0.000001, fails 0.001, so it prints as "315 µm".
	 */
	private UnitOfMagnitude bestUnitForObject(Number number) {
		if (number == null) 
			throw new NullPointerException();
		if (units.isEmpty())
			throw new IllegalStateException();
		
		double asDouble = number.doubleValue();
		// Default for values below every threshold; the loop only replaces it when a threshold is
		// reached.
		UnitOfMagnitude bestUnit = units.first();
		Iterator<UnitOfMagnitude> i = units.iterator();
		while (i.hasNext()) {
			UnitOfMagnitude currentUnit = i.next();
			if (asDouble >= currentUnit.getMagnitude())
				bestUnit = currentUnit;
			else
				break;
		}
		
		return bestUnit;
	}

	/**
	 * Thresholds are powers of 1024; 1024*1024*1024 still fits in an int, so the int arithmetic is
	 * exact.
	 */
	public static UnitFormat fileSizes() {
		UnitFormat fileSizes = new UnitFormat();
		
		fileSizes.addUnitOfMagnitude(1, "###0 bytes");
		fileSizes.addUnitOfMagnitude(1024, "###0.# KB");
		fileSizes.addUnitOfMagnitude(1024*1024, "###0.# MB");
		fileSizes.addUnitOfMagnitude(1024*1024*1024, "###0.# GB");
		
		return fileSizes;
	}

	public static UnitFormat length() {
		UnitFormat metricLength = new UnitFormat();
		
		// Input is in metres; 0.867 lands on the 0.001 unit and prints as "867 mm".
		metricLength.addUnitOfMagnitude(0.000001, "###0.# \u00B5m");
		metricLength.addUnitOfMagnitude(0.001, "###0.# mm");
		metricLength.addUnitOfMagnitude(1, "###0.# m");
		metricLength.addUnitOfMagnitude(1000, "###0.# km");
		
		return metricLength;
	}

	public static UnitFormat frequency() {
		UnitFormat frequency = new UnitFormat();
		
		// Input is in hertz. The MHz and GHz patterns use 0 rather than #, so they always show six
		// decimals. The THz threshold ends in a dot so it is computed as a double; the same
		// product in int would overflow.
		frequency.addUnitOfMagnitude(0.000001, "###0.###### \u00B5Hz");
		frequency.addUnitOfMagnitude(0.001, "###0.###### mHz");
		frequency.addUnitOfMagnitude(1, "###0.####### Hz");
		frequency.addUnitOfMagnitude(1000, "###0.###### kHz");
		frequency.addUnitOfMagnitude(1000*1000, "###0.000000 MHz");
		frequency.addUnitOfMagnitude(1000*1000*1000, "###0.000000 GHz");
		frequency.addUnitOfMagnitude(1000*1000*1000*1000., "###0.###### THz");
		
		return frequency;
	}

	/**
	 * The caller's pattern is shared by every unit, followed by a space and the unit name.
	 */
	public static UnitFormat frequency(String format) {
		UnitFormat frequency = new UnitFormat();
		
		frequency.addUnitOfMagnitude(0.000001, format + " \u00B5Hz");
		frequency.addUnitOfMagnitude(0.001, format + " mHz");
		frequency.addUnitOfMagnitude(1, format + " Hz");
		frequency.addUnitOfMagnitude(1000, format + " kHz");
		frequency.addUnitOfMagnitude(1000*1000, format + " MHz");
		frequency.addUnitOfMagnitude(1000*1000*1000, format + " GHz");
		frequency.addUnitOfMagnitude(1000*1000*1000*1000., format + " THz");
		
		return frequency;
	}
	
	public static UnitFormat fluxDensity(String format) {
		UnitFormat flux = new UnitFormat();
		
		// Input is in janskys, with thresholds from nano to kilo.
		flux.addUnitOfMagnitude(0.000000001, format + " nJy");
		flux.addUnitOfMagnitude(0.000001, format + " \u00B5Jy");
		flux.addUnitOfMagnitude(0.001, format + " mJy");
		flux.addUnitOfMagnitude(1, format + " Jy");
		flux.addUnitOfMagnitude(1000, format + " kJy");
		
		return flux;
	}

	public static UnitFormat fluxDensity() {
		return fluxDensity("###0.###");
	}
	
	public static UnitFormat energy() {
		UnitFormat energy = new UnitFormat();
		
		// Input is in joules, with one unit for each SI prefix from yocto to yotta.
		energy.addUnitOfMagnitude(0.000000000000000000000001, "###0.### yJ");
		energy.addUnitOfMagnitude(0.000000000000000000001, "###0.### zJ");
		energy.addUnitOfMagnitude(0.000000000000000001, "###0.### aJ");
		energy.addUnitOfMagnitude(0.000000000000001, "###0.### fJ");
		energy.addUnitOfMagnitude(0.000000000001, "###0.### pJ");
		energy.addUnitOfMagnitude(0.000000001, "###0.### nJ");
		energy.addUnitOfMagnitude(0.000001, "###0.### \u00B5J");
		energy.addUnitOfMagnitude(0.001, "###0.### mJ");
		energy.addUnitOfMagnitude(1, "###0.### J");
		energy.addUnitOfMagnitude(1000, "###0.### kJ");
		energy.addUnitOfMagnitude(1000*1000, "###0.### MJ");
		energy.addUnitOfMagnitude(1000*1000*1000, "###0.### GJ");
		energy.addUnitOfMagnitude(1E12, "###0.### TJ");
		energy.addUnitOfMagnitude(1E15, "###0.### PJ");
		energy.addUnitOfMagnitude(1E18, "###0.### EJ");
		energy.addUnitOfMagnitude(1E21, "###0.### ZJ");
		energy.addUnitOfMagnitude(1E24, "###0.### YJ");
		
		return energy;
	}
	
	public static UnitFormat velocity() {
		UnitFormat velocity = new UnitFormat();
		
		// Input is in m/s; anything below 1000, including fractions of 1, prints in m/s.
		velocity.addUnitOfMagnitude(1, "###0.### m/s");
		velocity.addUnitOfMagnitude(1000, "###0.### km/s");
		
		return velocity;
	}
	
	public static UnitFormat velocity(String format) {
		UnitFormat velocity = new UnitFormat();
		
		velocity.addUnitOfMagnitude(1, format + " m/s");
		velocity.addUnitOfMagnitude(1000, format + " km/s");
		
		return velocity;
	}
	
	public static UnitFormat properMotion() {
		UnitFormat properMotion = new UnitFormat();
		
		// Input is in milliarcseconds per year: 1000 mas is an arcsecond, 60000 an arcminute and
		// 3600000 a degree.
		properMotion.addUnitOfMagnitude(1, "###0.### mas/yr");
		properMotion.addUnitOfMagnitude(1000, "###0.### arcsec/yr");
		properMotion.addUnitOfMagnitude(60000, "###0.### arcmin/yr");
		properMotion.addUnitOfMagnitude(3600000, "###0.### deg/yr");
		
		return properMotion;
	}
	
	public static UnitFormat temperature(String format) {
		UnitFormat temperature = new UnitFormat();
		
		// No unit above kelvin exists, so 5000 prints as "5000 K".
		temperature.addUnitOfMagnitude(0.000000000000000000000001, format + " yK");
		temperature.addUnitOfMagnitude(0.000000000000000000001, format + " zK");
		temperature.addUnitOfMagnitude(0.000000000000000001, format + " aK");
		temperature.addUnitOfMagnitude(0.000000000000001, format + " fK");
		temperature.addUnitOfMagnitude(0.000000000001, format + " pK");
		temperature.addUnitOfMagnitude(0.000000001, format + " nK");
		temperature.addUnitOfMagnitude(0.000001, format + " \u00B5K");
		temperature.addUnitOfMagnitude(0.001, format + " mK");
		temperature.addUnitOfMagnitude(1, format + " K");
		
		return temperature;
	}
	
	public static UnitFormat uvLimit(String format) {
		UnitFormat uvLimit = new UnitFormat();
		
		// The threshold 1 carries the kλ suffix, so input is in kλ; 0.5 divides by 0.001 to 500
		// and carries the λ suffix.
		uvLimit.addUnitOfMagnitude(0.001, format + "\u03BB");
		uvLimit.addUnitOfMagnitude(1, format + " k\u03BB");
		
		return uvLimit;
	}
	
	public static UnitFormat temperature() {
		return temperature("###0.###");
	}
	
	public static UnitFormat debyeSquared() {
		UnitFormat temperature = new UnitFormat();
		
		// With a single unit of magnitude 1, every value is printed unscaled.
		temperature.addUnitOfMagnitude(1, "###0.### D\u00B2" );
		
		return temperature;
	}
	
	public static UnitFormat sexagesimalArc() {
		UnitFormat arc = new UnitFormat();
		
		// Input is in degrees; the units are added largest first but the set reorders them. For
		// example, 0.05 lies between 1/60 and 1, so it becomes 0.05 × 60 = 3 and prints as "3′".
		arc.addUnitOfMagnitude(1, "###0.###\u00B0");
		arc.addUnitOfMagnitude(1./60., "#0.###\u2032");
		arc.addUnitOfMagnitude(1./(60*60.), "#0.###\u2033");
		arc.addUnitOfMagnitude(1./(60*60*1000.), "#0.### mas");
		arc.addUnitOfMagnitude(1./(60*60*1000*1000.), "#0.### \u00B5as");
		
		return arc;
	}
	
	/**
	 * Uses the raw Comparable, so compareTo casts its argument and throws ClassCastException for
	 * any other type.
	 */
	private static class UnitOfMagnitude implements Comparable {
		private DecimalFormat format;
		private double magnitude;
		
		public UnitOfMagnitude(double magnitude, DecimalFormat format) {
			this.format = format;
			this.magnitude = magnitude;
		}
		
		public double getMagnitude() {
			return magnitude;
		}
		
		public DecimalFormat getFormat() {
			return format;
		}
		
		public Number adjust(Number number) {
			// Scales by division, so a value exactly at the threshold becomes 1 in the chosen
			// unit.
			return new Double(number.doubleValue() / magnitude);
		}

		@Override
		public int compareTo(Object other) {
			UnitOfMagnitude otherUnit = (UnitOfMagnitude) other;
			if (magnitude < otherUnit.magnitude)
				return -1;
			else if (magnitude == otherUnit.magnitude)
				return 0;
			else
				return 1;
		}
	}
	
	/**
	 * Prints sample formatted values for several scales to standard output.
	 */
	public static void main(String[] args) {
		UnitFormat fileSizes = UnitFormat.fileSizes();
		// 1024L makes the 40 GB product a long; in int arithmetic it would overflow.
		long x = 722, x498kb = 1024*498, x15mb = 1024*1024*15, x300mb = 1024*1024*300, x40gb = 1024L*1024*1024*40;
		// 722 is below 1024 and prints as "722 bytes".
		System.out.println(fileSizes.format(new Long(x)));
		System.out.println(fileSizes.format(new Long(x498kb)));
		System.out.println(fileSizes.format(new Long(x498kb+x)));
		System.out.println(fileSizes.format(new Long(x15mb)));
		System.out.println(fileSizes.format(new Long(x15mb+x498kb+x)));
		System.out.println(fileSizes.format(new Long(x300mb)));
		System.out.println(fileSizes.format(new Long(x300mb+x15mb+x498kb+x)));
		System.out.println(fileSizes.format(new Long(x40gb)));
		System.out.println(fileSizes.format(new Long(x40gb+x300mb+x15mb+x498kb+x)));
		
		UnitFormat metricLength = UnitFormat.length();
		double metricFormat = 0.000315;
		double metricWorks = 0.867;
		double metricMeters = 128;
		// Expected output runs 315 µm, 867 mm, 128 m, then 128.867 rounded to "128.9 m".
		System.out.println(metricLength.format(new Double(metricFormat)));
		System.out.println(metricLength.format(new Double(metricWorks)));
		System.out.println(metricLength.format(new Double(metricMeters)));
		System.out.println(metricLength.format(new Double(metricMeters+metricWorks)));
		
		UnitFormat arc = sexagesimalArc();
		double degArc = 300;
		double minArc = 3;
		double segArc = 0.05;
		double asArc = 0.0025;
		double uasArc = 1.1111111111111112e-05;
		System.out.println(arc.format(new Double(degArc)));
		System.out.println(arc.format(new Double(minArc)));
		System.out.println(arc.format(new Double(segArc)));
		// 0.0025 lies between 1/3600 and 1/60, so it becomes 0.0025 × 3600 = 9 and prints as "9″".
		System.out.println(arc.format(new Double(asArc)));
		System.out.println(arc.format(new Double(uasArc)));
		
		UnitFormat pm = properMotion();
		double degpm = 1;
		double aspm = 1000;
		double ampm = 60000;
		double masqd = 3600000;
		
		
		// 1 prints as "1 mas/yr", while 3600000 reaches the deg/yr threshold and prints as "1
		// deg/yr".
		System.out.println(pm.format(new Double(degpm)));
		System.out.println(pm.format(new Double(aspm)));
		System.out.println(pm.format(new Double(ampm)));
		System.out.println(pm.format(new Double(masqd)));
	}
	
	
}
