/*
 * A condition that evaluate reduces to a plain true or false.
 */
package unnamed;

public interface BooleanFlag {
    boolean evaluate();
}
