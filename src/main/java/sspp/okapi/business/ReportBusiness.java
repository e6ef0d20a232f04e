/*
 * Builds JSON request bodies for report, lookup, customer-registration and email-report service
 * operations, then hands each body to a remote call; results come back only through the
 * IServiceInvokerCallback passed in. Every method is static and copies its arguments into one of
 * two builders. A CustomJsonStringer body is logged with Timber and sent through invokeWCFService,
 * inherited from BaseBusiness, with a leading true flag. An org.json JSONObject is sent through
 * VolleyServiceHandling.invokeVolley without logging. Each call passes the operation name, the
 * body, the Context, the callback and a tag that is either a fixed string or the caller's
 * workflow. Values are copied unchanged except in two branches: agentId 0 in the claim report, and
 * -1 for the permanent country in registration.
 */
package sspp.okapi.business;

import android.content.Context;

import org.json.JSONObject;

import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.service.VolleyServiceHandling;
import sspp.okapi.util.CustomJsonStringer;

import timber.log.Timber;

/**
 * Has no fields, so the methods share no state and need no setup or call order. Each returns void,
 * and its outcome reaches the caller only through the callback it was given.
 */
public class ReportBusiness extends BaseBusiness {

    /**
     * Sends six keys: customer, date range, transaction type, search field code and search text.
     * It has no paging or sort keys, unlike the paged report builders further down. The date
     * strings are neither parsed nor reformatted here, so whatever format the caller uses goes out
     * as is.
     */
    public static void GetPCTransactionReport(int customerId, String fromDate, String toDate, int transactionTypeId, int searchBy, String searchValue, Context context,
                                              IServiceInvokerCallback callback) throws Exception {
        // The chain begins with object(), which opens the root object; all following key/value
        // pairs fill that object in the order they are called.
        CustomJsonStringer jsonStringer = new CustomJsonStringer();
        jsonStringer.object().key("customerId").value(customerId)
                .key("fromDate").value(fromDate)
                .key("toDate").value(toDate)
                .key("transactionTypeId").value(transactionTypeId)
                .key("searchBy").value(searchBy)
                .key("searchValue").value(searchValue);

        // Logs the serialized body at error level before dispatch, so every filter value,
        // including the free-text search, appears in the log output.
        Timber.e("GetPCTransactionReport params " + jsonStringer.toString());

        // The flag true and the tag GetPCTreport are forwarded to invokeWCFService with the
        // callback; the tag is a short form and not the operation name.
        invokeWCFService(true, "GetPCTransactionReport", jsonStringer, context, callback, "GetPCTreport");
    }

    /**
     * The customerId argument is written under the key visaCustomerId, not customerId. The dates
     * use startDate and endDate rather than the fromDate and toDate pair that most other bodies
     * here use.
     */
    public static void GetAccountStatementForPremiumCustomer(String startDate, String endDate, int customerId, Context context,
                                                             IServiceInvokerCallback callback) throws Exception {
        CustomJsonStringer jsonStringer = new CustomJsonStringer();
        jsonStringer.object().key("startDate").value(startDate)
                .key("endDate").value(endDate)
                .key("visaCustomerId").value(customerId);

        Timber.e("GetAccountStatementForPremiumCustomer params " + jsonStringer.toString());

        // The tag GetPCASreport differs from the operation name, just as the tag in the method
        // above does.
        invokeWCFService(true, "GetAccountStatementForPremiumCustomer", jsonStringer, context, callback, "GetPCASreport");
    }

    /**
     * Same three-key shape as the premium-customer statement above, but keyed by agentId; here the
     * tag equals the operation name.
     */
    public static void GetAccountStatementForAgent(String startDate, String endDate, int agentId, Context context,
                                                   IServiceInvokerCallback callback) throws Exception {
        CustomJsonStringer jsonStringer = new CustomJsonStringer();
        jsonStringer.object().key("startDate").value(startDate)
                .key("endDate").value(endDate)
                .key("agentId").value(agentId);
        Timber.e("GetAccountStatementForAgent params " + jsonStringer.toString());
        invokeWCFService(true, "GetAccountStatementForAgent", jsonStringer, context, callback, "GetAccountStatementForAgent");
    }

    /**
     * Sends agentId and customerId together with the full filter and paging set. With org.json,
     * put with a null String value removes the key instead of writing null, so a null fromDate,
     * transactionNumber or searchValue is simply absent from the body.
     */
    public static void AllAgents_GetAccountStatement(int agentId, String fromDate, String toDate, int sortBy, int transactionTypeId, String transactionNumber, int searchBy, String searchValue,
                                                         int customerId, int pageNumber, int pageSize, Context context, IServiceInvokerCallback callback) throws Exception {
        // JSONObject.put declares the checked JSONException, which is one reason the method
        // declares throws Exception and leaves any failure to the caller.
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("agentId", agentId);
        jsonObject.put("fromDate", fromDate);
        jsonObject.put("toDate", toDate);
        jsonObject.put("sortBy", sortBy);
        jsonObject.put("transactionTypeId", transactionTypeId);
        jsonObject.put("transactionNumber", transactionNumber);
        jsonObject.put("searchBy", searchBy);
        jsonObject.put("searchValue", searchValue);
        jsonObject.put("customerId", customerId);
        jsonObject.put("pageNumber", pageNumber);
        jsonObject.put("pageSize", pageSize);

        // Unlike the stringer-based methods, nothing is logged before dispatch. The tag equals the
        // operation name.
        VolleyServiceHandling.invokeVolley("AllAgents_GetAccountStatement", jsonObject, context, callback, "AllAgents_GetAccountStatement");

    }


