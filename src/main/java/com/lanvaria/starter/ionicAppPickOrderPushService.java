/*
 * Extends JPush's JCommonService without adding anything, giving the SDK a service class in this
 * package.
 */
package com.lanvaria.starter;

import cn.jpush.android.service.JCommonService;

public class ionicAppPickOrderPushService extends JCommonService {
}
