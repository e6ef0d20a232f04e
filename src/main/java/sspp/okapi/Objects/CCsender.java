/*
 * Parses one sender's profile from a server JSON object into public fields through setDetails.
 * setDetails logs and swallows any JSONException, so the object can end up only partly filled.
 */
package sspp.okapi.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class CCsender {
    public String Address1;
    public String Address2;
    public String CellPhoneNumber;
    public String Country;
    public String CustomerNumber;
    public String CustomerType;

    /**
     * Static, so each setDetails call overwrites the one address seen through every instance.
     */
    public static String EmailAddress;
    public String FirstName;
    public String RegistrationDate;
    public String SurName;
    public Boolean IsRecievingSMS;
    public String ImageName;


    public void setDetails(JSONObject jsonObjectSenderDetails)
    {
        try {
            // Address1 takes the key Address, and Address2 takes the key Address1.
            Address1 = jsonObjectSenderDetails.getString("Address");
            Address2 = jsonObjectSenderDetails.getString("Address1");
            CellPhoneNumber = jsonObjectSenderDetails.getString("CellPhoneNumber");
            Country = jsonObjectSenderDetails.getString("Country");
            CustomerNumber = jsonObjectSenderDetails.getString("CustomerNumber");
            CustomerType = jsonObjectSenderDetails.getString("CustomerType");
            EmailAddress = jsonObjectSenderDetails.getString("EmailAddress");
            FirstName = jsonObjectSenderDetails.getString("FirstName");
            RegistrationDate = jsonObjectSenderDetails.getString("RegistrationDate");
            SurName = jsonObjectSenderDetails.getString("SurName");
            ImageName = jsonObjectSenderDetails.getString("ImageName");
            // parseBoolean gives true only for the text true in any letter case; any other text,
            // such as yes or 1, gives false.
            IsRecievingSMS = Boolean.parseBoolean(jsonObjectSenderDetails.getString("IsRecievingSMS"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
