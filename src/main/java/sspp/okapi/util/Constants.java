/*
 * Holds the app's fixed lookup tables: a set of colour strings and many enums that pair each
 * constant with a text label and, in most cases, a numeric code. Each enum follows one pattern:
 * its private constructor stores the values given in the constant list, toString is overridden to
 * return the stored label instead of the constant's declared name, and getValue returns the stored
 * int. The two search-by enums store an Android string resource id instead of a label and expose
 * it through getResourceId. Several enums take only a label, and their constructor never assigns
 * intValue.
 */
package sspp.okapi.util;

import sspp.okapi.R;

public class Constants {
    /**
     * Colours as six-digit hex strings in the #RRGGBB form, which Android's Color.parseColor
     * accepts; they are plain String constants, so nothing here turns them into colour ints.
     */
    public static class Colors {
        public static final String blue_text_for_textview_font = "#25408f";
        public static final String black_text_for_font = "#3e3e3e";
        public static final String grey_background_for_textview = "#e9e9e9";
        public static final String grey_background = "#f0efef";
        public static final String red_heading = "#f04f5e";
    }

    /**
     * Card brands, each carrying a display label and an int code supplied in its constant
     * declaration rather than taken from ordinal().
     */
    public enum enCardType {
        VISA("VISA", 1),
        MASTER("MASTER", 2),
        Maestro("Maestro", 3),
        AMERCIAN_EXPRESS("AMERCIAN_EXPRESS", 3),
        OTHER("OTHER ", 4);

        private String stringValue;
        private int intValue;

        /**
         * Stores the label and code exactly as passed; for example VISA gives toString() "VISA"
         * and getValue() 1, and OTHER gives 4.
         */
        private enCardType(String toString, int value) {
            stringValue = toString;
            intValue = value;
        }

        /**
         * Returns the stored label, not name(). Code that rebuilds a constant with valueOf must
         * pass the declared name, because valueOf matches name() and not this label.
         */
        @Override
        public String toString() {
            return stringValue;
        }

        public int getValue() {
            return intValue;
        }
    }

    /**
     * Channel identifiers whose labels differ from the constant names: APGWallet prints as
     * "CshAPG01" and APGBank as "CshAPG02". valueOf("CshAPG01") therefore throws
     * IllegalArgumentException, and only valueOf("APGWallet") resolves.
     */
    public enum enTrChannel {
        APGWallet("CshAPG01"),
        APGBank("CshAPG02");

        private String stringValue;
        private int intValue;

        /**
         * Takes only the label; intValue is left at the value Java gives an unassigned int field.
         */
        private enTrChannel(String toString) {
            stringValue = toString;
        }

        @Override
        public String toString() {
            return stringValue;
        }

        public int getValue() {
            return intValue;
        }

    }

    /**
     * Culture choices whose labels are two-letter language tags ("en", "fr") and whose codes start
     * at 1, so each code is ordinal()+1: English 1, French 2.
     */
    public enum enCultureId {
        English("en", 1),
        French("fr", 2);

        private String stringValue;
        /**
         * Public, so callers can read the code either directly or through getValue with the same
         * result.
         */
        public int intValue;

        private enCultureId(String toString, int value) {
            stringValue = toString;
            intValue = value;
        }

        @Override
        public String toString() {
            return stringValue;
        }

        public int getValue() {
            return intValue;
    }
}

    /**
     * Uses the same "en" and "fr" labels as enCultureId but numbers from 0, so French is 1 here
     * and 2 in enCultureId. Code that stores or compares numbers must use the enum the number came
     * from.
     */
    public enum enLanguage {
        Ensglish("en", 0),
        French("fr", 1);

        private String stringValue;
        public int intValue;

        private enLanguage(String toString, int value) {
            stringValue = toString;
            intValue = value;
        }

        @Override
        public String toString() {
            return stringValue;
        }

        public int getValue() {
            return intValue;
    }
 }

    /**
     * App-side user groups coded 0 to 2 in declaration order, so getValue() equals ordinal().
     * These numbers line up with the "0", "1" and "2" strings that enUserGroup gives for
     * PremiumCustomer, CompanyCustomer and AgentSubAgentCashier.
     */
    public enum enUserGroupOnApp {
        PremiumCustomer("PremiumCustomer", 0),
        CompanyCustomer("CompanyCustomer", 1),
        AgentSubAgentCashier("AgentSubAgentCashier", 2);

