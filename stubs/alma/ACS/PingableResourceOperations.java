/*
 * Stand-in for the ACS framework's IDL-generated operations interface alma.ACS.PingableResourceOperations
 * (outside code).
 */
package alma.ACS;

public interface PingableResourceOperations {
    boolean ping(boolean fast, boolean recursive, int id);
}
