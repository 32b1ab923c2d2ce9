package com.example.tv2026als;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startOpensTheScreenAndStartsTheService() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertNotNull(activity.findViewById(R.id.btnChannel1));
        assertNotNull(activity.findViewById(R.id.btn_refresh));
        assertNotNull(activity.findViewById(R.id.tv_username));
        Intent service = Shadows.shadowOf(activity).getNextStartedService();
        assertEquals(ServiceALS.class.getName(), service.getComponent().getClassName());
    }
}
