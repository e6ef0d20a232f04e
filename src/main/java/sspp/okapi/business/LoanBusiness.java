/*
 * Builds request bodies for daily loans, member loans and savings, loan applications, repayments
 * and overdrafts, and sends each one through VolleyServiceHandling.invokeVolley. Every method puts
 * its arguments into a fresh JSONObject under fixed, case-sensitive keys and returns at once. The
 * outcome reaches the IServiceInvokerCallback under either the caller's requestTag or, for five
 * member methods such as RequestLoan, a tag equal to the service name. The device id comes from
 * the udid argument, from SessionManager.getUdid, or is not sent at all, depending on the method.
 */
package sspp.okapi.business;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.service.VolleyServiceHandling;
import sspp.okapi.session.SessionManager;

public class LoanBusiness extends BaseBusiness {

    /**
     * The device id goes under "UDID" in upper case. The overdraft methods below use "udId"
     * instead, and JSON treats these as different keys.
     */
    public static void GetMaxLoanAmountAndBalance(String udid, int customerId, Context mContext,
                                                  IServiceInvokerCallback iServicesCallback, String requestTag) throws Exception {
        JSONObject jsonParam = new JSONObject();

        jsonParam.put("UDID", udid);
        jsonParam.put("CustomerId", customerId);

        VolleyServiceHandling.invokeVolley("GetMaxLoanAmountAndBalance", jsonParam, mContext, iServicesCallback, requestTag);
    }

    /**
     * Amount is a double, so put throws JSONException for NaN or infinity, and 150.0 is sent as
     * the JSON number 150.0. A null managerCode removes the key, so the body then has no
     * ManagerCode.
     */
    public static void RequestDailyLoan(String udid, int customerId, double amount,
                                        int companyId, String managerCode,
                                        Context mContext,
                                        IServiceInvokerCallback iServicesCallback, String requestTag) throws Exception {
        JSONObject jsonParam = new JSONObject();

        jsonParam.put("UDID", udid);
        jsonParam.put("CustomerId", customerId);
        jsonParam.put("Amount", amount);
        jsonParam.put("CompanyId", companyId);
        jsonParam.put("ManagerCode", managerCode);

        // requestTag is passed through as given, so the caller decides how the callback recognises
        // this reply.
        VolleyServiceHandling.invokeVolley("RequestDailyLoan", jsonParam, mContext, iServicesCallback, requestTag);
    }

    /**
     * The pin goes under "Pincode" here, while the loan application and customer repayment methods
     * use "PinCode".
     */
    public static void DailyLoanRepayment(String udid, double amount, int customerId, int companyId, String pinCode,
                                          Context mContext,
                                          IServiceInvokerCallback iServicesCallback, String requestTag) throws Exception {
        JSONObject jsonParam = new JSONObject();

        jsonParam.put("UDID", udid);
        jsonParam.put("Amount", amount);
        jsonParam.put("CustomerId", customerId);
        jsonParam.put("CompanyId", companyId);
        jsonParam.put("Pincode", pinCode);

        VolleyServiceHandling.invokeVolley("DailyLoanRepayment", jsonParam, mContext, iServicesCallback, requestTag);
    }

    /**
     * payingCustomerId is sent as "PaidBackByCustomerId" and ldRequestedId as "LoanRequestId",
     * alongside the separate "CustomerId".
     */
    public static void DailyLoanOtherCustomerRepayment(String udid, double amount, int customerId, int companyId, String pinCode, int payingCustomerId, int ldRequestedId,
                                                       Context mContext,
                                                       IServiceInvokerCallback iServicesCallback, String requestTag) throws Exception {
        JSONObject jsonParam = new JSONObject();

        jsonParam.put("UDID", udid);
        jsonParam.put("Amount", amount);
        jsonParam.put("CustomerId", customerId);
        jsonParam.put("CompanyId", companyId);
        jsonParam.put("Pincode", pinCode);
        jsonParam.put("PaidBackByCustomerId", payingCustomerId);
        jsonParam.put("LoanRequestId", ldRequestedId);

        VolleyServiceHandling.invokeVolley("DailyLoanOtherCustomerRepayment", jsonParam, mContext, iServicesCallback, requestTag);
    }

    /**
     * LoanRequestId identifies the request. RetractLoan below sends the same key but pairs it with
     * MemberId instead of CustomerId.
     */
    public static void RetractDailyLoan(String udid, int loanRequestId, int customerId,
                                        Context mContext,
                                        IServiceInvokerCallback iServicesCallback, String requestTag) throws Exception {
        JSONObject jsonParam = new JSONObject();

        jsonParam.put("UDID", udid);
        jsonParam.put("LoanRequestId", loanRequestId);
        jsonParam.put("CustomerId", customerId);

        VolleyServiceHandling.invokeVolley("RetractDailyLoan", jsonParam, mContext, iServicesCallback, requestTag);
    }