    /**
     * This paged report sends pageNumber and pageSize exactly as given, with no positivity check.
     * For example, page 2 with size 20 goes out as those two numbers; no offset such as 20 is
     * computed here.
     */
    public static void VisaCustomer_GetTransactionReport(int customerId, String fromDate, String toDate,int sortBy, int transactionTypeId,
	                                                         String  transactionNumber, int searchBy, String searchValue, int pageNumber,
                                                         int pageSize, Context context, IServiceInvokerCallback callback) throws Exception {
        CustomJsonStringer jsonStringer = new CustomJsonStringer();
        jsonStringer.object().key("customerId").value(customerId)
                .key("fromDate").value(fromDate)
                .key("toDate").value(toDate)
                .key("sortBy").value(sortBy)
                .key("transactionTypeId").value(transactionTypeId)
                .key("transactionNumber").value(transactionNumber)
                .key("searchBy").value(searchBy)
                .key("searchValue").value(searchValue)
                .key("pageNumber").value(pageNumber)
                .key("pageSize").value(pageSize);

        // The logged text is the same serialized body that is sent, so the log shows the exact key
        // order of the request.
        Timber.e("VisaCustomer_GetTransactionReport params " + jsonStringer.toString());

        invokeWCFService(true, "VisaCustomer_GetTransactionReport", jsonStringer, context, callback, "VisaCustomer_GetTransactionReport");
    }



    /**
     * Mirrors the Visa customer report above and adds reportFormat. Here transactionNumber is an
     * int, so it is written as a JSON number, whereas the report method sends it as a string. An
     * alphanumeric transaction number cannot be passed through this method.
     */
    public static void VisaCustomer_EmailTransactionReport(int customerId, String fromDate, String toDate, int sortBy, int transactionTypeId,
                                                           int transactionNumber, int searchBy, String searchValue, int pageNumber,
                                                           int pageSize, String reportFormat, Context context, IServiceInvokerCallback callback) throws Exception {
        CustomJsonStringer jsonStringer = new CustomJsonStringer();
        jsonStringer.object().key("customerId").value(customerId)
                .key("fromDate").value(fromDate)
                .key("toDate").value(toDate)
                .key("sortBy").value(sortBy)
                .key("transactionTypeId").value(transactionTypeId)
                .key("transactionNumber").value(transactionNumber)
                .key("searchBy").value(searchBy)
                .key("searchValue").value(searchValue)
                .key("pageNumber").value(pageNumber)
                .key("pageSize").value(pageSize)
                .key("reportFormat").value(reportFormat);


        Timber.e("VisaCustomer_EmailTransactionReport params " + jsonStringer.toString());

        // The tag emailReport is also used by QuickPayReportForCompanyCustomer_Email, so these two
        // email requests share one tag.
        invokeWCFService(true, "VisaCustomer_EmailTransactionReport", jsonStringer, context, callback, "emailReport");
    }

	/**
	 * A lookup whose body holds only userTypeId; no date, customer or paging filter is sent.
	 */
	public static void GetTransactionTypesByUserTypeId(int userTypeId,
			Context context, IServiceInvokerCallback callback) throws Exception {
    	JSONObject json = new JSONObject();
    	json.put("userTypeId", userTypeId);

		VolleyServiceHandling.invokeVolley("GetTransactionTypesByUserTypeId",json, context, callback,
				"GetTransactionTypesByUserTypeId");
	}
    /**
     * Same lookup with continentId added, so the same userTypeId can be sent with different
     * continents under a separate operation name.
     */
    public static void GetInternationalTransactionTypesByUserTypeId(int userTypeId,int continentId,
                                                     Context context, IServiceInvokerCallback callback) throws Exception {
        JSONObject json = new JSONObject();
        json.put("userTypeId", userTypeId);
        json.put("continentId",continentId);

        VolleyServiceHandling.invokeVolley("GetInternationalTransactionTypesByUserTypeId",json, context, callback,
                "GetInternationalTransactionTypesByUserTypeId");
    }
	/**
	 * The body is identical to GetTransactionTypesByUserTypeId; only the operation name and the
	 * tag differ, so the operation name alone chooses which list is requested.
	 */
	public static void GetTransactionTypesByUserTypeIdForCalculator(int userTypeId,
			Context context, IServiceInvokerCallback callback) throws Exception {
		JSONObject json=new JSONObject();
		json.put("userTypeId",userTypeId);
		VolleyServiceHandling.invokeVolley("GetTransactionTypesByUserTypeIdForCalculator",json, context, callback,
				"GetTransactionTypesByUserTypeIdForCalculator");
	}
	/**
	 * Has the same ten keys in the same order as VisaCustomer_GetTransactionReport, but builds
	 * them with JSONObject and sends them over Volley without logging.
	 */
	public static void PremiumCustomer_GetTransactionReport(int customerId,String fromDate,String toDate, int sortBy, int transactionTypeId, String transactionNumber, int searchBy,
			String searchValue, int pageNumber, int pageSize,Context context,IServiceInvokerCallback callback) throws Exception
	{
		JSONObject json=new JSONObject();

		json.put("customerId", customerId);
		json.put("fromDate", fromDate);
		json.put("toDate", toDate);
		json.put("sortBy", sortBy);
		json.put("transactionTypeId", transactionTypeId);
		json.put("transactionNumber", transactionNumber);
		json.put("searchBy", searchBy);
		json.put("searchValue", searchValue);
		json.put("pageNumber", pageNumber);
		json.put("pageSize", pageSize);

		VolleyServiceHandling.invokeVolley("PremiumCustomer_GetTransactionReport", json, context, callback, "PremiumCustomer_GetTransactionReport");
	}
	/**
	 * The body is identical to PremiumCustomer_GetTransactionReport; only the operation name and
	 * tag change, so the same filter values request the international list instead.
	 */
	public static void PremiumCustomer_GetInternationalTransactionReport(int customerId,String fromDate,String toDate, int sortBy,
																		 int transactionTypeId, String transactionNumber, int searchBy,
																		 String searchValue, int pageNumber, int pageSize,
																		 Context context,IServiceInvokerCallback callback) throws Exception
	{
		JSONObject json=new JSONObject();

		json.put("customerId", customerId);
		json.put("fromDate", fromDate);
		json.put("toDate", toDate);
		json.put("sortBy", sortBy);
		json.put("transactionTypeId", transactionTypeId);
		json.put("transactionNumber", transactionNumber);
		json.put("searchBy", searchBy);
		json.put("searchValue", searchValue);
		json.put("pageNumber", pageNumber);
		json.put("pageSize", pageSize);

		VolleyServiceHandling.invokeVolley("PremiumCustomer_GetInternationalTransactionReport", json, context, callback, "PremiumCustomer_GetInternationalTransactionReport");
	}

