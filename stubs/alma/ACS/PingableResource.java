/*
 * Stand-in for the ACS framework's IDL-generated interface alma.ACS.PingableResource (outside code).
 */
package alma.ACS;

public interface PingableResource extends PingableResourceOperations, org.omg.CORBA.Object,
        org.omg.CORBA.portable.IDLEntity {
}
