/*
 * Single callback for a resend-code click; implementations may throw any Exception.
 */
package sspp.okapi.Interface;

public interface IResendCodeInterface {
    void onResendCodeClick() throws Exception;
}