        private String stringValue;
        public int intValue;

        private enUserGroupOnApp(String toString, int value) {
            stringValue = toString;
            intValue = value;
        }

        @Override
        public String toString() {
            return stringValue;
        }

        public int getValue() {
            return intValue;
    }

}

    /**
     * User groups whose only stored value is a numeric string. toString returns that string, so
     * SELECT, PremiumVisaCustomer and PremiumCustomer all print "0", while Admin prints "5".
     */
    public enum enUserGroup {
        SELECT("0"),
        PremiumVisaCustomer("0"),
        PremiumCustomer("0"),
        CompanyCustomer("1"),
        AgentSubAgentCashier("2"),
        BankEmployee("3"),
        Bank("4"),
        Admin("5");

        private String stringValue;
        private int intValue;

        /**
         * Stores only the string; the group number exists here only as text, so callers needing an
         * int would have to parse toString().
         */
        private enUserGroup(String toString) {
            stringValue = toString;
        }

        @Override
        public String toString() {
            return stringValue;
        }

        public int getValue() {
            return intValue;
        }
    }

    /**
     * Two payment steps coded in declaration order: Initialization 0 and Validation 1, so
     * getValue() equals ordinal().
     */
    public enum enPaymentValidationType {
        Initialization("Initialization", 0),
        Validation("Validation", 1);

        private String stringValue;
        public int intValue;

        private enPaymentValidationType(String toString, int value) {
            stringValue = toString;
            intValue = value;
        }

        @Override
        public String toString() {
            return stringValue;
        }

        public int getValue() {
            return intValue;
    }
}

    /**
     * Kinds of form controls. Labels equal the constant names and codes 0 to 3 follow declaration
     * order, so name(), toString() and ordinal() all agree, and valueOf(toString()) returns the
     * same constant.
     */
    public enum enDynamicControTypes {
        EditText("EditText", 0),
        TextView("TextView", 1),
        CheckBox("CheckBox", 2),
        DropDown("DropDown", 3);

        private String stringValue;
        public int intValue;

        private enDynamicControTypes(String toString, int value) {
            stringValue = toString;
            intValue = value;
        }

        @Override
        public String toString() {
            return stringValue;
        }

        public int getValue() {
            return intValue;
    }

}

    /**
     * Service names given as labels that match their constant names one for one, so toString() and
     * name() give the same text. AuthenticateAppUser and UserLogin also appear in
     * enUnSecureServices, so a name can belong to both lists.
     */
    public enum enServicesNotForCashierWCF {
        AuthenticateAppUser("AuthenticateAppUser"),
        Push("Push"),
        AuthenticateLoginCode("AuthenticateLoginCode"),
        ResetPasswordAndExpiryDate("ResetPasswordAndExpiryDate"),
        UpdateUserTerms("UpdateUserTerms"),
        UserLogin("UserLogin"),
        UpdateUserTermAndConditionFlag("UpdateUserTermAndConditionFlag"),
        GetTermsCondtion("GetTermsCondtion");

        private String stringValue;
        private int intValue;

        /**
         * Only the label is stored; the lists are meant to be used by name, since no code is given
         * per constant.
         */
        private enServicesNotForCashierWCF(String toString) {
            stringValue = toString;
        }

        @Override
        public String toString() {
            return stringValue;
        }

        public int getValue() {
            return intValue;
    }
}

