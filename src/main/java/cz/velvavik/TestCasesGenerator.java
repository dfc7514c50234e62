/*
 * Prints every pattern of null and kept values over a fixed list of eight strings, as Java
 * array-literal rows. testCases recurses once per value, branching on null or the value itself,
 * which yields 2^n cases, 256 here. generateTestCases and generateCombinations build null patterns
 * a different way and are not called by main.
 */
package cz.velvavik;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class TestCasesGenerator {
    public static void main(String[] args) {
        List<String> values = Arrays.asList("EUR", "GBP", "TD_EDIT", "DKK", "datVystEdit", "JPY", "11", "2");
        ArrayList<List<String>> allCases = new ArrayList<>();
        testCases(values, new ArrayList<>(), allCases);

        System.out.println("Test cases:");
        for (List<String> testCase : allCases) {
            // Each row prints like { null, "GBP", ... }, with nulls unquoted so the output can be
            // pasted into an array initializer.
            System.out.println("{ " + testCase.stream().map(s -> s == null ? "null" : "\"" + s + "\"").collect(Collectors.joining(", ")) + " },");
        }
    }

    private static void testCases(List<String> values, List<String> testCase, List<List<String>> allCases) {
        // All values have been decided, so the finished pattern is recorded.
        if (values.isEmpty()) {
            allCases.add(testCase);
        } else {
            // Fresh copies keep the two branches from sharing and changing the same lists.
            List<String> copyValues = new ArrayList<>(values);
            String removed = copyValues.remove(0);
            List<String> copyCase = new ArrayList<>(testCase);
            List<String> copyCase2 = new ArrayList<>(testCase);
            copyCase.add(null);
            copyCase2.add(removed);
            // The null branch runs first, so the first case is all nulls and the last keeps every
            // value.
            testCases(copyValues, copyCase, allCases);
            testCases(copyValues, copyCase2, allCases);
        }
    }

    public static List<List<String>> generateTestCases(List<String> values) {
        List<List<String>> testCases = new ArrayList<>();

        // Generate test cases where exactly one value is null
        for (int i = 0; i < values.size(); i++) {
            // Yields one case per index, for example 8 cases for 8 values.
            List<String> testCase = new ArrayList<>(values);
            testCase.set(i, null);
            testCases.add(testCase);
        }

        // Generate test cases where groups of values (up to all of them) are null
        for (int i = 1; i < values.size(); i++) {
            // i runs from 1 to size-1, and each index group returned for i becomes one case with
            // those positions set to null.
            List<List<Integer>> combinations = generateCombinations(values.size(), i);
            for (List<Integer> combination : combinations) {
                List<String> testCase = new ArrayList<>(values);
                for (int index : combination) {
                    testCase.set(index, null);
                }
                testCases.add(testCase);
            }
        }

        return testCases;
    }

    /**
     * Splits indices 0..n-1 into groups by remainder modulo k. For example, n=5 and k=2 give
     * [0,2,4] and [1,3]. k=0 throws ArithmeticException.
     */
    public static List<List<Integer>> generateCombinations(int n, int k) {
        return IntStream.range(0, n)
            .boxed()
            .collect(Collectors.groupingBy(i -> i % k))
            .values()
            .stream()
            .map(list -> list.stream().mapToInt(i -> i).toArray())
            .map(array -> IntStream.of(array).boxed().collect(Collectors.toList()))
            .collect(Collectors.toList());
    }
}
