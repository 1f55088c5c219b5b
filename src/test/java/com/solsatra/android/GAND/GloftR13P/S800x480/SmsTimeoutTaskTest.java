package com.solsatra.android.GAND.GloftR13P.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.messaging.MessageBuilder;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SmsTimeoutTaskTest {
  @Test
  public void timeoutClosesTheConnectionAndWarnsWhenCloseFails() {
    final int[] closes = {0};
    SmsPayment.connection = (MessageBuilder) Proxy.newProxyInstance(MessageBuilder.class.getClassLoader(),
        new Class[] {MessageBuilder.class}, new InvocationHandler() {
          public Object invoke(Object proxy, Method method, Object[] args) throws IOException {
            if (method.getName().equals("close") && closes[0]++ > 0) {
              throw new IOException("already closed");
            }
            return null;
          }
        });
    new SmsTimeoutTask().run();
    assertTrue(SmsPayment.timedOut);
    assertEquals(1, closes[0]);
    new SmsTimeoutTask().run();
    assertEquals(2, closes[0]);
    assertTrue(ShadowLog.getLogsForTag("SmsPayment").get(1).msg.startsWith("PaySMS.buy: Failed to close"));
  }
}
