/*
 * Static device white and black lists; the white list starts with one DeviceInfo entry and the
 * black list starts empty.
 */
package com.quararex.woa;

import java.util.ArrayList;
import java.util.List;

public final class DeviceList {

    public static final List whiteList = new ArrayList(0);
    public static final List blackList = new ArrayList(0);

    static
    {
        whiteList.add(new DeviceInfo("MI-ONE Plus", "*"));
    }
}
