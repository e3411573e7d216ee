/*
 * Names the three environments the SDK can run against: test, production and preproduction.
 */
package com.zaltedex.sdpmerchantpaysdk.enums;

/**
 * 运行环境：测试、生产、预生产
 */
public enum Stage {
	TEST, PROD, PREPROD
}
