// Stand-in for the Baidu trace SDK's OnStartTraceListener: the answer to startTrace
// (code 0 "success" when the trace starts, 10006 "服务已开启" when it already runs).
package com.baidu.trace;

public interface OnStartTraceListener {

    void onTraceCallback(int code, String message);

    void onTracePushCallback(byte type, String message);
}
