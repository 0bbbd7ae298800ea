/*
 * Component interface extending ju.e_2 with one accessor for the login service.
 */
package unnamed;

public interface LoginComponent extends ju.e_2 {
    gv.b_2 loginService();
}
