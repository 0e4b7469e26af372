/*
 * Backs a spinner whose first row names the option, so row numbers run one ahead of value indexes;
 * getValue and getPosition convert between them.
 */
package net.melrelia.android.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.Arrays;

/**
 * An option's values for a spinner. Row 0 is a prompt that names the option; rows 1 onward are
 * the values.
 */
public class OptionSpinnerAdapter extends ArrayAdapter<String> {

    public OptionSpinnerAdapter(Context context) {
        super(context, android.R.layout.simple_spinner_item);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Replaces every row, so the prompt is row 0 again after each call.
     */
    public void setOptions(String name, String[] values) {
        clear();
        add(name);
        addAll(Arrays.asList(values));
    }

    /**
     * The value in the row, or null for the prompt.
     */
    public String getValue(int row) {
        return row == 0 ? null : getItem(row);
    }

    /**
     * The value's index among the values, not its row.
     */
    @Override
    public int getPosition(String value) {
        // Shifts the row back by one: for values S, M, L, "M" sits at row 2 and returns 1.
        return super.getPosition(value) - 1;
    }
}
