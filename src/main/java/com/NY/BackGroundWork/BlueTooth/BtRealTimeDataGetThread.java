/*
 * Polls a Bluetooth device for one frame of live data on each call of runFuncBody. It reuses or
 * opens an RFCOMM socket held in the shared parameter object, sends a request built from the
 * custom code, the current device's system id and the command, then reads a 35-byte reply. Valid
 * replies go to the listener through onThreadProgressChange, while invalid replies and exceptions
 * go out as messages and raise a failure counter. Once the monitor is no longer wanted to run, by
 * request or after ten consecutive failures, the socket is closed and cleared.
 */
package com.NY.BackGroundWork.BlueTooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.NY.BackGroundWork.CustomThreadForNy;
import com.NY.BackGroundWork.RealTimeDataGetThreadPata;
import com.NY.BackGroundWork.ResultObject;
import com.NY.Protocol;
import com.NY.appConst;

import common.util.myutil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import me.basic.CustomDataInputStream;
import me.basic.CustomDataOutputStream;

/*
蓝牙实时数据获取线程
 */
public class BtRealTimeDataGetThread extends CustomThreadForNy {
    /**
     * Shared with the caller through getPara. Its bluetoothSocket survives between calls, so a
     * connection made once is reused until an error or a stop clears it.
     */
    private RealTimeDataGetThreadPata para = null;

    public BtRealTimeDataGetThread(RealTimeDataGetThreadPata para) {
        this.para = para;
    }

    public RealTimeDataGetThreadPata getPara() {
        return para;
    }

    //记录异常次数，当达到一定次数（目前是10次的话，就结束监控）
    private int errorCnt = 0;
    //请求x=5的bit值
    private byte x5 = 0;

    @Override
    public void runFuncBody() {
        //停止蓝牙扫描
        para.bluetoothAdapter.cancelDiscovery();

        //通过地址获取蓝牙设备
        BluetoothDevice btDev = para.bluetoothAdapter.getRemoteDevice(para.deviceInforBean.getAddress());
        // Milliseconds allowed for both the write and the 35-byte read.
        int timeOut = 5000;
        try {

            //没有socket时才新建并连接
            if (para.bluetoothSocket==null) {
                //通过反射调用createRfcommSocket创建socket
                para.bluetoothSocket = (BluetoothSocket) btDev.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(btDev, new Object[]{1});

                //建立连接
                para.bluetoothSocket.connect();
            }

            //通过socket连接获取输出流、输入流
            OutputStream outputStream = para.bluetoothSocket.getOutputStream();
            InputStream inputStream = para.bluetoothSocket.getInputStream();

            //封装为我们自定义的输入流、输出流
            CustomDataOutputStream customDataOutputStream = new CustomDataOutputStream(new DataOutputStream(outputStream));
            CustomDataInputStream customDataInputStream = new CustomDataInputStream(new DataInputStream(inputStream));

            // Byte 5 is overwritten after the frame is built, and fillVerifyBytes runs only after
            // that, so it sees the frame as it is sent.
            byte[] bytesToSend = newProtocolDataBuffer(para.getCustomCode(), appConst.currentDeviceInforBean.getSys_id(), para.getCommand());
            //在发送前要将x值给赋予，每次减发送，x就自动变化一下
            bytesToSend[5] = x5;
            fillVerifyBytes(bytesToSend);
            customDataOutputStream.write(bytesToSend, timeOut);
            customDataOutputStream.flush();

            byte[] bytesToReceive = new byte[35];

            receiveDataWithSpecialLen2(customDataInputStream, bytesToReceive, timeOut);

            ResultObject r = Protocol.isReceivedDataValid(bytesToReceive, 35);

            //如果响应有效，就交给监听器处理
            if (r.isValid) {
                // Only consecutive failures count: a valid reply resets the counter, so nine
                // failures followed by one success start the count again from zero.
                errorCnt = 0;
                if (para.getThreadProcessListener() != null) {
                    para.getThreadProcessListener().onThreadProgressChange(this, bytesToReceive);
                }

            } else {//对方反馈的对方式不正常
                errorCnt++;
                if (para.getThreadProcessListener() != null) {
                    para.getThreadProcessListener().onMessage(this, "data received invalid:" + r.strInvalidCause);
                }
            }
        } catch (Exception e) {
            errorCnt++;
            if (para.getThreadProcessListener() != null) {

                // Only the wording of the message depends on whether Wi-Fi is connected; the
                // exception text is appended either way.
                if (myutil.isWifiConnected(appConst.contextOfThisApp)) {
                    para.getThreadProcessListener().onMessage(this, "communication error：please check the device！" + e.getMessage());
                } else {
                    para.getThreadProcessListener().onMessage(this, "communication error：bluetooth disconnected！" + e.getMessage());
                }

            }
            try {
                para.bluetoothSocket.close();
                // Clearing the field makes the next call create and connect a fresh socket instead
                // of reusing the broken one.
                para.bluetoothSocket=null;
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        //每次执行后切换x5的值
        if (x5==1) {
            x5=0;
        } else {
            x5=1;
        }

        if (!isWantMeRun()) {
            if (para.getThreadProcessListener() != null) {
                para.getThreadProcessListener().onMessage(this, "monitoring stopped");
            }
        } else {//容错处理，连续异常就不再请求数据
            // Reached only while the monitor is still wanted to run. The tenth consecutive failure
            // calls stopMe, and the check below then closes the socket in the same call.
            if (errorCnt >= 10) {
                if (para.getThreadProcessListener() != null) {

                    para.getThreadProcessListener().onMessage(this, "communication error more than 10  times,monitoring was stopped！");

                }

                stopMe();
            }
        }

        // A stopped monitor, stopped by request or after ten failures, closes its socket.
        if (!isWantMeRun() && para.bluetoothSocket != null) {
            try {
                para.bluetoothSocket.close();
                para.bluetoothSocket = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
