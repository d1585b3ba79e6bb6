/*
 * Stand-in for the IDL enum alma.BasebandNameMod.BasebandName (outside code): the four basebands
 * of a receiver, named as in the scheduling block schema.
 */
package alma.BasebandNameMod;

public enum BasebandName {
    BB_1, BB_2, BB_3, BB_4
}
