/*
 * Holds the inputs for BtSearachDeviceSysIdThread: the device bean that gives the address and
 * receives the found system id, the listener for progress and completion, the adapter used to
 * reach the device, and the socket slot the thread fills and clears.
 */
package com.NY.BackGroundWork.BlueTooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import com.NY.entity.DeviceInforBean;

import me.basic.ISearchBtThreadSimpleListener;

/*
专门用作要传递到后台线程执行的参数
 */
public class BtSearachDeviceSysIdThreadPara {
    //设备信息
    public DeviceInforBean deviceInforBean;
    //监听器
    public ISearchBtThreadSimpleListener listener=null;

    public BluetoothAdapter bluetoothAdapter=null;
    /**
     * Overwritten by the search thread with the socket it opens, and set back to null when the
     * search ends.
     */
    public BluetoothSocket bluetoothSocket=null;

    public BtSearachDeviceSysIdThreadPara(DeviceInforBean deviceInforBean, ISearchBtThreadSimpleListener listener,
                                          BluetoothAdapter bluetoothAdapter, BluetoothSocket bluetoothSocket){
        this.deviceInforBean=deviceInforBean;
        this.listener=listener;
        this.bluetoothAdapter=bluetoothAdapter;
        this.bluetoothSocket=bluetoothSocket;
    }

}
