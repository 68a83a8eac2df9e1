package com.jaltevio.littlecotton.activity.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jaltevio.littlecotton.AppTest;
import com.jaltevio.littlecotton.activity.home.HomeActivity;
import com.jaltevio.littlecotton.activity.tel_login.TelLoginActivity;

import org.junit.Test;

public class SplashActivityTest extends AppTest {

    @Test
    public void freshInstallReachesPhoneLogin() {
        SplashActivity splash = launch(SplashActivity.class);
        Intent next = nextStarted(splash);
        System.out.println("Reached screen: " + next.getComponent().getShortClassName());
        assertEquals(TelLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loggedInUserReachesHome() {
        login("13800000001");
        SplashActivity splash = launch(SplashActivity.class);
        assertEquals(HomeActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }
}