	/**
	 * Leaves out sortBy, transactionTypeId and transactionNumber. Only the date range, the search
	 * pair and paging are sent.
	 */
	public static void PremiumCustomer_GetSwapOwnTransactionReport(int
                                                                              customerId, String fromDate, String toDate, int searchBy,
                                                                       String searchValue, int pageNumber, int
                                                                               pageSize, Context context, IServiceInvokerCallback
                                                                               callback)
            throws Exception {
        JSONObject json = new JSONObject();

        json.put("customerId", customerId);
        json.put("fromDate", fromDate);
        json.put("toDate", toDate);
        json.put("searchBy", searchBy);
        json.put("searchValue", searchValue);
        json.put("pageNumber", pageNumber);
        json.put("pageSize", pageSize);


        VolleyServiceHandling.invokeVolley("PremiumCustomer_GetSwapOwnTransactionReport", json, context, callback,
                "PremiumCustomer_GetSwapOwnTransactionReport");
    }


	/**
	 * The parameter is spelled pagesize, but it is written under the key pageSize, matching the
	 * other paged bodies.
	 */
	public static void PremiumCustomer_GetAccountStatement(int customerId,String fromDate,String toDate,int pageNumber,int pagesize,Context context,IServiceInvokerCallback
			callback) throws Exception
	{
		JSONObject json=new JSONObject();

		json.put("customerId", customerId);
		json.put("fromDate", fromDate);
		json.put("toDate", toDate);
		json.put("pageNumber", pageNumber);
		json.put("pageSize", pagesize);

		VolleyServiceHandling.invokeVolley("PremiumCustomer_GetAccountStatement", json, context, callback,
				"PremiumCustomer_GetAccountStatement");
	}
	/**
	 * Agent counterpart of PremiumCustomer_GetTransactionReport: the same keys, with agentId in
	 * place of customerId.
	 */
	public static void AllAgents_GetTransactionReport(int agentId,String fromDate,String toDate, int sortBy, int transactionTypeId, String transactionNumber, int searchBy,
			String searchValue,int pageNumber, int pageSize, Context context,IServiceInvokerCallback callback) throws Exception
	{
		JSONObject json=new JSONObject();

		json.put("agentId",agentId);
		json.put("fromDate",fromDate);
		json.put("toDate",toDate);
		json.put("sortBy",sortBy);
		json.put("transactionTypeId",transactionTypeId);
		json.put("transactionNumber",transactionNumber);
		json.put("searchBy",searchBy);
		json.put("searchValue",searchValue);
		json.put("pageNumber", pageNumber);
		json.put("pageSize",pageSize);

		VolleyServiceHandling.invokeVolley("AllAgents_GetTransactionReport", json, context, callback, "AllAgents_GetTransactionReport");
	}
	/**
	 * The body is identical to AllAgents_GetTransactionReport; only the operation name differs.
	 */
	public static void AllAgents_GetInternationalTransactionReport(int agentId,String fromDate,String toDate, int sortBy,
                                                                   int transactionTypeId, String transactionNumber, int searchBy,
			String searchValue,int pageNumber, int pageSize, Context context,IServiceInvokerCallback callback) throws Exception
	{
		JSONObject json=new JSONObject();

		json.put("agentId",agentId);
		json.put("fromDate",fromDate);
		json.put("toDate",toDate);
		json.put("sortBy",sortBy);
		json.put("transactionTypeId",transactionTypeId);
		json.put("transactionNumber",transactionNumber);
		json.put("searchBy",searchBy);
		json.put("searchValue",searchValue);
		json.put("pageNumber", pageNumber);
		json.put("pageSize",pageSize);

		VolleyServiceHandling.invokeVolley("AllAgents_GetInternationalTransactionReport", json, context, callback, "AllAgents_GetInternationalTransactionReport");
	}
	/**
	 * Here sortBy is a String, while the transaction-report builders take an int. The JSON value
	 * type therefore changes: a String goes out quoted and an int as a number. This body also
	 * carries reportFormat, which the transaction-report builders lack.
	 */
	public static void AllAgents_GetCommissionReport(int agentId, String fromDate, String toDate, String sortBy, int transactionTypeId,
                                                     String transactionNumber, int searchBy, String searchValue, int pageNumber, int pageSize,
                                                     String reportFormat, Context context, IServiceInvokerCallback callback) throws Exception
	{
		JSONObject json=new JSONObject();

		json.put("agentId", agentId);
		json.put("fromDate", fromDate);
		json.put("toDate", toDate);
		json.put("sortBy", sortBy);
		json.put("transactionTypeId", transactionTypeId);
		json.put("transactionNumber", transactionNumber);
		json.put("searchBy",searchBy);
		json.put("searchValue",searchValue);
		json.put("pageNumber",pageNumber);
		json.put("pageSize", pageSize);
		json.put("reportFormat", reportFormat);

		VolleyServiceHandling.invokeVolley("AllAgents_GetCommissionReport", json, context, callback, "AllAgents_GetCommissionReport");
	}
	/**
	 * The operation and tag string is AllAgents_GetInterntionalCommissionReport, spelled exactly
	 * this way. Changing the spelling changes which operation is requested. The body matches
	 * AllAgents_GetCommissionReport.
	 */
	public static void AllAgents_GetInterntionalCommissionReport(int agentId, String fromDate, String toDate, String sortBy,
                                                                 int transactionTypeId,
			String transactionNumber, int searchBy, String searchValue, int pageNumber, int pageSize, String reportFormat, Context context, IServiceInvokerCallback callback) throws Exception
	{
		JSONObject json=new JSONObject();

		json.put("agentId", agentId);
		json.put("fromDate", fromDate);
		json.put("toDate", toDate);
		json.put("sortBy", sortBy);
		json.put("transactionTypeId", transactionTypeId);
		json.put("transactionNumber", transactionNumber);
		json.put("searchBy",searchBy);
		json.put("searchValue",searchValue);
		json.put("pageNumber",pageNumber);
		json.put("pageSize", pageSize);
		json.put("reportFormat", reportFormat);

		VolleyServiceHandling.invokeVolley("AllAgents_GetInterntionalCommissionReport", json, context, callback, "AllAgents_GetInterntionalCommissionReport");
	}



