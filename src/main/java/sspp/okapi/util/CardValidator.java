package sspp.okapi.util;

/**
 * Tells the card scheme from the number's prefix and length; a number that is not a valid card
 * number is OTHER.
 */
public class CardValidator {
    public static int getCardType(String number) {
        // Spaces and hyphens are removed first, so "4111 1111-1111 1111" is checked as 16 digits.
        if (number != null) number = number.replaceAll("[\\s-]", "");
        if (!VisaValidator.validate(number, (byte) 1)) return Constants.enCardType.OTHER.getValue();
        int len = number.length();
        // The check above guarantees 12 to 19 digits, so both prefixes parse.
        int p2 = Integer.parseInt(number.substring(0, 2)), p4 = Integer.parseInt(number.substring(0, 4));
        if (VisaValidator.validate(number, (byte) 0)) return Constants.enCardType.VISA.getValue();
        // Mastercard needs 16 digits with prefix 51 to 55, or 2221 to 2720.
        if (len == 16 && (p2 >= 51 && p2 <= 55 || p4 >= 2221 && p4 <= 2720)) return Constants.enCardType.MASTER.getValue();
        if (len == 15 && (p2 == 34 || p2 == 37)) return Constants.enCardType.AMERCIAN_EXPRESS.getValue();
        // Maestro is matched by prefix alone, at any valid length.
        if (p2 == 50 || p2 >= 56 && p2 <= 69) return Constants.enCardType.Maestro.getValue();
        return Constants.enCardType.OTHER.getValue();
    }
}
