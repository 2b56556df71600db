/*
 * Base for one parameter row tied to an edit box, one or two spinners, or two check fields held as
 * EditText. Subclasses put received int data into the controls, write outgoing frame bytes and
 * list related bit indices. getMy_UiData2ReqBytes_and_respBytesWant builds a request in a fixed
 * order: it makes a protocol buffer from the custom code and the current device's sys_id, lets the
 * subclass fill payload and expected response, then adds verify bytes. The type value picks the
 * layout resource for the row.
 */
package com.NY.entity;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.NY.Protocol;
import com.NY.R;
import com.NY.appConst;

import common.util.myutil;

/*
参数设置项的界面对象，管理其编辑框、下拉框等控件，并按类型选择对应的xml布局。
*/
public abstract class ParaSetItemBean {
    /**
     * These values are also indexes into the layout array in getUiXmlFileId, so their order must
     * match that array.
     */
    public static final int TYPE_EDITBOX = 0;
    public static final int TYPE_SPINNER_SHORT = 1;
    public static final int TYPE_SPINNER_LONG = 2;
    public static final int TYPE_2SPINNERS = 3;
    public static final int TYPE_2CHECKS = 4;
    /**
     * Public with no setter; view code assigns it directly.
     */
    public TextView tv_label;
    private String labelText1 = "";
    private String labelText2 = "";
    private String unitText = "";
    private EditText editBox = null;

    private Spinner spinner1 = null;

    private Spinner spinner2 = null;
    private EditText checkBox1 = null;
    private EditText checkBox2 = null;
    private int type;


    /**
     * The one-argument form always means TYPE_2SPINNERS and the two-argument form TYPE_2CHECKS;
     * only the three-argument form takes a type, and an out-of-range value there makes
     * getUiXmlFileId return 0.
     */
    public ParaSetItemBean(String labelText1) {
        this.labelText1 = labelText1;
        type = TYPE_2SPINNERS;
    }


    public ParaSetItemBean(String labelText1, String labelText2) {
        this.labelText1 = labelText1;
        this.labelText2 = labelText2;
        type = TYPE_2CHECKS;
    }

    public ParaSetItemBean(String labelText1, String unitText, int type) {
        this.labelText1 = labelText1;
        this.unitText = unitText;
        this.type = type;
    }

    public abstract void initDefaultValue();

    public abstract void fillComdataToUiData(int[] dataReceived, int iNumber1Or2);


    public abstract ParaSetItemBean fillTotalSet2ComData(byte[] dataToRequest, int iNumber1Or2);

    public abstract int[] getRelatedTotalSetBitIndex();

    /**
     * Needs appConst.currentDeviceInforBean to be set. Verify bytes are filled last, after the
     * subclass has written its data, so new payload steps belong inside
     * fillMy_UiData2ReqBytes_and_respBytesWant.
     */
    public CommunicationObject getMy_UiData2ReqBytes_and_respBytesWant() {
        CommunicationObject item = new CommunicationObject();
        item.requestBytes = Protocol.newProtocolDataBuffer(appConst.softPara.getCustomCodeInt(), appConst.currentDeviceInforBean.getSys_id(), 0);
        fillMy_UiData2ReqBytes_and_respBytesWant(item);
        Protocol.fillVerifyBytes(item.requestBytes);
        return item;
    }

    protected abstract void fillMy_UiData2ReqBytes_and_respBytesWant(CommunicationObject item);

    /**
     * Looks up the layout by type as an index, e.g. type 3 gives item_2spinners_show; a type of -1
     * or 5 returns 0 instead of throwing.
     */
    public int getUiXmlFileId() {
        int[] itemXmlIdArray = {
                R.layout.item_edit_show,
                R.layout.item_spinner_show,
                R.layout.item_spinner_long_show,
                R.layout.item_2spinners_show,
                R.layout.item_2checks_show,

        };
        return type >= 0 && type < itemXmlIdArray.length ? itemXmlIdArray[type] : 0;
    }


    public String getLabelText1() {
        return labelText1;
    }

    public void setLabelText1(String labelText1) {
        this.labelText1 = labelText1;
    }

    public String getLabelText2() {
        return labelText2;
    }

    public void setLabelText2(String labelText2) {
        this.labelText2 = labelText2;
    }

    public EditText getEditBox() {
        return editBox;
    }

    public void setEditBoxVule(double dValue, int afterDotNumberCnt) {
        setEditBoxDoubleVaule(dValue, afterDotNumberCnt);

    }