    /**
     * An unpaged agent report. The type is sent under the key transactionType, not
     * transactionTypeId as in the other report bodies, and the parameters list the dates before
     * agentId.
     */
    public static void GetTransactionReport(String fromDate, String toDate,int agentId,
                                                int searchBy, String searchValue, int transactionType,
                                                Context context,
                                                IServiceInvokerCallback callback) throws Exception
    {
        CustomJsonStringer jsonStringer = new CustomJsonStringer();
        jsonStringer.object().key("fromDate").value(fromDate)
                .key("toDate").value(toDate)
                .key("agentId").value(agentId)
                .key("searchBy").value(searchBy)
                .key("searchValue").value(searchValue)
                .key("transactionType").value(transactionType);

        // The log label is not the operation name, so this request must be found in the log by
        // this label.
        Timber.e("GetTransactioReport params " + jsonStringer.toString());
        // The tag GetTreport is a short form, not the operation name.
        invokeWCFService(true, "GetTransactionReport", jsonStringer, context, callback, "GetTreport");
    }

	/**
	 * Sends a company customer id, the date range and an int sortBy, with no paging.
	 */
	public static void GetQuickPayReportForCompanyCustomer(int companyCustomerId,String fromDate,String toDate,int
			sortBy,Context context,
														IServiceInvokerCallback callback) throws Exception {
		CustomJsonStringer jsonStringer = new CustomJsonStringer();
		jsonStringer.object().key("companyCustomerId").value(companyCustomerId)
				.key("fromDate").value(fromDate)
				.key("toDate").value(toDate)
				.key("sortBy").value(sortBy);

		// Uses the same log label as GetTransactionReport, so in the log the two requests can be
		// told apart only by their keys.
		Timber.e("GetTransactioReport params " + jsonStringer.toString());
		invokeWCFService(true, "GetQuickPayReportForCompanyCustomer", jsonStringer, context, callback,
				"GetQuickPayReportForCompanyCustomer");
	}

	/**
	 * Keyed by receiverId rather than companyCustomerId, and it adds paging. sortBy comes before
	 * the dates in both the parameter list and the body.
	 */
	public static void Company_GetQuickPayReport(int  receiverId,int sortBy,String fromDate,String toDate,int pageNumber,int
			pageSize,
	                                     Context context, IServiceInvokerCallback callback) throws Exception {
		JSONObject json = new JSONObject();

		json.put("receiverId", receiverId);
		json.put("sortBy", sortBy);
		json.put("fromDate", fromDate);
		json.put("toDate", toDate);
		json.put("pageNumber", pageNumber);
		json.put("pageSize", pageSize);
		VolleyServiceHandling.invokeVolley("Company_GetQuickPayReport", json, context, callback, "Company_GetQuickPayReport");
	}

	/**
	 * Same body as Company_GetQuickPayReport plus reportFormat; the puts follow the same order.
	 */
	public static void Company_EmailQuickPayReport(int receiverId, int sortBy, String fromDate, String toDate, int pageNumber,
                                                   int pageSize, String reportFormat,  Context context, IServiceInvokerCallback callback) throws Exception {

		JSONObject json = new JSONObject();

		json.put("receiverId", receiverId);
		json.put("sortBy", sortBy);
		json.put("fromDate", fromDate);
		json.put("toDate", toDate);
		json.put("pageNumber", pageNumber);
		json.put("pageSize", pageSize);
		json.put("reportFormat", reportFormat);

		// Among the Volley calls with a fixed tag, this is the only one whose tag,
		// AllEmailReports, differs from its operation name.
		VolleyServiceHandling.invokeVolley("Company_EmailQuickPayReport", json, context, callback, "AllEmailReports");

	}

	/**
	 * The body matches GetQuickPayReportForCompanyCustomer exactly, with no reportFormat. Only the
	 * operation name and the shared emailReport tag set it apart.
	 */
	public static void QuickPayReportForCompanyCustomer_Email(int companyCustomerId,String fromDate,String toDate,int
			sortBy,Context context,
														   IServiceInvokerCallback callback) throws Exception {

		CustomJsonStringer jsonStringer = new CustomJsonStringer();
		jsonStringer.object().key("companyCustomerId").value(companyCustomerId).key("fromDate").value(fromDate)
				.key("toDate").value(toDate).key("sortBy").value(sortBy);
		// Reuses the GetTransactioReport label as well, so three different requests log under one
		// label.
		Timber.e("GetTransactioReport params " + jsonStringer.toString());
		invokeWCFService(true, "QuickPayReportForCompanyCustomer_Email", jsonStringer, context, callback, "emailReport");

	}

	/**
	 * Sends an empty JSON object, so the request carries no filter, and what is requested is set
	 * only by the operation name.
	 */
	public static void GetSortByItemsForQuickPayCompanyCustomerReport(Context context,
                                                                      IServiceInvokerCallback callback) throws
			Exception {

		VolleyServiceHandling.invokeVolley("GetSortByItemsForQuickPayCompanyCustomerReport", new JSONObject(), context, callback, "GetSortByItemsForQuickPayCompanyCustomerReport");
	}


