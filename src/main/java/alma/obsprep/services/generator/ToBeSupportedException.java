package alma.obsprep.services.generator;

/** Thrown for a calculation that is not supported yet for the array or set-up asked for. */
public class ToBeSupportedException extends Exception {
}
