/*
 * Four plain constants; ordinal order follows declaration order, oldest version first.
 */
package com.dorrivan.integrate.oaid;

/**
 * The MSA OAID SDK versions that OAID knows how to call.
 */
public enum ValidVersion {
    VERSION_1_0_10,
    VERSION_1_0_13,
    VERSION_1_0_23,
    VERSION_1_0_25
}
