/*
 * Checks the printed output of TestCasesGenerator and its two helpers against exact results.
 */
package cz.velvavik;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class TestCasesGeneratorTest {

    @Test
    void mainPrintsEveryNullValueCaseAllNullFirst() {
        String output = Support.standardOutput(() -> TestCasesGenerator.main(new String[0]));

        // Only lines starting with { count as cases, so any other printed text is ignored.
        List<String> cases = Arrays.stream(output.split("\n")).filter(line -> line.startsWith("{")).collect(Collectors.toList());
        // 256 is 2 to the 8th, one case for each choice of null or value across eight places.
        assertEquals(256, cases.size());
        assertEquals("{ null, null, null, null, null, null, null, null },", cases.get(0));
        // The second case differs from the first only in the last place, as in binary counting
        // where the last place is the lowest.
        assertEquals("{ null, null, null, null, null, null, null, \"2\" },", cases.get(1));
        assertEquals("{ \"EUR\", \"GBP\", \"TD_EDIT\", \"DKK\", \"datVystEdit\", \"JPY\", \"11\", \"2\" },", cases.get(255));
    }

    @Test
    void generatedCasesNullOneValueThenEachGroup() {
        // The indices 0 to 7 are dealt in turn into 3 groups: 0, 3, 6, then 1, 4, 7, then 2, 5.
        assertEquals(Arrays.asList(Arrays.asList(0, 3, 6), Arrays.asList(1, 4, 7), Arrays.asList(2, 5)),
            TestCasesGenerator.generateCombinations(8, 3));
        // For a, b, c the cases are each value nulled alone, then all three null, and the last two
        // null the index groups 0 and 2, then 1.
        assertEquals(Arrays.asList(
                Arrays.asList(null, "b", "c"), Arrays.asList("a", null, "c"), Arrays.asList("a", "b", null),
                Arrays.asList(null, null, null),
                Arrays.asList(null, "b", null), Arrays.asList("a", null, "c")),
            TestCasesGenerator.generateTestCases(Arrays.asList("a", "b", "c")));
    }
}
