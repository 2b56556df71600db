/*
 * Holds one request byte frame plus the response and items expected back.
 */
package com.NY.entity;

import java.util.List;

public class CommunicationObject//与硬件通信数据对象
{
    public byte[] requestBytes;
    public byte responseCommand;
    public int num;
    public List<ParaSetItemBean> itemList;
}
