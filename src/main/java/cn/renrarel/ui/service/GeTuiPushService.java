/*
 * Extends the push SDK's PushService without adding or changing any behavior.
 */
package cn.renrarel.ui.service;

import com.igexin.sdk.PushService;

public class GeTuiPushService extends PushService {

}
