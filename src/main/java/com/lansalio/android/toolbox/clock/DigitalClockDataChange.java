/*
 * Public mutable holder for a boolean flag, initially false, and a String value.
 */
package com.lansalio.android.toolbox.clock;

public class DigitalClockDataChange {
    public boolean isChange = false ;//数据是否改变
    public  String changeValue ;//改变值
}