    public static void GetAllLoanRequests(String udid, int customerId, int companyId,
                                          Context mContext,
                                          IServiceInvokerCallback iServicesCallback, String requestTag) throws Exception {
        JSONObject jsonParam = new JSONObject();

        jsonParam.put("UDID", udid);
        jsonParam.put("CustomerId", customerId);
        jsonParam.put("CompanyId", companyId);

        VolleyServiceHandling.invokeVolley("GetAllLoanRequests", jsonParam, mContext, iServicesCallback, requestTag);
    }

    /**
     * The customerId argument is sent as "PaidBackByCustomerId", not "CustomerId". This is the
     * same key DailyLoanOtherCustomerRepayment uses for payingCustomerId.
     */
    public static void GetDailyLoanDetailsByMobileNumber(String udid, String mobileNumber, int customerId,
                                                         Context mContext,
                                                         IServiceInvokerCallback iServicesCallback, String requestTag) throws Exception {
        JSONObject jsonParam = new JSONObject();

        jsonParam.put("UDID", udid);
        jsonParam.put("MobileNumber", mobileNumber);
        jsonParam.put("PaidBackByCustomerId", customerId);

        VolleyServiceHandling.invokeVolley("GetDailyLoanDetailsByMobileNumber", jsonParam, mContext, iServicesCallback, requestTag);
    }

    /**
     * There is no requestTag parameter, so the tag is always "MemberAccounts". A callback handling
     * several of these calls cannot tell them apart by tag.
     */
    public static void MemberAccounts(String udid, int memberId,
                                      Context mContext,
                                      IServiceInvokerCallback iServicesCallback) throws Exception {
        JSONObject jsonParam = new JSONObject();

        jsonParam.put("UDID", udid);

        jsonParam.put("MemberId", memberId);

        VolleyServiceHandling.invokeVolley("MemberAccounts", jsonParam, mContext, iServicesCallback, "MemberAccounts");
    }

    public static void RetractLoan(String udid, int loanRequestId, int memberId,
                                   Context mContext,
                                   IServiceInvokerCallback iServicesCallback) throws Exception {
        JSONObject jsonParam = new JSONObject();

        jsonParam.put("UDID", udid);

        jsonParam.put("LoanRequestId", loanRequestId);

        jsonParam.put("MemberId", memberId);

        VolleyServiceHandling.invokeVolley("RetractLoan", jsonParam, mContext, iServicesCallback, "RetractLoan");
    }

    /**
     * RequestLoan, SavingTransaction and LoanRepaymentTransaction build the same body shape: UDID,
     * Amount, Pincode and MemberId. Only the service name and tag differ, so changing one of those
     * strings changes which service receives the body.
     */
    public static void RequestLoan(String udid, double amount, String pinCode, int memberId,
                                   Context mContext,
                                   IServiceInvokerCallback iServicesCallback) throws Exception {
        JSONObject jsonParam = new JSONObject();

        jsonParam.put("UDID", udid);

        jsonParam.put("Amount", amount);
        jsonParam.put("Pincode", pinCode);

        jsonParam.put("MemberId", memberId);

        VolleyServiceHandling.invokeVolley("RequestLoan", jsonParam, mContext, iServicesCallback, "RequestLoan");
    }

    public static void SavingTransaction(String udid, double amount, int memberId, String pinCode,
                                         Context mContext,
                                         IServiceInvokerCallback iServicesCallback) throws Exception {
        JSONObject jsonParam = new JSONObject();

        jsonParam.put("UDID", udid);

        jsonParam.put("Amount", amount);
        jsonParam.put("Pincode", pinCode);

        jsonParam.put("MemberId", memberId);

        VolleyServiceHandling.invokeVolley("SavingTransaction", jsonParam, mContext, iServicesCallback, "SavingTransaction");
    }

    public static void LoanRepaymentTransaction(String udid, double amount, int memberId, String pinCode,
                                                Context mContext,
                                                IServiceInvokerCallback iServicesCallback) throws Exception {
        JSONObject jsonParam = new JSONObject();

        jsonParam.put("UDID", udid);

        jsonParam.put("Amount", amount);
        jsonParam.put("Pincode", pinCode);

        jsonParam.put("MemberId", memberId);

        VolleyServiceHandling.invokeVolley("LoanRepaymentTransaction", jsonParam, mContext, iServicesCallback, "LoanRepaymentTransaction");
    }

