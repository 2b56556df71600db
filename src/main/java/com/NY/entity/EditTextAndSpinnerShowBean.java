/*
 * Describes one editable row with a label, an initial value text and a unit, plus the EditText or
 * Spinner that view code attaches later through setters. isSpinner tells which of the two controls
 * applies, and isSpinnerLong marks the long spinner form. The constructors differ only in how many
 * of these fields they set; anything left out keeps its default (empty text, false flags, null
 * controls).
 */
package com.NY.entity;

import android.widget.EditText;
import android.widget.Spinner;

public class EditTextAndSpinnerShowBean {
    private String labelText = "";
    private String valueText = "";
    private String unitText = "";
    /**
     * Both control references stay null until a setter binds them, so callers must check the
     * matching flag and bind the control before use.
     */
    private EditText EditTextValue = null;
    private Spinner spinnerValue = null;
    private boolean isSpinner = false;
    private boolean isSpinnerLong = false;

    /**
     * Leaves valueText empty and both spinner flags false, which makes this an edit-box row.
     */
    public EditTextAndSpinnerShowBean(String labelText, String unitText) {
        this.labelText = labelText;
        this.unitText = unitText;
    }

    public EditTextAndSpinnerShowBean(String labelText, String valueText, String unitText, boolean isSpinner) {
        this.labelText = labelText;
        this.valueText = valueText;
        this.unitText = unitText;
        this.isSpinner = isSpinner;
    }

    /**
     * isSpinnerLong is stored even when isSpinner is false; nothing here checks that the two flags
     * agree.
     */
    public EditTextAndSpinnerShowBean(String labelText, String valueText, String unitText, boolean isSpinner, boolean isSpinnerLong) {
        this.labelText = labelText;
        this.valueText = valueText;
        this.unitText = unitText;
        this.isSpinner = isSpinner;
        this.isSpinnerLong = isSpinnerLong;
    }

    public boolean isSpinner() {
        return isSpinner;
    }

    public void setSpinner(boolean spinner) {
        isSpinner = spinner;
    }

    public boolean isSpinnerLong() {
        return isSpinnerLong;
    }

    public void setSpinnerLong(boolean spinnerLong) {
        isSpinnerLong = spinnerLong;
    }

    public String getLabelText() {
        return labelText;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    public String getValueText() {
        return valueText;
    }

    public void setValueText(String valueText) {
        this.valueText = valueText;
    }

    public String getUnitText() {
        return unitText;
    }

    public void setUnitText(String unitText) {
        this.unitText = unitText;
    }

    public EditText getEditTextValue() {
        return EditTextValue;
    }

    public void setEditTextValue(EditText editTextValue) {
        EditTextValue = editTextValue;
    }

    public Spinner getSpinnerValue() {
        return spinnerValue;
    }

    public void setSpinnerValue(Spinner spinnerValue) {
        this.spinnerValue = spinnerValue;
    }

}
