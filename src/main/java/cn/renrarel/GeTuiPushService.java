package cn.renrarel;

import com.igexin.sdk.PushService;

/**
 * Adds nothing to PushService. It gives the SDK's push service a class in this package.
 */
public class GeTuiPushService extends PushService {
}