	/**
	 * An agentId of 0 means no agent: the body then carries only CustomerId. Any other agentId
	 * sends only AgentId. Because put with a null value removes the key in org.json, the null
	 * entries never reach the body. For example, agentId 0 with customerId 57 gives
	 * {"CustomerId":57}, and agentId 12 with customerId 57 gives {"AgentId":12}.
	 */
	public static void GetClaimStatusReport(int customerId,int agentId,Context context,IServiceInvokerCallback callback) throws Exception
	{
		JSONObject jsonObject=new JSONObject();

		if(agentId==0)
		{
			// The key names are capitalized AgentId and CustomerId here, unlike the camelCase keys
			// used elsewhere in this class.
			jsonObject.put("AgentId",null);
			jsonObject.put("CustomerId", customerId);
		}
		else
		{
			jsonObject.put("AgentId",agentId);
			jsonObject.put("CustomerId", null);
		}
		// The same GetClaimForCustomer operation is requested whichever id the body holds.
		VolleyServiceHandling.invokeVolley("GetClaimForCustomer", jsonObject, context, callback, "GetClaimForCustomer");
	}

    /**
     * Builds one flat registration object with a nested oNextofKin object inside it, then sends it
     * as RegisterCustomer with the caller's workflow as the tag. The arguments are positional, and
     * many neighbours share a type, such as ints, Strings and booleans. A swap at a call site
     * therefore compiles and sends values under the wrong keys.
     */
    public static void GetRegisterCustomer(int premCustomerAppUserId,
                                           int premiumCustomerId,
                                           int agentapplicationUserId,
                                           int agentId,
                                           String name,
                                           String surname,
                                           String currentAddress,
                                           String postalCode,
                                           String city,
                                           int countryCodeId,
                                           int currencyId,
                                           String permanentAddress,
                                           String permenantPostalCode,
                                           String permanentCity,
                                           int permenantCountryCodeId,
                                           String mobileNumber,
                                           String emailAddress,
                                           boolean canOkapiEmailOffers,
                                           String dob,
                                           boolean isMale,
                                           String comments,
                                           String idNumber,
                                           int enHearAboutOkapiId,
                                           String customerImageName,
                                           boolean isPremiumCustomer,
                                           String userName,
                                           boolean hasPhysicalFormVerified,
                                           boolean hasIdNumberVerified,
                                           boolean hasPictureVerified,
                                           int childrenZeroToFour,
                                           int childrenFiveToFifteen,
                                           int childrenSixteenAndAbove,
                                           int personsInHousehold,
                                           boolean hasMarried,
                                           double monthlyIncomeOfHousehold,
                                           String occupation,
                                           int enEmploymentTypeId,
                                           int yearsAtCurrentEmployment,
                                           int yearsAtPreviousEmployment,
                                           int yearsOfEducation,
                                           int currentLoans,
                                           int paidLoans,
                                           Context context, IServiceInvokerCallback callback, String workflow, String
			                                   cnicImageName, String categoryOrGroup, boolean isFinancialAidRequired,
	                                           String nextOfKinFirstName, String nextOfKinLastName, String
			                                   nextOfKinCnic,
	                                           String nextOfKinRelationShip, String nextOfKinContactNumber, String
			                                   nextOfKinAddress, String administrativeWard,String zone,String county,
	                                           int fkChampionId, String udId, int batchPcId
    ) throws
            Exception {
        // Key spellings such as permenantPostalCode, DOB and CNICImageName go out exactly as
        // written, so changing their case or spelling changes the keys the server receives.
        CustomJsonStringer jsonStringer = new CustomJsonStringer();
        // The chain is split into three statements around the country check. All three write into
        // the same open root object, because the stringer keeps its position between statements.
        jsonStringer.object().key("premCustomerAppUserId").value(premCustomerAppUserId)
                .key("premiumCustomerId").value(premiumCustomerId)
                .key("agentapplicationUserId").value(agentapplicationUserId)
                .key("agentId").value(agentId)
                .key("name").value(name)
                .key("surname").value(surname)
                .key("currentAddress").value(currentAddress)
                .key("postalCode").value(postalCode)
                .key("city").value(city)
                .key("countryCodeId").value(countryCodeId)
                .key("currencyId").value(currencyId)
                .key("permanentAddress").value(permanentAddress)
                .key("permenantPostalCode").value(permenantPostalCode)
                .key("permanentCity").value(permanentCity);

		// -1 means no permanent country; it is sent as null
		if (permenantCountryCodeId != -1) {
			jsonStringer.key("permenantCountryCodeId").value(permenantCountryCodeId);
		} else {
			jsonStringer.key("permenantCountryCodeId").value(null);
		}

        // Continues the root object after the conditional key. The oNextofKin object must be
        // closed with endObject before administrativeWard; otherwise the ward, zone, county and
        // ids would land inside the next-of-kin object.
        jsonStringer.key("mobileNumber").value(mobileNumber)
                .key("emailAddress").value(emailAddress)
                .key("canOkapiEmailOffers").value(canOkapiEmailOffers)
                .key("DOB").value(dob)
                .key("isMale").value(isMale)
                .key("comments").value(comments)
                .key("idNumber").value(idNumber)
                .key("enHearAboutOkapiId").value(enHearAboutOkapiId)
                .key("customerImageName").value(customerImageName)
                .key("isPremiumCustomer").value(isPremiumCustomer)
                .key("userName").value(userName)
                .key("hasPhysicalFormVerified").value(hasPhysicalFormVerified)
                .key("hasIdNumberVerified").value(hasIdNumberVerified)
                .key("hasPictureVerified").value(hasPictureVerified)
                .key("childrenZeroToFour").value(childrenZeroToFour)
                .key("childrenFiveToFifteen").value(childrenFiveToFifteen)
                .key("childrenSixteenAndAbove").value(childrenSixteenAndAbove)
                .key("personsInHousehold").value(personsInHousehold)
                .key("hasMarried").value(hasMarried)
                .key("monthlyIncomeOfHousehold").value(monthlyIncomeOfHousehold)
                .key("occupation").value(occupation)
                .key("enEmploymentTypeId").value(enEmploymentTypeId)
                .key("yearsAtCurrentEmployment").value(yearsAtCurrentEmployment)
                .key("yearsAtPreviousEmployment").value(yearsAtPreviousEmployment)
                .key("yearsOfEducation").value(yearsOfEducation)
                .key("currentLoans").value(currentLoans)
                .key("paidLoans").value(paidLoans)
                .key("CNICImageName").value(cnicImageName)
                .key("CategoryOrGroup").value(categoryOrGroup)
                .key("IsFinancialAidRequired").value(isFinancialAidRequired)
                .key("oNextofKin").object().key("FirstName").value(nextOfKinFirstName).key("LastName").value
                        (nextOfKinLastName).key("CNIC").value(nextOfKinCnic)
                .key("RelationShip").value(nextOfKinRelationShip).key("ContactNumber").value(nextOfKinContactNumber)
                .key("Address").value(nextOfKinAddress).endObject()
                .key("administrativeWard").value(administrativeWard)
                .key("zone").value(zone)
                .key("county").value(county)
                .key("fkChampionId").value(fkChampionId)
                .key("udId").value(udId)
                .key("batchPcId").value(batchPcId);


        // Logs the whole registration body, including names, id number, contact details, household
        // data and next-of-kin details.
        Timber.e("GetRegisterCustomer params " + jsonStringer.toString());

        // The operation name RegisterCustomer is not the method name, and the tag is the caller's
        // workflow rather than a fixed string.
        invokeWCFService(true, "RegisterCustomer", jsonStringer, context, callback, workflow);
    }

