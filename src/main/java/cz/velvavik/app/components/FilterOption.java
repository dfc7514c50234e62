/*
 * Defines case-insensitive ways to test whether an element's toString matches typed text.
 * STARTS_WITH checks a prefix, CONTAINS a substring, and CONTAINS_WORD_STARTS_WITH checks
 * camel-case tokens in order. Each constant stores a function taking (element, input), and filter
 * calls it with the input and element given in the opposite order.
 */
package cz.velvavik.app.components;

import java.util.Locale;
import java.util.function.BiFunction;

import org.apache.commons.lang3.StringUtils;

public enum FilterOption {
    STARTS_WITH((element, written) -> element.toString()
        .toLowerCase(Locale.ROOT).startsWith(written.toLowerCase(Locale.ROOT))),

    CONTAINS
        ((element, written) -> element.toString().toLowerCase(Locale.ROOT).contains(written.toLowerCase(Locale.ROOT))),

    CONTAINS_WORD_STARTS_WITH (getContainsWordStartWithFunction());

    private BiFunction<Object, String, Boolean> filterFunction;

    /**
     * Every input token must be a prefix of an element token at or after the one matched by the
     * previous input token, and the index does not move past a match. For element "FilePicker"
     * with tokens [File, Picker], input "fiPi" matches, input "PiFi" fails, and "FiFi" matches
     * because both tokens match File. Empty input yields no tokens and matches.
     */
    private static BiFunction<Object, String, Boolean> getContainsWordStartWithFunction() {
        return (element, written) -> {
            String[] elementTokens = StringUtils.splitByCharacterTypeCamelCase(element.toString());
            String[] inputTokens = StringUtils.splitByCharacterTypeCamelCase(written);
            int elTokenId = 0;
            for (String inputToken : inputTokens) {
                if (elTokenId >= elementTokens.length) {
                    return false;
                }
                boolean found = false;
                for (; elTokenId < elementTokens.length; elTokenId++) {
                    if (elementTokens[elTokenId]
                            .toLowerCase(Locale.ROOT)
                            .startsWith(inputToken.toLowerCase(Locale.ROOT))) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    return false;
                }
            }
            return true;
        };
    }

    FilterOption(BiFunction<Object, String, Boolean> biFunction) {
        this.filterFunction = biFunction;
    }

    public boolean filter(String input, Object element) {
        return filterFunction.apply(element, input);
    }

}
