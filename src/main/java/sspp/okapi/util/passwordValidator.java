package sspp.okapi.util;

import java.util.regex.Pattern;

/**
 * The password rule of er_password_requirements: at least 8 characters, with an upper-case
 * letter, a lower-case letter, a digit and a special character, and no spaces.
 */
public class passwordValidator {
    /**
     * Each lookahead requires one class. "Special" is anything but a letter, digit or whitespace.
     * \S{8,} bars spaces, so "Pass@1234" passes.
     */
    private static final Pattern RULE = Pattern.compile("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[^A-Za-z\\d\\s])\\S{8,}$");

    public boolean validate(String password) {
        return password != null && RULE.matcher(password).matches();
    }
}