    /**
     * Sends a smaller registration body that includes a password. Several keys differ from
     * GetRegisterCustomer for similar data: addressline1, fkCountryCodeId and mobNumber instead of
     * currentAddress, countryCodeId and mobileNumber.
     */
    public static void GetRegisterPartialCustomer(String name, String surname,
                                                  String addressLine1,
                                                  String postalCode,
                                                  String city,
                                                  int countryCodeId,
                                                  String mobileNumber,
                                                  String dob,
                                                  boolean isPremiumCustomer,
                                                  String emailAddress, String userName,
                                                  String password, String profileImage,
                                                  boolean isMale,
                                                  String comments,
                                                  String administrativeWard, String zone, String county, int cultureId, Context
                                                          context, IServiceInvokerCallback callback,
                                                  String workflow) throws
            Exception {
        CustomJsonStringer jsonStringer = new CustomJsonStringer();
        jsonStringer.object().key("name").value(name)
                .key("surname").value(surname)
                .key("addressline1").value(addressLine1)
                .key("postalCode").value(postalCode)
                .key("city").value(city)
                .key("fkCountryCodeId").value(countryCodeId)
                .key("mobNumber").value(mobileNumber)
                .key("DOB").value(dob)
                .key("isPremiumCustomer").value(isPremiumCustomer)
                .key("emailAddress").value(emailAddress)
                .key("userName").value(userName)
                .key("password").value(password)
                .key("profileImage").value(profileImage)
                .key("isMale").value(isMale)
                .key("comments").value(comments)
                .key("administrativeWard").value(administrativeWard)
				.key("zone").value(zone)
				.key("county").value(county)
                .key("cultureId").value(cultureId);

        // The params contain the password, so they are not logged
        Timber.e("GetRegisterPartialCustomer params built");

        // Sent as RegisterPartialCustomer, with the caller's workflow as the tag.
        invokeWCFService(true, "RegisterPartialCustomer", jsonStringer, context, callback, workflow);
    }

    /**
     * Sends three text criteria and a country id together. No criterion is checked for emptiness
     * here, so choosing which ones to fill is left to the caller.
     */
    public static void GetSearchCustomer(String customerNumber, String
			okapiAccountNumber, String customerName, int countryCodeId, Context context,
                                         IServiceInvokerCallback callback,
                                         String workflow) throws Exception {
        CustomJsonStringer jsonStringer = new CustomJsonStringer();
        jsonStringer.object().key("customerNumber").value(customerNumber)
                .key("okapiAccountNumber").value(okapiAccountNumber)
                .key("customerName").value(customerName)
                .key("countryCodeId").value(countryCodeId);
        // The log label names the operation, SearchPremiumCustomerByAgent, not the method.
        Timber.e("SearchPremiumCustomerByAgent params " + jsonStringer.toString());

        invokeWCFService(true, "SearchPremiumCustomerByAgent", jsonStringer, context, callback, workflow);
    }

    /**
     * Takes a workflow tag as the stringer-based methods do, yet it goes through Volley with a
     * one-key body, and nothing is logged.
     */
    public static void GetCustomerProfile(int premCustomerId, Context context,
                                          IServiceInvokerCallback callback,
                                          String workflow) throws Exception {

    	JSONObject jsonObject = new JSONObject();

		jsonObject.put("premCustomerId", premCustomerId);

        VolleyServiceHandling.invokeVolley("GetPremiumCustomerDetailByAgent", jsonObject,context,callback,workflow);
    }

    /**
     * Sends the user, agent, country and transaction code together.
     */
    public static void GetPendingTransaction(int applicationUserId, int
			agentId, int countryCodeId, String transactionCode, Context context,
                                             IServiceInvokerCallback callback, String
			workflow) throws Exception {
        CustomJsonStringer jsonStringer = new CustomJsonStringer();
        jsonStringer.object().key("applicationUserId").value(applicationUserId)
                .key("agentId").value(agentId)
                .key("countryCodeId").value(countryCodeId)
                .key("transactionCode").value(transactionCode);
        // The log label GetPendingPremiumCustomerByTransactionCode differs from the operation
        // GetPendingCustomerByTransactionCode that is actually requested.
        Timber.e("GetPendingPremiumCustomerByTransactionCode params " + jsonStringer.toString());
        invokeWCFService(true, "GetPendingCustomerByTransactionCode", jsonStringer, context, callback, workflow);
    }

    /**
     * Uses startDate and endDate keys, sends the customer under visaCustomerId and adds appUserId.
     * It has no paging, sort or format keys.
     */
    public static void VCEmailTransactionReport(String startDate, String endDate, int transactionTypeId, int searchBy, String
            searchValue, int visaCustomerId, int appUserId, Context context, IServiceInvokerCallback callback, String
			                                            workflow) throws Exception {
        CustomJsonStringer jsonStringer = new CustomJsonStringer();

        jsonStringer.object().key("startDate").value(startDate)
                .key("endDate").value(endDate)
                .key("transactionTypeId").value(transactionTypeId)
                .key("searchBy").value(searchBy)
                .key("searchValue").value(searchValue)
                .key("visaCustomerId").value(visaCustomerId)
                .key("appUserId").value(appUserId);

        Timber.e("EmailTransactionReport_VisaCustomer params " + jsonStringer.toString());
        // The operation EmailTransactionReport_VisaCustomer puts its words in a different order
        // from the method name.
        invokeWCFService(true, "EmailTransactionReport_VisaCustomer", jsonStringer, context, callback, workflow);
    }

