/*
 * Stand-in for the host GIS SDK (com.torrerio.data): only the members the library calls.
 */
package com.torrerio.data;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A query: an attribute filter of comparisons ("FrameID=25", "Name='lane1'") joined by AND / OR.
 */
public class QueryParameter {

    private static final Pattern COMPARISON = Pattern.compile("\\s*(\\w+)\\s*(<>|!=|>=|<=|=|>|<)\\s*(.+?)\\s*");

    private String attributeFilter = "";

    private CursorType cursorType = CursorType.DYNAMIC;

    private boolean hasGeometry = true;

    private String[] resultFields = new String[]{"*"};

    public void setAttributeFilter(String attributeFilter) {
        this.attributeFilter = attributeFilter;
    }

    public void setCursorType(CursorType cursorType) {
        this.cursorType = cursorType;
    }

    public void setHasGeometry(boolean hasGeometry) {
        this.hasGeometry = hasGeometry;
    }

    public void setResultFields(String[] resultFields) {
        this.resultFields = resultFields;
    }

    boolean matches(Map<String, Object> fields) {
        if (attributeFilter == null || attributeFilter.trim().isEmpty()) {
            return true;
        }
        for (String alternative : attributeFilter.split("(?i)\\s+or\\s+")) {
            boolean all = true;
            for (String comparison : alternative.split("(?i)\\s+and\\s+")) {
                all &= compare(comparison, fields);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    private static boolean compare(String comparison, Map<String, Object> fields) {
        Matcher matcher = COMPARISON.matcher(comparison);
        if (!matcher.matches()) {
            throw new IllegalArgumentException("Unsupported filter: " + comparison);
        }
        Object value = null;
        for (Map.Entry<String, Object> entry : fields.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(matcher.group(1))) {
                value = entry.getValue();
            }
        }
        if (value == null) {
            return false;
        }
        String operand = matcher.group(3);
        int order;
        if (operand.startsWith("'") && operand.endsWith("'")) {
            order = value.toString().compareTo(operand.substring(1, operand.length() - 1));
        } else {
            order = Double.compare(Double.parseDouble(value.toString()), Double.parseDouble(operand));
        }
        switch (matcher.group(2)) {
            case "=":
                return order == 0;
            case "<>":
            case "!=":
                return order != 0;
            case ">":
                return order > 0;
            case "<":
                return order < 0;
            case ">=":
                return order >= 0;
            default:
                return order <= 0;
        }
    }
}
