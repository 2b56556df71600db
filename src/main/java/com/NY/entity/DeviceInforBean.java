/*
 * Plain holder for one found device: whether it is Bluetooth, its bond state, name, connection
 * password and address, a sys_id, the reason a sys_id search failed, and an extra display name.
 * The setters store values as given with no checks. Until set, the bond state is -1, the reason
 * and extra name are empty strings, and the other fields keep Java defaults (null, 0, false).
 */
package com.NY.entity;

public class DeviceInforBean {
    private boolean isBlueTooth;
    /*
        蓝牙配对状态，取值为 BluetoothDevice#BOND_NONE(10)、
        BluetoothDevice#BOND_BONDING(11)、BluetoothDevice#BOND_BONDED(12)，初始为 -1
     * */
    private int BondStateOfBluetooth = -1;

    private String blueBoothName;
    private String blueBoothCoonectPasswodd;
    private String address;

    /**
     * Defaults to 0 until setSys_id is called; ParaSetItemBean puts the current device's value
     * into each request frame it builds.
     */
    private int sys_id;
    private String resaonSearchSysIdFailed = "";

    public String getExtraName() {
        return extraName;
    }

    public void setExtraName(String extraName) {
        this.extraName = extraName;
    }

    /**
     * Starts as an empty string, so getExtraName returns null only if null is passed to the
     * setter.
     */
    private String extraName = "";

    public String getResaonSearchSysIdFailed() {
        return resaonSearchSysIdFailed;
    }

    public void setResaonSearchSysIdFailed(String resaonSearchSysIdFailed) {
        this.resaonSearchSysIdFailed = resaonSearchSysIdFailed;
    }


    public boolean isBlueTooth() {
        return isBlueTooth;
    }

    public int getBondStateOfBluetooth() {
        return BondStateOfBluetooth;
    }

    public void setBondStateOfBluetooth(int bondStateOfBluetooth) {
        BondStateOfBluetooth = bondStateOfBluetooth;
    }

    public void setBlueTooth(boolean blueTooth) {
        isBlueTooth = blueTooth;
    }

    public String getBlueBoothName() {
        return blueBoothName;
    }

    public void setBlueBoothName(String blueBoothName) {
        this.blueBoothName = blueBoothName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBlueBoothCoonectPasswodd() {
        return blueBoothCoonectPasswodd;
    }

    public void setBlueBoothCoonectPasswodd(String blueBoothCoonectPasswodd) {
        this.blueBoothCoonectPasswodd = blueBoothCoonectPasswodd;
    }

    public int getSys_id() {
        return sys_id;
    }

    public void setSys_id(int sys_id) {
        this.sys_id = sys_id;
    }

}
