package com.NY.MyBlueTooth;

//简版线程使用完成后的异步回调接口
public  interface IThreadSimpleListener {
	//需要返回多个参数，需要自行声明结构
	/*results 回调执行结果，
	extraResults 额外需要返回的各种数据*/
	public  void onThreadOver(Object results, Object extraResults);
}
