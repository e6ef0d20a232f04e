package sspp.okapi.util;

/**
 * Card number checks: 12 to 19 digits passing the Luhn check.
 */
public class VisaValidator {
    /**
     * Type 0 accepts only Visa numbers; any other type accepts any valid card number.
     */
    public static boolean validate(String number, byte type) {
        if (number == null || !number.matches("\\d{12,19}")) return false;
        int sum = 0;
        for (int i = number.length() - 1, k = 0; i >= 0; i--, k++) {
            int d = number.charAt(i) - '0';
            // Luhn check: every second digit from the right is doubled, minus 9 when over 9. E.g.
            // 8 becomes 16, then 7.
            if (k % 2 == 1 && (d *= 2) > 9) d -= 9;
            sum += d;
        }
        // Visa means a leading 4 and 13, 16 or 19 digits.
        return sum % 10 == 0 && (type != 0 || number.charAt(0) == '4' && (number.length() == 13 || number.length() == 16 || number.length() == 19));
    }
}
