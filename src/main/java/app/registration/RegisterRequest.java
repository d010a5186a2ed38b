/*
 * Plain holder for the code and guid posted when registering.
 */
package app.registration;

public class RegisterRequest {
    public String code;
    public String guid;
}
