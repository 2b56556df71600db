/*
 * Bundles the request parameters, success flag, received data as ints and bytes, failure reason
 * and the affected bean; by default it reports failure with no data.
 */
package com.NY.entity;

import com.NY.BackGroundWork.SinggleParaSetThreadPara;

public class SinggleParaSetThreadReturnObject//单个参数设置线程的返回结果
{
    public SinggleParaSetThreadPara requestPara;
    public boolean isSucceeded = false;
    public int[] dataReceived = null;
    public byte[] dataBytesReceived = null;
    public String failedReason = "";
    public ParaSetItemBean bean = null;
    public boolean bToResetLabelTextColorToOld = false;
}
