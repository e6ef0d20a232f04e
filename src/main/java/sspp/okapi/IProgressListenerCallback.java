/*
 * Callback interface for reporting progress as a step number plus a message.
 */
package sspp.okapi;

public interface IProgressListenerCallback {

    public void publishProgress(int currentStep, String message);
}