    /**
     * Unlike the member methods above, this one takes a requestTag, so the caller chooses the tag.
     */
    public static void MemberLoanEligibility(String udid, double amount, int MemberId,
                                             Context mContext,
                                             IServiceInvokerCallback iServicesCallback, String requestTag) throws Exception {
        JSONObject jsonParam = new JSONObject();

        jsonParam.put("UDID", udid);

        jsonParam.put("Amount", amount);

        jsonParam.put("MemberId", MemberId);

        VolleyServiceHandling.invokeVolley("MemberLoanEligibility", jsonParam, mContext, iServicesCallback, requestTag);
    }

    /**
     * The MemberId argument is sent under "CustomerId".
     */
    public static void CustomerGroupMemberships(String udid, int MemberId,
                                                Context mContext,
                                                IServiceInvokerCallback iServicesCallback, String requestTag) throws Exception {
        JSONObject jsonParam = new JSONObject();

        jsonParam.put("UDID", udid);

        jsonParam.put("CustomerId", MemberId);

        VolleyServiceHandling.invokeVolley("CustomerGroupMemberships", jsonParam, mContext, iServicesCallback, requestTag);
    }

    public static void CooperativeCompanies(int customerId, String udid,
                                            Context mContext,
                                            IServiceInvokerCallback iServicesCallback, String requestTag) throws Exception {
        JSONObject jsonParam = new JSONObject();

        jsonParam.put("CustomerId", customerId);

        jsonParam.put("UDID", udid);

        VolleyServiceHandling.invokeVolley("CooperativeCompanies", jsonParam, mContext, iServicesCallback, requestTag);
    }

    /**
     * Paging values are passed through unchecked, so zero or negative values reach the server as
     * given. No device id is added.
     */
    public static void GetExistingCustomerLoans(int customerId, int pageSize, int pageNumber,

                                                Context mContext,
                                                IServiceInvokerCallback iServicesCallback, String requestTag) throws JSONException {

        JSONObject jsonParam = new JSONObject();
        jsonParam.put("CustomerId", customerId);
        jsonParam.put("PageSize", pageSize);
        jsonParam.put("PageNumber", pageNumber);
        VolleyServiceHandling.invokeVolley("GetExistingCustomerLoans", jsonParam, mContext, iServicesCallback, requestTag);
    }

    /**
     * Amount is a String here, so it goes out as a JSON string: "250.50" is sent quoted, whereas
     * the daily loan methods send a number. The device id is read from SessionManager rather than
     * passed in.
     */
    public static void GetLoanApplicationProduct(String amount, int productId, int customerId, int pageSize, int pageNumber,
                                                 Context mContext,
                                                 IServiceInvokerCallback iServicesCallback, String requestTag) throws JSONException {

        JSONObject jsonParam = new JSONObject();

        jsonParam.put("Amount", amount);
        jsonParam.put("CustomerId", customerId);
        jsonParam.put("ProductId", productId);

        jsonParam.put("PageSize", pageSize);
        jsonParam.put("PageNumber", pageNumber);

        jsonParam.put("UDID", SessionManager.getUdid(mContext));
        VolleyServiceHandling.invokeVolley("GetLoanApplicationProduct", jsonParam, mContext, iServicesCallback, requestTag);
    }

    /**
     * The same Amount, CustomerId and ProductId keys as GetLoanApplicationProduct are sent, with
     * "PinCode" added in place of the paging fields.
     */
    public static void ExecuteLoanApplicationRequest(String amount, int productId, int customerId, String pinCode,
                                                     Context mContext,
                                                     IServiceInvokerCallback iServicesCallback, String requestTag) throws JSONException {

        JSONObject jsonParam = new JSONObject();

        jsonParam.put("Amount", amount);


        jsonParam.put("CustomerId", customerId);
        jsonParam.put("ProductId", productId);

        jsonParam.put("PinCode", pinCode);


        jsonParam.put("UDID", SessionManager.getUdid(mContext));

        VolleyServiceHandling.invokeVolley("ExecuteLoanApplicationRequest", jsonParam, mContext, iServicesCallback, requestTag);
    }

