/*
 * Stand-in for the source catalogue's alma.common.sourcecatalog.Measurement (outside code): one
 * catalogue measurement of a calibrator, as a query returns it.
 */
package alma.common.sourcecatalog;

public class Measurement {
}
