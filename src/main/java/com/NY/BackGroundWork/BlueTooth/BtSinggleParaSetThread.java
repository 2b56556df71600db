/*
 * Sends one prebuilt parameter-setting request to a Bluetooth device and reports the outcome. Each
 * run closes any leftover socket, opens a new RFCOMM connection with up to three attempts, writes
 * the raw request bytes, waits up to 3000 ms for a 35-byte reply and checks it with
 * Protocol.isReceivedDataValid. The result object goes to the listener through onThreadOver, and
 * the socket is closed in finally, so no connection outlives a run. Five seconds later the same
 * object is sent again with bToResetLabelTextColorToOld set.
 */
package com.NY.BackGroundWork.BlueTooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.NY.BackGroundWork.CustomThreadForNy;
import com.NY.BackGroundWork.ResultObject;
import com.NY.BackGroundWork.SinggleParaSetThreadPara;
import com.NY.Protocol;
import com.NY.appConst;
import com.NY.entity.SinggleParaSetThreadReturnObject;

import common.util.myutil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import me.basic.CustomDataInputStream;
import me.basic.CustomDataOutputStream;

/*
蓝牙单个参数设置线程
 */
public class BtSinggleParaSetThread extends CustomThreadForNy {
    private SinggleParaSetThreadPara para = null;

    public BtSinggleParaSetThread(SinggleParaSetThreadPara para) {
        this.para = para;

        //设置为不循环执行
        setbCircleRun(false);
    }

    @Override
    public void runFuncBody() {
        //准备返回数据
        SinggleParaSetThreadReturnObject returnObject=new SinggleParaSetThreadReturnObject();
        // Echoes the request parameters back so the listener can tell which setting this result
        // belongs to.
        returnObject.requestPara=para;

        //通过地址获取蓝牙设备
        BluetoothDevice btDev = para.bluetoothAdapter.getRemoteDevice(para.deviceInforBean.getAddress());
        try {
            //如果以前有就先关闭
            if (para.bluetoothSocket!=null) {
                try {
                    para.bluetoothSocket.close();
                    para.bluetoothSocket=null;
                } catch (Exception ex) {
                }
            }
            // connect() is tried up to three times; the third failure goes to the catch below, so
            // the listener hears of it.
            boolean bConnected=false;
            int tries=0;
            //连接失败就重试，失败的socket先关闭，第三次失败则放弃
            while (!bConnected) {
                try {
                    //通过反射调用createRfcommSocket创建socket
                    para.bluetoothSocket = (BluetoothSocket) btDev.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(btDev, new Object[]{1});

                    //建立连接
                    para.bluetoothSocket.connect();
                    bConnected=true;
                } catch (Exception ex) {
                    // The failed socket is closed before the next attempt creates another. tries
                    // counts 1, 2, 3, and the third failure rethrows.
                    if (para.bluetoothSocket!=null) para.bluetoothSocket.close();
                    if (++tries>=3) throw ex;
                }
            }

            //通过socket连接获取输出流、输入流
            OutputStream outputStream = para.bluetoothSocket.getOutputStream();
            InputStream inputStream = para.bluetoothSocket.getInputStream();
            //封装为我们自定义的输入流、输出流
            CustomDataOutputStream customDataOutputStream = new CustomDataOutputStream(new DataOutputStream(outputStream));
            CustomDataInputStream customDataInputStream = new CustomDataInputStream(new DataInputStream(inputStream));


            //直接发送命令二进制文件
            outputStream.write(para.comObject.requestBytes);
            outputStream.flush();

            byte[] bytesToReceive=new byte[35];
            //再等待接收，可以有时间要求
            try {
                // A read timeout or error is ignored here and the buffer, however far it was
                // filled, still goes to the validity check. The outcome is then decided by that
                // check rather than by the catch below.
                receiveDataWithSpecialLen2(customDataInputStream, bytesToReceive, 3000);
            } catch (Exception ex){

            }

            ResultObject r = Protocol.isReceivedDataValid(bytesToReceive, 35);

            //如果响应有效，就记录接收到的数据
            if (r.isValid) {

                returnObject.isSucceeded=true;
                returnObject.dataBytesReceived=bytesToReceive;

                returnObject.dataReceived= myutil.byteToUnsignedData(bytesToReceive);

            } else {//对方反馈的对方式不正常
                returnObject.isSucceeded=false;
                returnObject.failedReason="Data Received invalid:"+r.strInvalidCause;
            }
        } catch (Exception e) {

            try {
                para.bluetoothSocket.close();
                para.bluetoothSocket=null;
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            if (para.getThreadProcessListener() != null) {

                // The failure fields are filled only when a listener exists, since the listener is
                // the only receiver of the result.
                returnObject.isSucceeded=false;
                if (myutil.isWifiConnected(appConst.contextOfThisApp)) {
                    returnObject.failedReason="commication error:Please check the device:" + e.getMessage();
                } else {
                    returnObject.failedReason="commication error:"+e.getMessage();
                }

            }
        } finally {

            // Covers the success and invalid-reply paths. When the catch has already closed and
            // cleared the socket, the null check skips a second close.
            if (para.bluetoothSocket!=null) {
                try {
                    para.bluetoothSocket.close();
                    para.bluetoothSocket = null;
                } catch (Exception e) {
                }
            }
        }

        if (para.getThreadProcessListener() != null) {
            para.getThreadProcessListener().onThreadOver(this,returnObject);
        }

        //稍作延时，然后通知恢复原来的标签文字颜色
        try {
            Thread.sleep(5000L);
            // The same object, with its success data or failure reason unchanged, is delivered a
            // second time with this flag set. A listener tells the two deliveries apart by this
            // flag.
            returnObject.bToResetLabelTextColorToOld=true;
            if (para.getThreadProcessListener() != null) {
                para.getThreadProcessListener().onThreadOver(this,returnObject);
            }
        } catch (Exception ex) {

        }
    }
}
