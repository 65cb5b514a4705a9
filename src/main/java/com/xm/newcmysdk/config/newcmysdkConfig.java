/*
 * Holds the newcmysdk module's name and version as constant strings.
 */
package com.xm.newcmysdk.config;

public class newcmysdkConfig {

    // 模块的名称信息
    public static final String MODULE_NAME = "newcmysdk";
    // 模块的版本信息
    public static final String MODULE_VERSION = "1.1.2";


}
