/*
 * Presenter contract: return an instance and dispatch integer events to UI screens.
 */
package com.sydavo.baike;

public interface IDrawerPresenter {
	/**
	 * 获得UI界面控制器的实例
	 */
	public IDrawerPresenter getInstance();

	/**
	 * 分发事件到对应的UI界面
	 */
	public void dispatchEvent(int eventId, int eventValues);
}
