package com.nornetia.gameplus.sdk.lite.api.pay;

import com.nornetia.gameplus.framework.CommonWebActivity;

/**
 * 充值页面，加载启动时传入的"uri"
 */
public class PayActivity extends CommonWebActivity {
}
