/*
 * Wraps agent, company-service, quick-pay and customer lookups as request builders. Each static
 * method packs its arguments into a JSON body under fixed key names and hands it to one of two
 * senders. The CustomJsonStringer methods open an object and leave it open, because the inherited
 * invokeWCFService appends the session hash key and executor id and then closes it. The JSONObject
 * methods pass a finished body straight to VolleyServiceHandling.invokeVolley. Results come back
 * only through the callback, matched by the tag string sent with each call.
 */
package sspp.okapi.business;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.service.VolleyServiceHandling;
import sspp.okapi.util.CustomJsonStringer;

import timber.log.Timber;

public class AgentBusiness extends BaseBusiness {

    /**
     * The body starts empty. invokeWCFService adds the session fields unless
     * GetAgentLocationFilters is on the unsecured list, and it closes the object in either case.
     */
    public static void findAgent(Context context, final IServiceInvokerCallback callback, final String tag) throws Exception {
        CustomJsonStringer jsonStringer = new CustomJsonStringer();

        jsonStringer.object();

        // This log runs before invokeWCFService adds the session fields and closes the object.
        Timber.e("Get Agent Params " + jsonStringer.toString());
        invokeWCFService(true, "GetAgentLocationFilters", jsonStringer, context, callback, tag);
    }

    /**
     * Latitude and longitude go out as the strings the caller gives, while FindAgentByLocation
     * sends doubles. For example, "-1.28" here becomes a JSON string, not a JSON number.
     */
    public static void findClosestAgent(Context context, final IServiceInvokerCallback callback, final String tag, String latitude, String longitude) throws Exception {
        CustomJsonStringer jsonStringer = new CustomJsonStringer();

        jsonStringer.object();
        jsonStringer.key("latitude").value(latitude);
        jsonStringer.key("longitude").value(longitude);

        Timber.e("Get Agent Location Params " + jsonStringer.toString());
        invokeWCFService(true, "FindClosestAgent", jsonStringer, context, callback, tag);
    }

    /**
     * The tag given to invokeWCFService is the fixed service name, so the callback sees
     * "FindAgentByLocation" for this request.
     */
    public static void FindAgentByLocation(final Context context, final IServiceInvokerCallback callback, final String tag, String country, String county, String city, double latitude, double longitude)
            throws Exception {
        CustomJsonStringer jsonStringer = new CustomJsonStringer();

        jsonStringer.object();
        jsonStringer.key("country").value(country);
        jsonStringer.key("county").value(county);
        jsonStringer.key("city").value(city);
        jsonStringer.key("longitude").value(longitude);
        jsonStringer.key("latitude").value(latitude);

        Timber.e("Get Agent Location Params " + jsonStringer.toString());
        invokeWCFService(true, "FindAgentByLocation", jsonStringer, context, callback, "FindAgentByLocation");
    }

    /**
     * The body carries only agentId as built here. The callback receives the result under the tag
     * "GetCompanyServicesByAgentId".
     */
    public static void GetCompanyServicesByAgentId(int agentId, boolean showProgress, final Context context, final IServiceInvokerCallback callback) throws Exception {
        JSONObject jsonParam = new JSONObject();

        jsonParam.put("agentId", agentId);

        VolleyServiceHandling.invokeVolley("GetCompanyServicesByAgentId", jsonParam, context, callback, "GetCompanyServicesByAgentId");

    }

    public static void GetCompanyServicesByCompanyId(int companyId, boolean showProgress, final Context context, final IServiceInvokerCallback callback) throws Exception {
        JSONObject jsonParam = new JSONObject();

        jsonParam.put("companyId", companyId);

        VolleyServiceHandling.invokeVolley("GetCompanyServicesByCompanyId", jsonParam, context, callback, "GetCompanyServicesByCompanyId");

    }

    /**
     * Key names are case-sensitive and fixed by the service. The account number goes out as
     * "AccNumber" and the company id as "receiverCompanyId", whatever the parameter names are.
     */
    public static void QuickPayExecute(int agentId, String ACcNumber, int reciverCompanyId, String udId, int serviceId, boolean showProgress, String quickPin, final Context context, final IServiceInvokerCallback callback) throws JSONException {
        JSONObject jsonParam = new JSONObject();

        jsonParam.put("agentId", agentId);
        jsonParam.put("AccNumber", ACcNumber);
        jsonParam.put("receiverCompanyId", reciverCompanyId);
        jsonParam.put("udId", udId);
        jsonParam.put("serviceId", serviceId);
        jsonParam.put("quickPin", quickPin);

        VolleyServiceHandling.invokeVolley("QuickPayExecute", jsonParam, context, callback, "QuickPayExecute");

    }

    public static void CheckQuickCode(String QuickCode, String AccNumber, boolean showProgress, final Context context, final IServiceInvokerCallback callback) throws JSONException {
        JSONObject jsonParam = new JSONObject();

        jsonParam.put("QuickCode", QuickCode);
        jsonParam.put("AccNumber", AccNumber);

        VolleyServiceHandling.invokeVolley("CheckQuickCode", jsonParam, context, callback, "CheckQuickCode");

    }

    /**
     * This goes through invokeWCFService with progress always requested. The context must
     * therefore be an Activity, because that method casts it to reach its window.
     */
    public static void GetCustomerDetailByAccountNum(String AccNumber, boolean showProgress, final Context context, final IServiceInvokerCallback callback) throws JSONException {
        CustomJsonStringer jsonStringer = new CustomJsonStringer();

        jsonStringer.object();
        jsonStringer.key("AccNumber").value(AccNumber);

        Timber.e("GetCustomerDetailByAccountNum " + jsonStringer.toString());
        invokeWCFService(true, "GetCustomerDetailByAccountNum", jsonStringer, context, callback, "GetCustomerDetailByAccountNum");

    }

    /**
     * requestTag comes from the caller, unlike the fixed tags above, so one callback can tell
     * several location requests apart.
     */
    public static void GetAgentLocationResponse(String city, String address, int countryCodeId, int cultureId,
                                                Context mContext,
                                                IServiceInvokerCallback iServicesCallback, String requestTag) throws JSONException {
        JSONObject jsonParam = new JSONObject();

        jsonParam.put("city", city);
        jsonParam.put("address", address);
        jsonParam.put("countryCodeId", countryCodeId);
        jsonParam.put("cultureId", cultureId);

        VolleyServiceHandling.invokeVolley("GetAgentLocationResponse", jsonParam, mContext, iServicesCallback, requestTag);
    }
}