    /**
     * Same seven-key shape as VCEmailTransactionReport, but with fromDate and toDate keys and the
     * customer under customerId.
     */
    public static void PCEmailTransactionReport(String fromDate, String toDate, int transactionTypeId, int searchBy, String
            searchValue, int customerId, int appUserId, Context context, IServiceInvokerCallback callback, String workflow)
            throws Exception {
        CustomJsonStringer jsonStringer = new CustomJsonStringer();

        jsonStringer.object().key("fromDate").value(fromDate)
                .key("toDate").value(toDate)
                .key("transactionTypeId").value(transactionTypeId)
                .key("searchBy").value(searchBy)
                .key("searchValue").value(searchValue)
                .key("customerId").value(customerId)
                .key("appUserId").value(appUserId);

        Timber.e("GetPCTransactionReport_Email params " + jsonStringer.toString());
        invokeWCFService(true, "GetPCTransactionReport_Email", jsonStringer, context, callback, workflow);
    }


    /**
     * A paged email variant with a String sortBy and a reportFormat. Unlike
     * PremiumCustomer_GetTransactionReport, it sends no transactionNumber.
     */
    public static void PremiumCustomer_EmailTransactionReport(int customerId, String fromDate, String toDate, String sortBy,
                                                              int transactionTypeId,
                                                              int searchBy, String searchValue, int pageNumber,
                                                              int pageSize, String reportFormat, Context context, IServiceInvokerCallback callback, String workflow)
            throws Exception {
        JSONObject json = new JSONObject();
        json.put("customerId", customerId);
        json.put("fromDate", fromDate);
        json.put("toDate", toDate);
        json.put("sortBy", sortBy);
        json.put("transactionTypeId", transactionTypeId);
        json.put("searchBy", searchBy);
        json.put("searchValue", searchValue);
        json.put("pageNumber", pageNumber);
        json.put("pageSize", pageSize);
        json.put("reportFormat", reportFormat);

        VolleyServiceHandling.invokeVolley("PremiumCustomer_EmailTransactionReport", json, context, callback, workflow);
    }


    /**
     * The body matches PremiumCustomer_EmailTransactionReport key for key; only the operation name
     * differs.
     */
    public static void PremiumCustomer_EmailInternationalTransactionReport(int customerId, String fromDate, String toDate, String sortBy,
                                                                           int transactionTypeId, int searchBy, String searchValue, int
                                                                                   pageNumber, int pageSize, String reportFormat, Context
                                                                                   context,
                                                                           IServiceInvokerCallback callback, String workflow)
            throws Exception {
        JSONObject json = new JSONObject();
        json.put("customerId", customerId);
        json.put("fromDate", fromDate);
        json.put("toDate", toDate);
        json.put("sortBy", sortBy);
        json.put("transactionTypeId", transactionTypeId);
        json.put("searchBy", searchBy);
        json.put("searchValue", searchValue);
        json.put("pageNumber", pageNumber);
        json.put("pageSize", pageSize);
        json.put("reportFormat", reportFormat);

        VolleyServiceHandling.invokeVolley("PremiumCustomer_EmailInternationalTransactionReport", json, context, callback,
                workflow);
    }


    /**
     * Like its report counterpart, it leaves out sortBy and transactionTypeId and adds
     * reportFormat.
     */
    public static void PremiumCustomer_EmailSwapOwnTransactionReport(int customerId, String fromDate, String toDate, int searchBy, String searchValue,
                                                                     int pageNumber, int pageSize, String reportFormat, Context context
            , IServiceInvokerCallback callback, String workflow) throws Exception {
        JSONObject json = new JSONObject();
        json.put("customerId", customerId);
        json.put("fromDate", fromDate);
        json.put("toDate", toDate);
        json.put("searchBy", searchBy);
        json.put("searchValue", searchValue);
        json.put("pageNumber", pageNumber);
        json.put("pageSize", pageSize);
        json.put("reportFormat", reportFormat);

        VolleyServiceHandling.invokeVolley("PremiumCustomer_EmailSwapOwnTransactionReport", json,
                context, callback,
                workflow);
    }

    /**
     * The puts run in a different order from the parameters, with customerId written last; the set
     * of keys is the same either way.
     */
    public static void PremiumCustomer_EmailAccountStatement(int customerId, String fromDate, String toDate, int pageNumber, int pageSize, String reportFormat,  Context context, IServiceInvokerCallback callback, String workflow) throws Exception {
        JSONObject json = new JSONObject();
        json.put("fromDate", fromDate);
        json.put("toDate", toDate);
        json.put("pageNumber", pageNumber);
        json.put("pageSize", pageSize);
        json.put("reportFormat", reportFormat);
        json.put("customerId", customerId);
        VolleyServiceHandling.invokeVolley("PremiumCustomer_EmailAccountStatement", json, context, callback,
                workflow);
    }


    /**
     * Same keys as GetTransactionReport plus appUserId, still with transactionType lacking the Id
     * suffix. The operation GetTransactionReportEmail has no underscore, unlike the method name.
     */
    public static void GetTransactionReport_Email(String fromDate, String toDate, int agentId,
                                                  int searchBy, String searchValue, int transactionType,  int appUserId, Context
            context, IServiceInvokerCallback callback, String workflow) throws Exception {
        CustomJsonStringer jsonStringer = new CustomJsonStringer();
        jsonStringer.object().key("fromDate").value(fromDate)
                .key("toDate").value(toDate)
                .key("transactionType").value(transactionType)
                .key("searchBy").value(searchBy)
                .key("searchValue").value(searchValue)
                .key("agentId").value(agentId)
                .key("appUserId").value(appUserId);


        Timber.e("GetTransactionReportEmail params " + jsonStringer.toString());
        invokeWCFService(true, "GetTransactionReportEmail", jsonStringer, context, callback, workflow);
    }


