/*
 * Presenter contract with a single start method; EditCasePresenter gives it an empty body.
 */
package cn.selnelix.app.presenter;

public interface BasePresenter {
	public void start();
}
