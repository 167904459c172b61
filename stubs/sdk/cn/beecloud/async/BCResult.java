/* Stand-in for the BeeCloud pay SDK (billing): what a callback receives. */
package cn.beecloud.async;

public interface BCResult {
}