    /**
     * agentId is written after searchValue rather than first, and sortBy is a String here, while
     * AllAgents_GetTransactionReport takes an int.
     */
    public static void AllAgents_EmailTransactionReport(int agentId, String fromDate, String toDate, String sortBy,
                                                        int transactionTypeId,
                                                        String transactionNumber, int searchBy, String searchValue, int pageNumber,
                                                        int pageSize, String reportFormat, Context context, IServiceInvokerCallback callback, String workflow)
            throws Exception {
        JSONObject json = new JSONObject();
        json.put("fromDate", fromDate);
        json.put("toDate", toDate);
        json.put("sortBy", sortBy);
        json.put("transactionTypeId", transactionTypeId);
        json.put("transactionNumber", transactionNumber);
        json.put("searchBy", searchBy);
        json.put("searchValue", searchValue);
        json.put("agentId", agentId);
        json.put("pageNumber", pageNumber);
        json.put("pageSize", pageSize);
        json.put("reportFormat", reportFormat);

        VolleyServiceHandling.invokeVolley("AllAgents_EmailTransactionReport", json, context, callback, workflow);

    }

    /**
     * The body matches AllAgents_EmailTransactionReport; only the operation name differs.
     */
    public static void AllAgents_EmailInternationalTransactionReport(int agentId, String fromDate, String toDate, String sortBy,
                                                                     int transactionTypeId,
                                                                     String transactionNumber, int searchBy, String searchValue, int pageNumber,
                                                                     int pageSize, String reportFormat, Context context,
                                                                     IServiceInvokerCallback callback, String workflow)
            throws Exception {
        JSONObject json = new JSONObject();
        json.put("fromDate", fromDate);
        json.put("toDate", toDate);
        json.put("sortBy", sortBy);
        json.put("transactionTypeId", transactionTypeId);
        json.put("transactionNumber", transactionNumber);
        json.put("searchBy", searchBy);
        json.put("searchValue", searchValue);
        json.put("agentId", agentId);
        json.put("pageNumber", pageNumber);
        json.put("pageSize", pageSize);
        json.put("reportFormat", reportFormat);

        VolleyServiceHandling.invokeVolley("AllAgents_EmailInternationalTransactionReport", json, context, callback, workflow
        );

    }

    /**
     * Sends the same eleven keys as the other agent email builders. Its sortBy is a String, as in
     * AllAgents_GetCommissionReport.
     */
    public static void AllAgents_EmailCommissionReport(int agentId, String fromDate, String toDate, String sortBy,
                                                       int transactionTypeId,
                                                       String transactionNumber, int searchBy, String searchValue, int pageNumber,
                                                       int pageSize, String reportFormat, Context context,
                                                       IServiceInvokerCallback callback, String workflow)
            throws Exception {
        JSONObject json = new JSONObject();
        json.put("fromDate", fromDate);
        json.put("toDate", toDate);
        json.put("sortBy", sortBy);
        json.put("transactionTypeId", transactionTypeId);
        json.put("transactionNumber", transactionNumber);
        json.put("searchBy", searchBy);
        json.put("searchValue", searchValue);
        json.put("agentId", agentId);
        json.put("pageNumber", pageNumber);
        json.put("pageSize", pageSize);
        json.put("reportFormat", reportFormat);

        VolleyServiceHandling.invokeVolley("AllAgents_EmailCommissionReport", json, context, callback, workflow);
    }

    /**
     * The operation name here spells International in full, while the matching fetch uses
     * Interntional. Each string is sent exactly as written.
     */
    public static void AllAgents_EmailInternationalCommissionReport(int agentId, String fromDate, String toDate, String sortBy,
                                                                    int transactionTypeId,
                                                                    String transactionNumber, int searchBy, String searchValue, int pageNumber,
                                                                    int pageSize, String reportFormat, Context context,
                                                                    IServiceInvokerCallback callback, String workflow)
            throws Exception {
        JSONObject json = new JSONObject();
        json.put("fromDate", fromDate);
        json.put("toDate", toDate);
        json.put("sortBy", sortBy);
        json.put("transactionTypeId", transactionTypeId);
        json.put("transactionNumber", transactionNumber);
        json.put("searchBy", searchBy);
        json.put("searchValue", searchValue);
        json.put("agentId", agentId);
        json.put("pageNumber", pageNumber);
        json.put("pageSize", pageSize);
        json.put("reportFormat", reportFormat);
        VolleyServiceHandling.invokeVolley("AllAgents_EmailInternationalCommissionReport", json, context, callback,
                workflow);
    }

    /**
     * This statement email sends the full transaction filter set.
     * PremiumCustomer_EmailAccountStatement, by contrast, sends only the dates, paging, format and
     * customer id.
     */
    public static void AllAgents_EmailAccountStatement(int agentId, String fromDate, String toDate, String sortBy,
                                                       int transactionTypeId,
                                                       String transactionNumber, int searchBy, String searchValue, int pageNumber,
                                                       int pageSize, String reportFormat, Context context, IServiceInvokerCallback callback, String workflow)
            throws Exception {
        JSONObject json = new JSONObject();
        json.put("fromDate", fromDate);
        json.put("toDate", toDate);
        json.put("sortBy", sortBy);
        json.put("transactionTypeId", transactionTypeId);
        json.put("transactionNumber", transactionNumber);
        json.put("searchBy", searchBy);
        json.put("searchValue", searchValue);
        json.put("agentId", agentId);
        json.put("pageNumber", pageNumber);
        json.put("pageSize", pageSize);
        json.put("reportFormat", reportFormat);
        // The tag is the caller's workflow, as in every email builder from
        // PremiumCustomer_EmailTransactionReport onward.
        VolleyServiceHandling.invokeVolley("AllAgents_EmailAccountStatement", json, context, callback,
                workflow);
    }


}
