/*
 * Read-only display row: a label, a value text, a unit, and the TextView that shows the value once
 * bound. The setValue overloads write only into that TextView, not into valueText, and do nothing
 * while no TextView is bound. The double overloads use DecimalFormat patterns with a fixed number
 * of decimals and default half-even rounding, then add a "0" when the result starts with ".".
 */
package com.NY.entity;

import android.widget.TextView;

import java.text.DecimalFormat;

public class StateShowBean {
    private String labelText = "";
    private String valueText = "";
    private String unitText = "";
    private TextView tvValue = null;

    public StateShowBean(String labelText, String unitText) {
        this.labelText = labelText;
        this.unitText = unitText;
    }

    public StateShowBean(String labelText, String valueText, String unitText) {
        this.labelText = labelText;
        this.valueText = valueText;
        this.unitText = unitText;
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

    public TextView getTvValue() {
        return tvValue;
    }

    public void setTvValue(TextView tv) {
        tvValue = tv;
    }

    public void setValue(String v) {
        if (tvValue != null) tvValue.setText(v);
    }

    public void setValue(int v) {
        if (tvValue != null) tvValue.setText("" + v);
    }

    /**
     * For example 3.14159 gives "3.1", while 0.46 formats as ".5" and becomes "0.5".
     */
    public void setValue(double v)//保留一位小数
    {
        if (tvValue != null) {
            String s = new DecimalFormat("#.0").format(v);
            if (s.startsWith("."))
                s = "0" + s;
            tvValue.setText(s);
        }
    }

    /**
     * For example 0.046 formats as ".05" and becomes "0.05"; 2 gives "2.00".
     */
    public void setValue2(double v)//保留2位小数
    {
        if (tvValue != null) {
            String s = new DecimalFormat("#.00").format(v);
            if (s.startsWith("."))
                s = "0" + s;
            tvValue.setText(s);
        }
    }

    /**
     * For example 2 gives "2.000" and 0.0004 gives "0.000".
     */
    public void setValue3(double v)//保留3位小数
    {
        if (tvValue != null) {
            String s = new DecimalFormat("#.000").format(v);
            if (s.startsWith("."))
                s = "0" + s;
            tvValue.setText(s);
        }
    }

    /**
     * For example 0.0000004 formats as ".000000" and becomes "0.000000".
     */
    public void setValue6(double v)//保留6位小数
    {
        if (tvValue != null) {
            String s = new DecimalFormat("#.000000").format(v);
            if (s.startsWith("."))
                s = "0" + s;
            tvValue.setText(s);
        }
    }
}
