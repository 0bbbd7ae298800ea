// Stand-in for a shrunk class of the camera-app login kit (not served by any registry), written from
// its callers in package unnamed (the login component).
package ju;

/** The kit component that the login component extends. */
public interface e_2 {
}
