/*
 * Parses a sender's details from a server JSON object into instance fields, and mirrors the name,
 * mobile number and customer id into static fields. The statics keep the values from the most
 * recent setDetails call on any instance.
 */
package sspp.okapi.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class PCsender {
    public String Address;
    public String CellPhoneNumber;
    public String City;
    public int CustomerId;
    public String DOB;
    public static String EmailAddress;
    public String FirstName;
    public String PostalCode;
    public String SurName;
    public static String mobile,surNames,firstNames,pcId;
    public static int intPcId;


    public void setDetails(JSONObject jsonObjectSenderDetails)
    {
        try {
            Address = jsonObjectSenderDetails.getString("Address");
            CellPhoneNumber = jsonObjectSenderDetails.getString("CellPhoneNumber");
            City = jsonObjectSenderDetails.getString("City");
            // getInt throws if the value can't become a number, which skips every later
            // assignment, including the static copies.
            CustomerId = jsonObjectSenderDetails.getInt("CustomerId");
            DOB = jsonObjectSenderDetails.getString("DOB");
            EmailAddress = jsonObjectSenderDetails.getString("EmailAddress");
            FirstName = jsonObjectSenderDetails.getString("FirstName");
            PostalCode = jsonObjectSenderDetails.getString("PostalCode");
            SurName = jsonObjectSenderDetails.getString("SurName");
            surNames = jsonObjectSenderDetails.getString("SurName");
            firstNames = jsonObjectSenderDetails.getString("FirstName");
            mobile = jsonObjectSenderDetails.getString("CellPhoneNumber");
            // CustomerId is read a second time as text, so a numeric id of 42 is stored here as
            // the string 42 while CustomerId holds the int 42.
            pcId = jsonObjectSenderDetails.getString("CustomerId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
