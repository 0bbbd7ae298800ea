/*
 * Empty module object, which the component builder creates when none is set.
 */
package unnamed;

public final class LoginModule {}
