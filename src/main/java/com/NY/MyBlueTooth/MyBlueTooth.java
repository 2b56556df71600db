/*
 * Holds process-wide Bluetooth state in static fields: the default adapter, an RFCOMM socket, a
 * list of broadcast receivers and the last failure message. A single receiver,
 * bluetoothBroadcastReceiver, passes each intent it gets on to every receiver in listenerList, in
 * list order. initBlueToothAdapter fetches the default adapter on first use and, if the radio is
 * off, asks it to turn on, reporting the outcome with toasts.
 */
package com.NY.MyBlueTooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import common.util.mystatic;

import java.util.ArrayList;
import java.util.List;

public class MyBlueTooth {
    // 声明一个蓝牙适配器指针，所有对蓝牙的操作都通过这个指针
    public static BluetoothAdapter bluetoothAdapter = null;
    // 声明一个基于rfcomm实现可靠流传输的socket
    public static BluetoothSocket bluetoothSocket = null;
    /**
     * Receivers added here are called by bluetoothBroadcastReceiver in insertion order; the list
     * itself is not a registered receiver.
     */
    public static List<BroadcastReceiver> listenerList = new ArrayList<BroadcastReceiver>();

    // 最后一次的操作的失败原因
    public static String failedReasonOfLastOperaction = "";

    // 创建一个蓝牙广播接收器，把广播转发给所有监听者
    public static BroadcastReceiver bluetoothBroadcastReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Indexes by position and reads size() on each pass, so a receiver added
                    // during dispatch is also called for the same intent.
                    for (int i = 0; i < listenerList.size(); i++) {
                        // Each listener is guarded separately, so one throwing listener shows a
                        // message box and the remaining listeners still get the intent.
                        try {
                            listenerList.get(i).onReceive(context, intent);
                        } catch (Exception ex) {
                            mystatic
                                    .showMessageBox(
                                            context,
                                            "MyBlueTooth onReceive Exception:"
                                                    + ex.getMessage()
                                    );
                        }
                    }
                }
            };

    /**
     * Returns true only when the adapter was off and enable() accepted the request; an adapter
     * already on, turning on, or turning off yields false, as does a device with no Bluetooth
     * adapter.
     */
    public static boolean initBlueToothAdapter(Context context) {
        boolean bRet = false;
        // 获取本地的蓝牙适配器
        if (bluetoothAdapter == null) bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            Toast.makeText(
                    context,
                    "获取BluetoothAdapter失败！",
                    1000
            ).show();
        } else {
            // 获取本地蓝牙信息
            bluetoothAdapter.getAddress();
            bluetoothAdapter.getName();
            int state = bluetoothAdapter.getState();
            // state - The current Bluetooth state.be one of
            // BluetoothAdapter.STATE_OFF,
            // BluetoothAdapter.STATE_TURNING_ON,
            // BluetoothAdapter.STATE_ON,
            // BluetoothAdapter.STATE_TURNING_OFF,

            if (state == BluetoothAdapter.STATE_OFF) {
                // enable() returning true means the request was accepted, not that the radio is
                // already on when this method returns.
                boolean bEnable = bluetoothAdapter.enable();
                if (!bEnable) {
                    Toast.makeText(
                            context,
                            "打开蓝牙失败111！",
                            1000
                    ).show();
                    return bRet;
                } else
                    Toast.makeText(
                            context,
                            "打开蓝牙成功！",
                            1000
                    ).show();
                bRet = true;
            }
        }
        return bRet;
    }
}
