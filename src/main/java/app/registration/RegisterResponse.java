package app.registration;

/**
 * The body of the registration server's answer; its content is not read.
 */
public class RegisterResponse {
}
