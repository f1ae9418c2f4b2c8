package valsadex.BasicHandleRelated.userregister.remote;

/**
 * 远程通道状态改变回调.
 */
public interface ITUTKP2PHandlerRecall {

	/**
	 * @param status 远程连接状态: 0 连接中, 1 已连接, 2 未连接
	 */
	void statusChangeRecall(int status);
}
