/* Stand-in for the BeeCloud pay SDK (billing): the callback that receives a payment's result. */
package cn.beecloud.async;

public interface BCCallback {
	void done(BCResult result);
}