    /**
     * Service names listed with labels equal to their constant names, so a service name string can
     * be checked with valueOf, which throws IllegalArgumentException for a name that is not
     * listed, or by comparing against toString().
     */
    public enum enUnSecureServices {
        AuthenticateAppUser("AuthenticateAppUser"),
        FindAgentByLocation("FindAgentByLocation"),
        GetSendMoneyFee("GetSendMoneyFee"),
        GetWithdrawalFee("GetWithdrawalFee"),
        GetBillPaymentFees("GetBillPaymentFees"),
        GetFeeAndConversionRate("GetFeeAndConversionRate"),
        GetSendMoneyFeeAtPC("GetSendMoneyFeeAtPC"),
        FindClosestAgent("FindClosestAgent"),
        GetSendMoneyAtVC("GetSendMoneyAtVC"),
        GetVisaExchangeRates("GetVisaExchangeRates"),
        UploadFile("UploadFile"),
        UploadImageFile("UploadImageFile"),
        GetCustomerByMobNumber("GetCustomerByMobNumber"),
        GetAgentLocationResponse("GetAgentLocationResponse"),
        GetCountriesIsBin("GetCountriesIsBin"),
        GetCurrentDateTime("GetCurrentDateTime"),
        RegisterPartialCustomer("RegisterPartialCustomer"),
        IsUserNameOrEmailAddressAlreadyExist("IsUserNameOrEmailAddressAlreadyExist"),
        VisaCustomerRegistration("VisaCustomerRegistration"),
        CheckCustomerIDNumberOrEmailAddress("CheckCustomerIDNumberOrEmailAddress"),
        LoginFailureActivity("LoginFailureActivity"),
        OkapiServices("OkapiServices"),
        CheckAppVersion("CheckAppVersion"),
        GetServices("GetServices"),
        UserLogin("UserLogin"),
        CountryDirectory("CountryDirectory"),
        GetAllCountriesLookup("GetAllCountriesLookup"),
        GetIntroducer("GetIntroducer"),
        GetBool("GetBool"),
        All("All"),
        Settings("Settings"),
        IsUnique_InAppUser_Username("IsUnique_InAppUser_Username");

        private String stringValue;
        private int intValue;

        private enUnSecureServices(String toString) {
            stringValue = toString;
        }

        @Override
        public String toString() {
            return stringValue;
        }

        public int getValue() {
            return intValue;
    }
}

    /**
     * Search options whose first value is an Android string resource id (an R.string field), so
     * the text comes from the app's resources for the current locale. Codes are 1 and 2.
     */
    public enum enSearchBySwapOwn {
        SenderTransactionNumber(R.string.sender_transaction_number, 1),
        ReceiverTransactionNumber(R.string.receiver_transaction_number, 2);

        /**
         * Holds the resource id despite its name. toString is not overridden here, so printing a
         * constant gives its declared name.
         */
        private int stringValue;
        private int intValue;

        private enSearchBySwapOwn(int toString, int value) {
            stringValue = toString;
            intValue = value;
        }

        public int getValue() {
            return intValue;
    }

        /**
         * Returns the stored R.string id; a caller resolves the text through a Context or
         * Resources.
         */
        public int getResourceId() {
            return stringValue;
    }

}

    /**
     * Search fields with resource-id labels and codes 1 to 6 in declaration order, so each code is
     * ordinal()+1; for example SendingCountry is 5.
     */
    public enum enSearchBy {
        TransactionNumber(R.string.title_limit_window_transaction_number, 1),
        CustomerNumber(R.string.title_own_account_customer_no, 2),
        SenderName(R.string.title_transaction_report_table_sender, 3),
        ReceiverName(R.string.title_transaction_report_table_receiver, 4),
        SendingCountry(R.string.sending_country, 5),
        ReceivingCountry(R.string.receiving_country, 6);

        private int stringValue;
        private int intValue;

        private enSearchBy(int toString, int value) {
            stringValue = toString;
            intValue = value;
        }

        public int getValue() {
            return intValue;
    }

        public int getResourceId() {
            return stringValue;
    }

}

    /**
     * Cities with labels equal to their constant names and codes 1 to 12 in declaration order, so
     * Amman, the twelfth, is 12.
     */
    public enum enCityId {
        Asmara("Asmara", 1),
        Keren("Keren", 2),
        Cairo("Cairo", 3),
        Dubai("Dubai", 4),
        Kampala("Kampala", 5),
        Jubba("Jubba", 6),
        Istanbul("Istanbul", 7),
        Jeddah("Jeddah", 8),
        Riyahd("Riyahd", 9),
        Gaza("Gaza", 10),
        WestBank("WestBank", 11),
        Amman("Amman", 12);

        private String stringValue;
        private int intValue;

        private enCityId(String toString, int value) {
            stringValue = toString;
            intValue = value;
        }

        @Override
        public String toString() {
            return stringValue;
        }

        public int getValue() {
            return intValue;
    }
}

