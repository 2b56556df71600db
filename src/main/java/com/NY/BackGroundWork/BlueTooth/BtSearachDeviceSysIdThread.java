/*
 * Finds a device's system id by connecting once over RFCOMM and sending the 0xAC request with each
 * candidate id from 1 to 250 in byte 3. It stops at the first candidate for which a 35-byte read
 * completes without an exception and stores that id in the device information bean. The listener
 * hears each candidate through onSearchingSysId and gets the bean through onThreadOver at the end.
 * The socket is closed and cleared in finally, whether the search hit, used up all ids or failed
 * to connect.
 */
package com.NY.BackGroundWork.BlueTooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.NY.BackGroundWork.CustomThreadForNy;
import com.NY.Protocol;
import com.NY.appConst;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import me.basic.CustomDataInputStream;
import me.basic.CustomDataOutputStream;

/*
依次尝试系统号1-250，第一个有响应的系统号即为设备的系统号
 */
public class BtSearachDeviceSysIdThread extends CustomThreadForNy {
    private BtSearachDeviceSysIdThreadPara para = null;

    public BtSearachDeviceSysIdThread(BtSearachDeviceSysIdThreadPara para) {
        this.para = para;

        //设置为不循环执行
        setbCircleRun(false);
    }

    /**
     * Stays empty unless connecting or stream setup throws. A search that tries all 250 ids with
     * no reply leaves it empty and leaves the bean's system id unchanged.
     */
    public String failedReson="";

    @Override
    public void runFuncBody() {

        //停止蓝牙扫描
        para.bluetoothAdapter.cancelDiscovery();


        //通过地址获取蓝牙设备
        BluetoothDevice btDev = para.bluetoothAdapter.getRemoteDevice(para.deviceInforBean.getAddress());
        // Timeout for each candidate's write and read, so a search with no reply costs up to 250
        // timed-out attempts.
        int timeOut=appConst.timeOutOfBTSocketWork;
        try {

            //通过反射调用createRfcommSocket创建socket
            para.bluetoothSocket = (BluetoothSocket) btDev.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(btDev, new Object[]{1});

            //建立连接
            para.bluetoothSocket.connect();

            //通过socket连接获取输出流、输入流
            OutputStream outputStream = para.bluetoothSocket.getOutputStream();
            InputStream inputStream = para.bluetoothSocket.getInputStream();
            //封装为我们自定义的输入流、输出流
            CustomDataOutputStream customDataOutputStream = new CustomDataOutputStream(new DataOutputStream(outputStream));
            CustomDataInputStream customDataInputStream = new CustomDataInputStream(new DataInputStream(inputStream));


            // Request frame uses command 0xAC; byte 3 is overwritten with each candidate id inside
            // the loop.
            byte[] bytesToSend = Protocol.newProtocolDataBuffer(appConst.softPara.getCustomCodeInt(), 1, 0xAC);
            fillVerifyBytes(bytesToSend);

            //有一个循环，如果搜索到就退出
            int i=1;
            for (i = 1; i <= 250; i++) {
                if (para.listener != null) {
                    para.listener.onSearchingSysId(this, i);
                }
                //设置了序号为系统号
                bytesToSend[3] = (byte) i;

                // Each candidate has its own try, so a timeout or write error moves the loop on to
                // the next id instead of ending the search.
                try {
                    customDataOutputStream.write(bytesToSend, timeOut);
                    customDataOutputStream.flush();

                    byte[] bytesToReceive = new byte[35];

                    // The reply content is not checked: any 35 bytes arriving within the timeout
                    // count as a hit for candidate i.
                    receiveDataWithSpecialLen2(customDataInputStream, bytesToReceive, timeOut);

                    para.deviceInforBean.setSys_id(i);

                    //代表成功了，跳出循环
                    break;

                } catch (Exception e) {
                    //如果有问题就进入下次循环
                }

            }

        } catch (Exception e) {
            failedReson="Exception:"+e.getMessage();
        } finally {
            try {
                para.bluetoothSocket.close();
                para.bluetoothSocket=null;
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        // Written on every run, so an empty reason is stored after a successful or used-up search.
        para.deviceInforBean.setResaonSearchSysIdFailed(failedReson);
        if (para.listener != null) {
            para.listener.onThreadOver(this, para.deviceInforBean);
        }

    }
}