    /**
     * Throws if setEditBox was not called first; the text is built by myutil.double2Str with the
     * given digit count.
     */
    public void setEditBoxDoubleVaule(double dValue, int afterDotNumberCnt) {
        editBox.setText(myutil.double2Str(dValue, afterDotNumberCnt));
    }

    public void setEditBoxIntVaule(int iValue) {
        editBox.setText("" + iValue);
    }


    /**
     * Parses the text as a double and truncates ten times it toward zero, e.g. "12.37" gives 123
     * and "0.05" gives 0. Empty or unparsable text, or an unbound edit box, gives -1, the same as
     * a typed "-0.1".
     */
    public int getEditBoxValueM10() {
        int r = -1;
        try {
            double d = Double.valueOf(getEditBox().getText().toString());
            r = (int) (d * 10);
        } catch (Exception ex) {
        }
        return r;
    }

    public void setEditBox(EditText editBox) {
        this.editBox = editBox;
    }

    public Spinner getSpinner1() {
        return spinner1;
    }

    public void setSpinner1(Spinner spinner1) {
        this.spinner1 = spinner1;
    }

    public void setSpinner1SelPostion(int pos) {
        spinner1.setSelection(pos, true);
    }

    /**
     * Compares the decimal form of iValue with each item's toString and selects the first match,
     * so 5 matches "5" but not "05" or "5.0"; with no match the selection is left unchanged.
     */
    public void setSpinner1SelValue(int iValue) {
        int cnt = spinner1.getCount();
        for (int i = 0; i < cnt; i++) {
            String strItemValue = spinner1.getItemAtPosition(i).toString();
            if (("" + iValue).equals(strItemValue)) {
                spinner1.setSelection(i, true);
                break;
            }
        }
    }

    /**
     * A null value is ignored; otherwise this matches exact item text, as the int version does.
     */
    public void setSpinner1SelValue(String strValue) {
        if (strValue != null) {
            int cnt = spinner1.getCount();
            String strItemValue;
            for (int i = 0; i < cnt; i++) {
                strItemValue = spinner1.getItemAtPosition(i).toString();
                if (strValue.equals(strItemValue)) {
                    spinner1.setSelection(i, true);
                    break;
                }
            }
        }
    }

    public int getSpinner1SelPosition() {
        return spinner1.getSelectedItemPosition();
    }

    public String getSpinner1SelText() {
        // Throws if nothing is selected, because getSelectedItem returns null; only the int
        // getters catch that.
        String strValue = spinner1.getSelectedItem().toString();
        return strValue;
    }

    /**
     * Returns -1 when the selected text is not an integer or nothing is selected, e.g. "9600"
     * gives 9600 and "auto" gives -1.
     */
    public int getSpinner1SelIntValue() {
        int r = -1;
        try {
            String strValue = getSpinner1SelText();
            r = Integer.parseInt(strValue);

        } catch (Exception e) {
        }
        return r;
    }

    public Spinner getSpinner2() {
        return spinner2;
    }

    public void setSpinner2(Spinner spinner2) {
        this.spinner2 = spinner2;
    }

    public void setSpinner2SelPostion(int pos) {
        spinner2.setSelection(pos, true);
    }

    /**
     * Same matching rule as setSpinner1SelValue(int), applied to the second spinner.
     */
    public void setSpinner2SelValue(int iValue) {
        int cnt = spinner2.getCount();
        for (int i = 0; i < cnt; i++) {
            String strItemValue = spinner2.getItemAtPosition(i).toString();
            if (("" + iValue).equals(strItemValue)) {
                spinner2.setSelection(i, true);
                break;
            }
        }
    }

    public int getSpinner2SelPosition() {
        return spinner2.getSelectedItemPosition();
    }

    public String getSpinner2SelText() {
        String strValue = spinner2.getSelectedItem().toString();
        return strValue;
    }

    public int getSpinner2SelIntValue() {
        int r = -1;
        try {
            String strValue = getSpinner2SelText();
            r = Integer.parseInt(strValue);

        } catch (Exception e) {
        }
        return r;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUnitText() {
        return unitText;
    }

    public void setUnitText(String unitText) {
        this.unitText = unitText;
    }

    public EditText getCheckBox1() {
        return checkBox1;
    }

    public void setCheckBox1(EditText checkBox1) {
        this.checkBox1 = checkBox1;
    }

    public EditText getCheckBox2() {
        return checkBox2;
    }

    public void setCheckBox2(EditText checkBox2) {
        this.checkBox2 = checkBox2;
    }


}