    /**
     * Countries with server-style ids that are not in declaration order: Congo is 48 but comes
     * before Senegal at 38. Finding a constant from an id therefore means scanning values() and
     * comparing getValue(), not indexing by ordinal().
     */
    public enum enCountryId {
        Kenya("Kenya", 1),
        Botswana("Botswana", 2),
        Nigeria("Nigeria", 3),
        Congo("Congo", 48),
        Senegal("Senegal", 38),
        Guinea("Guinea", 24),
        Somalia("Somalia", 41),
        Eritrea("Eritrea", 18),
        Ethiopia("Ethiopia", 20),
        Egypt("Egypt", 16),
        Uganda("Uganda", 46),
        Sudan("Sudan", 136),
        SouthSudan("South Sudan", 137),
        SaudiArabia("Saudi Arabia", 138),
        Turkey("Turkey", 139),
        UnitedArabEmirates("United Arab Emirates", 140),
        Jordan("Jordan", 141),
        Palestin("Palestin", 142),
        Sweden("Sweden", 111),
        Kenya_RemitCore("Kenya_RemitCore", 192),
        Uganda_RemitCore("Uganda_RemitCore", 193);


        private String stringValue;
        private int intValue;

        private enCountryId(String toString, int value) {
            stringValue = toString;
            intValue = value;
        }

        /**
         * Some labels contain a space where the constant name does not: SouthSudan prints "South
         * Sudan" and UnitedArabEmirates prints "United Arab Emirates". For those constants
         * valueOf(toString()) throws IllegalArgumentException.
         */
        @Override
        public String toString() {
            return stringValue;
        }

        public int getValue() {
            return intValue;
    }
}

    /**
     * Countries routed through the Redsea channel, with ids 176 to 190 in declaration order. Every
     * label is the country followed by " Redsea", for example "Belgium Redsea" with code 176.
     */
    public enum enRedseaCountryCode {

        Belgium_Redsea("Belgium Redsea", 176),
        Canada_Redsea("Canada Redsea", 177),
        Egypt_Redsea("Egypt Redsea", 178),
        Eritrea_Redsea("Eritrea Redsea", 179),
        Ethiopia_Redsea("Ethiopia Redsea", 180),
        France_Redsea("France Redsea", 181),
        Germany_Redsea("Germany Redsea", 182),
        Norway_Redsea("Norway Redsea", 183),
        Sudan_Redsea("Sudan Redsea", 184),
        Sweden_Redsea("Sweden Redsea", 185),
        Switzerland_Redsea("Switzerland Redsea", 186),
        Turkey_Redsea("Turkey Redsea", 187),
        Uganda_Redsea("Uganda Redsea", 188),
        UnitedKingdom_Redsea("UnitedKingdom Redsea", 189),
        UnitedStatesOfAmerica_Redsea("UnitedStatesOfAmerica Redsea", 190);


        private String stringValue;
        private int intValue;

        private enRedseaCountryCode(String toString, int value) {
            stringValue = toString;
            intValue = value;
        }

        @Override
        public String toString() {
            return stringValue;
        }

        public int getValue() {
            return intValue;
    }

}

    /**
     * Countries for the Riham channel. Most reuse the ids from enCountryId (Eritrea 18, Sudan 136,
     * Palestin 142), while Kenya_Riham has its own id 175 instead of Kenya's 1.
     */
    public enum enRihamCountryCode {

        Eritrea("Eritrea", 18),
        Ethiopia("Ethiopia", 20),
        Egypt("Egypt", 16),
        Uganda("Uganda", 46),
        Sudan("Sudan", 136),
        SouthSudan("South Sudan", 137),
        SaudiArabia("Saudi Arabia", 138),
        Turkey("Turkey", 139),
        UnitedArabEmirates("United Arab Emirates", 140),
        Jordan("Jordan", 141),
        Palestin("Palestin", 142),
        Kenya_Riham("Kenya_Riham", 175);

        private String stringValue;
        private int intValue;

        private enRihamCountryCode(String toString, int value) {
            stringValue = toString;
            intValue = value;
        }

        @Override
        public String toString() {
            return stringValue;
        }

        public int getValue() {
            return intValue;
    }
}

