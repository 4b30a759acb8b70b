package com.ralvolix.pm.jpush;

import cn.jpush.android.service.JCommonService;

/**
 * 极光推送服务类
 */
public class JpushService extends JCommonService {
}
