package com.pelvolia.pelvolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest
{
    @Test
    public void rightCredentialsOpenRegions()
    {
        Intent intent = TestSupport.login("agent", "agent123");
        assertNotNull(intent);
        assertEquals("Ivan Petrov", LoginActivity.loginResponseModel.getData().getName());
    }

    @Test
    public void savedPrinterConnects() throws Exception
    {
        TestSupport.login("agent", "agent123");
        standin.FiscalPrinter printer = TestSupport.connectPrinter();
        assertEquals(true, com.pelvolia.pelvolia.utils.Utils.isPrinterConnect(org.robolectric.RuntimeEnvironment.getApplication()));
        assertEquals("Ivan Petrov", printer.getOperatorName(1));
    }
}
