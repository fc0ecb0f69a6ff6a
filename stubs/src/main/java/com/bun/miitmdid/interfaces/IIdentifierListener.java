package com.bun.miitmdid.interfaces;

import com.bun.miitmdid.core.DeviceIds;

/**
 * Part of the stand-in for the MSA OAID SDK (see MdidSdkHelper).
 */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, DeviceIds supplier);
}
