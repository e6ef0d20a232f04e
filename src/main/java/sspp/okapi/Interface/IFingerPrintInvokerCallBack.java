/*
 * Single success callback; implementations may throw any Exception.
 */
package sspp.okapi.Interface;

public interface IFingerPrintInvokerCallBack {
    public void OnSuccess() throws Exception;
}
