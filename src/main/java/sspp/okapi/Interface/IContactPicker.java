/*
 * Callback that delivers a picked mobile number string to its implementer.
 */
package sspp.okapi.Interface;

public interface IContactPicker  {
    public void getMobileNumber(String mobileNumber);
}
