/*
 * Stand-in for the ACS framework's IDL-generated holder alma.ACS.stringSeqHolder (outside code):
 * carries a string sequence out of a call.
 */
package alma.ACS;

public final class stringSeqHolder {
    public String[] value;
}
