/*
 * Push-message service set as config.pushService; all of its behavior is inherited from
 * PushService.
 */
package com.ixbevan.app.oledu;

import com.app.service.PushService;

public class EduPushService extends PushService {
}
