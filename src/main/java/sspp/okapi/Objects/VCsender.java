/*
 * Parses a card user's contact details and first card number from a server JSON object into public
 * fields. setDetails logs and swallows any JSONException, leaving fields it did not reach as they
 * were.
 */
package sspp.okapi.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class VCsender {
    public String Address;
    public String CellPhoneNumber;
    public String City;
    public int CardUserId;
    public String EmailAddress;
    public String FirstName;
    public String PostalCode;
    public String SurName;
    // first entry of the "CardNumbers" array
    public String CardNumbers;
    public String Country;


    public void setDetails(JSONObject jsonObjectSenderDetails)
    {
        try {
            Address = jsonObjectSenderDetails.getString("Address");
            CellPhoneNumber = jsonObjectSenderDetails.getString("CellPhoneNumber");
            City = jsonObjectSenderDetails.getString("City");
            // CardUserId must convert to an int, or the exception skips the remaining fields.
            CardUserId = jsonObjectSenderDetails.getInt("CardUserId");
            EmailAddress = jsonObjectSenderDetails.getString("EmailAddress");
            FirstName = jsonObjectSenderDetails.getString("FirstName");
            PostalCode = jsonObjectSenderDetails.getString("PostalCode");
            SurName = jsonObjectSenderDetails.getString("SurName");
            // An empty CardNumbers array makes get(0) throw, so CardNumbers stays unchanged and
            // Country is never read.
            CardNumbers = jsonObjectSenderDetails.getJSONArray("CardNumbers").get(0).toString();
            Country = jsonObjectSenderDetails.getString("Country");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
