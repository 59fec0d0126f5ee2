package com.zenredex.apex.ok.google.adlibrary.utils

/**
 * @description 本地存储的key值
 */
object LocalStorageKeys {
    /** 首次初始化时间 */
    const val FIRST_INIT_TIME = "first_init_time"

    /** AD Config  */
    const val AD_CONFIG_DATA = "lol_ad_config_data"

    /** 注册地区  */
    const val REGISTER_REGION = "register_region"

    /** 注册时间  */
    const val REGISTER_TIME = "register_time"

    /** Log Data 当前用户id  */
    const val USER_ID = "userId"

    /** Log Data 当前注册设备id  */
    const val DEVICE_ID = "deviceId"

    /** Log 数据  */
    const val LOGS_DATA = "logs_data"
}