    /**
     * Ways a receiver gets paid, coded 1 to 11 and then 13 to 15. No constant carries 12, so a
     * search over values() for code 12 finds nothing.
     */
    public enum enReceiveMethod {
        CashPickUp("CashPickUp", 1),
        OkapiWallet("OkapiWallet", 2),
        BankDepositCash("BankDepositCash", 3),
        MobileMoney("MobileMoney", 4),
        TPlus("TPlus", 5),
        BankDepositTawakal("BankDeposit", 6),
        Mpesa("Mpesa", 7),
        CashPickUpTawakal("CashPickUpTawakal", 8),
        MobileMoneyHub2("MobileMoneyHub2", 9),
        CashPickUpRedsea("CashPickUpRedsea", 10),
        BankDepositCashRedsea("BankDepositCashRedsea", 11),
        CashPickUpRemitCore("CashPickUpRemitCore", 13),
        BankDepositCashRemitCore("BankDepositCashRemitCore", 14),
        MobileMoneyRemitCore("MobileMoneyRemitCore", 15);


        private String stringValue;
        private int intValue;

        private enReceiveMethod(String toString, int value) {
            stringValue = toString;
            intValue = value;
        }

        /**
         * Returns the label, which differs from the name for BankDepositTawakal, whose label is
         * "BankDeposit". Parsing that label with valueOf would fail, because no constant is named
         * BankDeposit.
         */
        @Override
        public String toString() {
            return stringValue;
        }

        public int getValue() {
            return intValue;
    }
}

    /**
     * Regional entities coded 1 to 4 in declaration order, with labels equal to the constant
     * names.
     */
    public enum enOkapis {
        Kenya("Kenya", 1),
        Botswana("Botswana", 2),
        Nigeria("Nigeria", 3),
        Europe("Europe", 4);

        private String stringValue;
        private int intValue;

        private enOkapis(String toString, int value) {
            stringValue = toString;
            intValue = value;
        }

        @Override
        public String toString() {
            return stringValue;
        }

        public int getValue() {
            return intValue;
    }
}

    /**
     * User roles coded 0 to 13 in declaration order, so getValue() equals ordinal(); for example
     * CashierAgent is 10. The public intValue can also be read directly.
     */
    public enum enUserTypes {
        Agent("Agent", 0),
        Admin("Admin", 1),
        SupportAdmin("SupportAdmin", 2),
        SuperAdmin("SuperAdmin", 3),
        ReceiverAdmin("ReceiverAdmin", 4),
        ReceiverUser("ReceiverUser", 5),
        VipCustomer("VipCustomer", 6),
        None("None", 7),
        AgentManager("AgentManager", 8),
        ReceiverAgent("ReceiverAgent", 9),
        CashierAgent("CashierAgent", 10),
        CardUser("CardUser", 11),
        ShopUser("ShopUser", 12),
        Company("Company", 13);

        private String stringValue;
        public int intValue;

        private enUserTypes(String toString, int value) {
            stringValue = toString;
            intValue = value;
        }

        @Override
        public String toString() {
            return stringValue;
        }

        public int getValue() {
            return intValue;
    }

}

    /**
     * Request outcomes and steps coded 1 to 14, then 16 for RedirectToTrustPaymentWebsite; no
     * constant uses 15.
     */
    public enum enRequestType {
        Fee("Fee", 1),
        Authenticate("Authenticate", 2),
        AuthenticateSuccess("AuthenticateSuccess", 3),
        AuthenticateFail("AuthenticateFail", 4),
        Execute("Execute", 5),
        ExecuteSuccess("ExecuteSuccess", 6),
        ExecuteFail("ExecuteFail", 7),
        UnexpectedException("UnexpectedException", 8),
        ParametersInvalid("ParametersInvalid", 9),
        UnauthorizedAccess("UnauthorizedAccess", 10),
        AuthorizeService("AuthorizeService", 11),
        AuthorizeServiceWith3ds("AuthorizeServiceWith3ds", 12),
        RedirectToTrustlyWebsite("RedirectToTrustlyWebsite", 13),
        RedirectToEcommpayWebsite("RedirectToEcommpayWebsite", 14),
        RedirectToTrustPaymentWebsite("RedirectToTrustPaymentWebsite", 16);

        private String stringValue;
        public int intValue;

        private enRequestType(String toString, int value) {
            stringValue = toString;
            intValue = value;
        }

        @Override
        public String toString() {
            return stringValue;
        }

        public int getValue() {
            return intValue;
    }

}

    /**
     * Account kinds whose labels are short codes rather than names: PC_wallet prints "PC_W",
     * Agent_wallet "AG_W" and Visa "VISA", with codes 1 to 3.
     */
    public enum enAccountType {
        PC_wallet("PC_W", 1),
        Agent_wallet("AG_W", 2),
        Visa("VISA", 3);