    /**
     * This query body carries LoanId, CustomerId, PaymentId and paging.
     * ExecuteCustomerLoanRepayment sends the same three ids with PinCode and UDID instead of
     * paging.
     */
    public static void GetCustomerLoanRepayment(int loanId, int customerId, int paymentId, int pageSize, int pageNumber,
                                                Context mContext,
                                                IServiceInvokerCallback iServicesCallback, String requestTag) throws JSONException {

        JSONObject jsonParam = new JSONObject();

        jsonParam.put("LoanId", loanId);
        jsonParam.put("CustomerId", customerId);
        jsonParam.put("PaymentId", paymentId);
        jsonParam.put("PageSize", pageSize);
        jsonParam.put("PageNumber", pageNumber);

        VolleyServiceHandling.invokeVolley("GetCustomerLoanRepayment", jsonParam, mContext, iServicesCallback, requestTag);
    }

    public static void ExecuteCustomerLoanRepayment(int loanId, int customerId, int paymentId, String pinCode,
                                                    Context mContext,
                                                    IServiceInvokerCallback iServicesCallback, String requestTag) throws JSONException {

        JSONObject jsonParam = new JSONObject();

        jsonParam.put("LoanId", loanId);
        jsonParam.put("CustomerId", customerId);
        jsonParam.put("PaymentId", paymentId);
        jsonParam.put("PinCode", pinCode);
        jsonParam.put("UDID", SessionManager.getUdid(mContext));

        VolleyServiceHandling.invokeVolley("ExecuteCustomerLoanRepayment", jsonParam, mContext, iServicesCallback, requestTag);
    }

    public static void GetExistingCustomerLoanRequests(int customerId, int pageSize, int pageNumber,
                                                       Context mContext,
                                                       IServiceInvokerCallback iServicesCallback, String requestTag) throws JSONException {

        JSONObject jsonParam = new JSONObject();

        jsonParam.put("CustomerId", customerId);
        jsonParam.put("PageSize", pageSize);
        jsonParam.put("PageNumber", pageNumber);

        VolleyServiceHandling.invokeVolley("GetExistingCustomerLoanRequests", jsonParam, mContext, iServicesCallback, requestTag);
    }

    /**
     * paymentState is sent as an int under "PaymentState" with no range check.
     */
    public static void GetExistingCustomerLoan(int loanId, int customerId, int paymentState, int pageSize, int pageNumber,
                                               Context mContext,
                                               IServiceInvokerCallback iServicesCallback, String requestTag) throws JSONException {

        JSONObject jsonParam = new JSONObject();

        jsonParam.put("LoanId", loanId);
        jsonParam.put("CustomerId", customerId);
        jsonParam.put("PaymentState", paymentState);
        jsonParam.put("PageSize", pageSize);
        jsonParam.put("PageNumber", pageNumber);

        VolleyServiceHandling.invokeVolley("GetExistingCustomerLoan", jsonParam, mContext, iServicesCallback, requestTag);
    }

    /**
     * As in GetLoanApplicationProduct, Amount is a String. No product id, paging or device id is
     * added.
     */
    public static void GetListOfProductsForLoanApplication(String amount, int customerId,
                                                           Context mContext,
                                                           IServiceInvokerCallback iServicesCallback, String requestTag) throws JSONException {

        JSONObject jsonParam = new JSONObject();

        jsonParam.put("Amount", amount);
        jsonParam.put("CustomerId", customerId);

        VolleyServiceHandling.invokeVolley("GetListOfProductsForLoanApplication", jsonParam, mContext, iServicesCallback, requestTag);
    }

    /**
     * The overdraft bodies use lower-camel keys, "customerId" and "udId", unlike the "CustomerId"
     * and "UDID" used by the loan methods.
     */
    public static void GetCustomerOverDraftDetails(int customerId,
                                                   Context mContext,
                                                   IServiceInvokerCallback iServicesCallback, String requestTag) throws JSONException {

        JSONObject jsonParam = new JSONObject();

        jsonParam.put("customerId", customerId);
        jsonParam.put("udId", SessionManager.getUdid(mContext));

        VolleyServiceHandling.invokeVolley("GetCustomerOverDraftDetails", jsonParam, mContext, iServicesCallback, requestTag);
    }

    /**
     * The amount goes under "overDraftAmount" as a string, so "500" is sent quoted. A null amount
     * removes the key from the body.
     */
    public static void ApplyForOverDraft(int customerId, String amount,
                                         Context mContext,
                                         IServiceInvokerCallback iServicesCallback, String requestTag) throws JSONException {

        JSONObject jsonParam = new JSONObject();

        jsonParam.put("customerId", customerId);
        jsonParam.put("overDraftAmount", amount);
        jsonParam.put("udId", SessionManager.getUdid(mContext));

        VolleyServiceHandling.invokeVolley("ApplyForOverDraft", jsonParam, mContext, iServicesCallback, requestTag);
    }
}
