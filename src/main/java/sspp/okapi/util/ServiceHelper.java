package sspp.okapi.util;

/**
 * Membership tests on the service-name lists.
 */
public class ServiceHelper {
    /** Background refreshes that must not cover the screen with the progress dialog. */
    private static final String[] NO_PROGRESS_BAR_SERVICES = {"GetUnreadMessagesCount", "RegisterDeviceDetails", "GetExpressSavingAccountBalance"};

    public boolean isUnsecureService(String method) {
        // Compared with each constant's toString, case-sensitively. A null method matches nothing.
        for (Constants.enUnSecureServices s : Constants.enUnSecureServices.values())
            if (s.toString().equals(method)) return true;
        return false;
    }

    public boolean isServiceNotForCashierWCF(String method) {
        for (Constants.enServicesNotForCashierWCF s : Constants.enServicesNotForCashierWCF.values())
            if (s.toString().equals(method)) return true;
        return false;
    }

    public boolean isNoProgressBarServices(String method) {
        // Exact, case-sensitive match; null gives false.
        for (String s : NO_PROGRESS_BAR_SERVICES) if (s.equals(method)) return true;
        return false;
    }
}
