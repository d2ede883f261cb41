package com.example.wxpay;

/**
 * 构建配置类
 * 包含应用构建信息和构建类型
 */
public final class BuildConfig {

  // ==================== 构建配置常量 ====================
  public static final boolean DEBUG = false; // 调试模式标志

  public static final String APPLICATION_ID = "com.example.wxpay"; // 应用包名标识

  public static final String BUILD_TYPE = "release"; // 构建类型（debug/release）
}