        private String stringValue;
        private int intValue;

        private enAccountType(String toString, int value) {
            stringValue = toString;
            intValue = value;
        }

        @Override
        public String toString() {
            return stringValue;
        }

        public int getValue() {
            return intValue;
    }

}

    /**
     * Transaction service types with server-side ids that are neither contiguous nor sorted:
     * ClaimPayout 132 is listed second, and LoanModule_Repayment 100 comes after ids 118 to 121.
     * Reverse lookup has to scan values() and compare getValue().
     */
    public enum enServiceType {
        Insurance("Insurance", 4),
        ClaimPayout("ClaimPayout", 132),
        QuickPay("QuickPay", 6),
        OkapiSwap("OkapiSwap", 7),
        CollectMoney("CollectMoney", 20),
        SalaryPayout("SalaryPayout", 21),
        LoanPayout("LoanPayout", 22),
        VisaToMyOkapi("VisaToMyOkapi", 33),
        MyOkapiToVisa("MyOkapiToVisa", 34),
        OkapiPayout("OkapiPayout", 36),
        BankFeePayout("BankFeePayout", 46),
        SwapPay("SwapPay", 47),
        ExpressSaving_Deposit("ExpressSaving_Deposit", 49),
        ExpressSaving_Withdraw("ExpressSaving_Withdraw", 50),
        KickBack("KickBack", 51),
        SendMoney("SendMoney", 52),
        OkapiToVisa("OkapiToVisa", 53),
        VisaToVisa("VisaToVisa", 54),
        VisaToOkapi("VisaToOkapi", 55),
        VisaToAgent("VisaToAgent", 56),
        AgentToVisa("AgentToVisa", 57),
        AgentToAgent("AgentToAgent", 58),
        DepositCash("DepositCash", 59),
        WithdrawCash("WithdrawCash", 60),
        AggregateVisaTransfer("AggregateVisaTransfer", 61),
        WalletToCard_International("WalletToCard_International", 62),
        CardToWallet_International("CardToWallet_International", 63),
        CardToCard_International("CardToCard_International", 64),
        CC_To_PC("CC_To_PC", 129),
        SwapNonOkapi("SwapNonOkapi", 65),
        Redeem("Redeem", 66),
        /**
         * These two ids, 70 and 71, are the same ones enMpesaTypes gives its constants of the same
         * names.
         */
        OkapiToMpesa("OkapiToMpesa", 70),
        MpesaToOkapi("MpesaToOkapi", 71),
        EclecticsPay("EclecticsPay", 73),
        CooperativeLoan("CooperativeLoan", 76),
        CooperativeSaving("CooperativeSaving", 77),
        CooperativeLoanRepayment("CooperativeLoanRepayment", 78),
        CooperativeSavingRepayment("CooperativeSavingRepayment", 79),
        OkapiWalletToCustomerWallet_DailyLoan("OkapiWalletToCustomerWallet_DailyLoan", 80),
        DailyLoanRepayment("DailyLoanRepayment", 81),
        VisaToDailyLoan("VisaToDailyLoan", 84),
        DailyLoanToVisa("DailyLoanToVisa", 85),
        WalletToWallet_International("WalletToWallet_International", 87),
        LoanModule_Payout("LoanModule_Payout", 99),
        Okapi_To_APG_Wallet_International("Okapi_To_APG_Wallet_International", 118),
        Okapi_To_APG_Bank_International("Okapi_To_APG_Bank_International", 119),
        Okapi_To_APG_Wallet("Okapi_To_APG_Wallet", 120),
        Okapi_To_APG_Bank("Okapi_To_APG_Bank", 121),
        LoanModule_Repayment("LoanModule_Repayment", 100),
        VISAQRPayments("VISAQRPayments", 137),
        SwapOwn("SwapOwn", 150),
        /**
         * Its label is "CardToCash", not the constant name, so toString() and name() differ for
         * this entry.
         */
        CardToCashEUToDRC("CardToCash", 140),
        TrustlyCashPickup("TrustlyCashPickup", 140),
        TrustlyOkapiWallet("TrustlyOkapiWallet", 141),
        EcommpayCardToCash("EcommpayCardToCash", 142),
        OKapiToMobileMoney("OKapiToMobileMoney", 154),
        MobileMoneyToOkapi("MobileMoneyToOkapi", 155),
        CardToMobileMoney("CardToMobileMoney", 157),
        AccountToMobileMoney("AccountToMobileMoney", 156),
        CardToTPlusWallet("CardToTPlusWallet", 159),
        AccountToTPlusWallet("AccountToTPlusWallet", 158),
        AccountToBankDepositCash_International("AccountToBankDepositCash_International", 160),
        CardToBankDepositCash_International("CardToBankDepositCash_International", 161),
        AccountToBankDeposit_International("AccountToBankDeposit_International", 162),
        CardToBankDeposit_International("CardToBankDeposit_International", 163),
        AccountToCashTawakal_International("AccountToCashTawakal_International", 164),
        CardToCashTawakal_International("CardToCashTawakal_International", 165),
        AccountToMpesaWallet_International("AccountToMpesaWallet_International", 166),
        CardToMpesaWallet_International("CardToMpesaWallet_International", 167),
        AccountToMobileMoneyHub2_International("AccountToMobileMoneyHub2_International", 168),
        CardToMobileMoneyHub2_International("CardToMobileMoneyHub2_International", 169),
        AccountToCashRedsea_International("AccountToCashRedsea_International", 170),
        CardToCashRedsea_International("CardToCashRedsea_International", 171),
        AccountToBankDepositCashRedsea_International("AccountToBankDepositCashRedsea_International", 172),
        CardToBankDepositCashRedsea_International("CardToBankDepositCashRedsea_International", 173),
        AccountToCashRemitCore_International("AccountToCashRemitCore_International", 184),
        CardToCashRemitCore_International("CardToCashRemitCore_International", 185),
        AccountToBankDepositCashRemitCore_International("AccountToBankDepositCashRemitCore_International", 186),
        CardToBankDepositCashRemitCore_International("CardToBankDepositCashRemitCore_International", 187),
        AccountToMobileMoneyRemitCore_International("AccountToMobileMoneyRemitCore_International", 188),
        CardToMobileMoneyRemitCore_International("CardToMobileMoneyRemitCore_International", 189);

