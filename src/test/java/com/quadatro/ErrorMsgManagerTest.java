/*
 * Checks that ErrorMsgManager replaces the Volley request queue held by DAUNetConfig once failures
 * reach a threshold. The threshold is the first comma field of the online parameter
 * admob_request_error_msg_count. Failures and successes are reported in an order that shows which
 * errors count toward it, that a success clears the count, and that the queue is replaced only
 * once.
 */
package com.quadatro;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.android.volley.RequestQueue;
import com.jh.configmanager.DAUNetConfig;
import com.jh.manager.AdConfigManager;
import com.weltaria.common.BaseActivityHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ErrorMsgManagerTest {

    /**
     * Reports the given number of failures, each with code 0.
     */
    private static void fail(ErrorMsgManager manager, int times) {
        for (int i = 0; i < times; i++) {
            manager.reportErrorMsg(new ErrorMsgManager.ErrorInfo(0, "No fill."));
        }
    }

    @Test
    public void queueIsResetOnceWhenTheOnlineThresholdIsReached() throws Exception {
        // a fresh manager: the singleton may have been used by an earlier test in this JVM
        Field instance = ErrorMsgManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // mInstance is static, so setting it through a null target makes getInstance build a new
        // manager, which init then sets up.
        instance.set(null, null);
        ErrorMsgManager manager = ErrorMsgManager.getInstance();
        manager.init();
        int threshold = Integer.parseInt(
                BaseActivityHelper.getOnlineConfigParams("admob_request_error_msg_count").split(",")[0].trim());
        assertTrue(threshold > 0);

        DAUNetConfig net = AdConfigManager.getInstance().getDAUNetConfig();
        RequestQueue first = net.getRequestQueue();
        // A code 3 error followed by threshold-1 code 0 errors must not trigger. With a threshold
        // of 3 that is one code 3 and two code 0 reports, so the code 3 report is not counted.
        manager.reportErrorMsg(new ErrorMsgManager.ErrorInfo(3, "No fill."));
        fail(manager, threshold - 1);
        // The success drops the count, so another threshold-1 failures still leave the first queue
        // in place.
        manager.reportAdSuccess();
        fail(manager, threshold - 1);
        assertSame(first, net.getRequestQueue());

        // The failure that brings the count to the threshold makes the queue a new instance.
        fail(manager, 1);
        RequestQueue reset = net.getRequestQueue();
        assertNotSame(first, reset);

        // After the reset, a success followed by a full threshold of failures leaves the new queue
        // as it is.
        manager.reportAdSuccess();
        fail(manager, threshold);
        assertSame(reset, net.getRequestQueue());
    }
}
