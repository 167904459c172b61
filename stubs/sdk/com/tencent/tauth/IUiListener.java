/* Stand-in for the QQ Connect SDK (stubs/sdk): the listener of its sign-in and user-info calls. */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
