/** Stand-in for the Tencent Bugly upgrade module (not served by any registry): an available upgrade. */
package com.tencent.bugly.beta;

/** Details of an upgrade; never produced here since no upgrade is found. */
public class UpgradeInfo {
    /** Release notes. */
    public String newFeature;
}