        private String stringValue;
        private int intValue;

        private enServiceType(String toString, int value) {
            stringValue = toString;
            intValue = value;
        }

        @Override
        public String toString() {
            return stringValue;
        }

        /**
         * Returns the id from the constant list; for example SendMoney gives 52 and
         * CardToMobileMoneyRemitCore_International gives 189.
         */
        public int getValue() {
            return intValue;
    }

}

    /**
     * Terms-and-conditions categories coded 1 to 3 in declaration order.
     */
    public enum enTACTypes {
        TermsAndConditionIdsOkapiRegistration("TermsAndConditionIdsOkapiRegistration ", 1),
        TermsAndConditionIdsExpressSavingAccount("TermsAndConditionIdsExpressSavingAccount ", 2),
        TermsAndConditionIdsBiometric("TermsAndConditionIdsBiometric ", 3);

        private String stringValue;
        private int intValue;

        private enTACTypes(String toString, int value) {
            stringValue = toString;
            intValue = value;
        }

    @Override
        public String toString() {
            return stringValue;
    }

        public int getValue() {
            return intValue;
    }
}

    /**
     * A two-entry subset of the M-Pesa transfer directions, carrying the same labels and ids as
     * the matching enServiceType constants: OkapiToMpesa 70 and MpesaToOkapi 71.
     */
    public enum enMpesaTypes {
        OkapiToMpesa("OkapiToMpesa", 70),
        MpesaToOkapi("MpesaToOkapi", 71);

        private String stringValue;
        private int intValue;

        private enMpesaTypes(String toString, int value) {
            stringValue = toString;
            intValue = value;
        }

    @Override
    public String toString() {
            return stringValue;
    }

        public int getValue() {
            return intValue;
    }

}

    /**
     * Continents with None at 0 and the rest at 1 to 7, all in declaration order, so getValue()
     * equals ordinal().
     */
    public enum enContinents {
        None("None", 0),
        Africa("Africa", 1),
        Europe("Europe", 2),
        Asia("Asia", 3),
        NorthAmerica("NorthAmerica", 4),
        SouthAmerica("SouthAmerica", 5),
        Antarctica("Antarctica", 6),
        Australia("Australia", 7);

        private String stringValue;
        private int intValue;

        private enContinents(String toString, int value) {
            stringValue = toString;
            intValue = value;
        }

        @Override
        public String toString() {
            return stringValue;
        }

