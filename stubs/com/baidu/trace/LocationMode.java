// Stand-in for the Baidu trace SDK's LocationMode (how the device gathers positions). The stand-in
// gathers from the driver.location setting whatever the mode.
package com.baidu.trace;

public enum LocationMode {
    High_Accuracy
}