        public int getValue() {
            return intValue;
    }

}

    /**
     * Membership stages coded 1 to 3 in declaration order; Active is 3.
     */
    public enum enMembershipPhase {
        New("New", 1),
        Pending("Pending", 2),
        Active("Active", 3);

        private String stringValue;
        private int intValue;

        private enMembershipPhase(String toString, int value) {
            stringValue = toString;
            intValue = value;
        }

        @Override
        public String toString() {
            return stringValue;
        }

        public int getValue() {
            return intValue;
    }

}

    /**
     * Who verifies a membership, coded 1 to 4 in declaration order; VerificationByBoth is 4.
     */
    public enum enMembershipVerification {
        VerificationNotRequired("VerificationNotRequired", 1),
        VerificationByAgent("VerificationByAgent", 2),
        VerificationByOkapi("VerificationByOkapi", 3),
        VerificationByBoth("VerificationByBoth", 4);

        private String stringValue;
        private int intValue;

        private enMembershipVerification(String toString, int value) {
            stringValue = toString;
            intValue = value;
        }

        @Override
        public String toString() {
            return stringValue;
        }

        public int getValue() {
            return intValue;
    }

}

    /**
     * Payment methods coded 1 to 6 in declaration order, with labels equal to the constant names;
     * for example AccountNo is 4.
     */
    public enum enPaymentTypes {
        Cash("Cash", 1),
        CreditCard("CreditCard", 2),
        CashAndCreditCard("CashAndCreditCard", 3),
        AccountNo("AccountNo", 4),
        CashAndAccount("CashAndAccount", 5),
        Visa("Visa", 6);

        private String stringValue;
        private int intValue;

        private enPaymentTypes(String toString, int value) {
            stringValue = toString;
            intValue = value;
        }

    @Override
    public String toString() {
        return stringValue;
    }

        public int getValue() {
            return intValue;
    }

}

    /**
     * Kinds of input field text coded 0 to 34 in declaration order, so getValue() equals
     * ordinal(); for example Amount is 14 and DestinationPhone is 34.
     */
    public enum enTextType {
        Others("Others", 0),
        BillReferenceNumber("BillReferenceNumber", 1),
        MobileNumber("MobileNumber", 2),
        ElectricityMeterNumber("ElectricityMeterNumber", 3),
        SmartCardNumber("SmartCardNumber", 4),
        AirTelMsidnNumber("AirTelMsidnNumber", 5),
        DstvMeterNumber("DstvMeterNumber", 6),
        EcgMeterNumber("EcgMeterNumber", 7),
        GloMsidnNumber("GloMsidnNumber", 8),
        GoTVAccountNumber("GoTVAccountNumber", 9),
        KweseTVAccountNumber("KweseTVAccountNumber", 10),
        MtnMsidnNumber("MtnMsidnNumber", 11),
        TigoMsidnNumber("TigoMsidnNumber", 12),
        VodafoneMsidnNumber("VodafoneMsidnNumber", 13),
        Amount("Amount", 14),
        PlateNumber("PlateNumber", 15),
        InvoiceNumber("InvoiceNumber", 16),
        LicenceNumber("LicenceNumber", 17),
        NHIFNumber("NHIFNumber", 18),
        AccountNumber("AccountNumber", 19),
        Names("Names", 20),
        ServiceNumber("ServiceNumber", 21),
        Penalty("Penalty", 22),
        CVV("CVV", 23),
        VisaCardNumber("VisaCardNumber", 24),
        Year("Year", 25),
        Month("Month", 26),
        SwapPayNumber("SwapPayNumber", 27),
        Message("Message", 28),
        CardExpiry("CardExpiry", 29),
        DestinationBank("DestinationBank", 30),
        DestinationBankAccountNumber("DestinationBankAccountNumber", 31),
        PagaReferenceNumber("PagaReferenceNumber", 32),
        Email("Email", 33),
        DestinationPhone("DestinationPhone", 34);

        private String stringValue;
        private int intValue;

        private enTextType(String toString, int value) {
            stringValue = toString;
            intValue = value;
        }

        /**
         * Returns the stored label, which for every constant in this enum matches its declared
         * name, so valueOf(toString()) returns the same constant.
         */
        @Override
        public String toString() {
            return stringValue;
    }

        public int getValue() {
            return intValue;
        }

}

}
