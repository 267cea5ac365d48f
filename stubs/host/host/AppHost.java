package host;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.weltaria.common.act.WelcomeAct;
import com.weltaria.common.act.v2.AppActivityHolder;
import com.weltaria.common.utils.AppSettings;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import standin.HouseAdServer;
import standin.ReportServer;
import standin.UpdateConfigServer;

/**
 * Host stand-in: Robolectric plays Android and starts the app as Android starts a launcher
 * Activity, runs the main looper forward and prints what the app did. Not a test.
 */
public class AppHost {
    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(Launch.class);
        for (Failure f : result.getFailures()) {
            System.out.println("start failed: " + f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void launch() throws Exception {
            ShadowLog.stream = System.out;
            AppSettings settings = AppSettings.getInstance();
            ReportServer reports = ReportServer.start(settings.getServerUrl("report"));
            HouseAdServer houseAds = HouseAdServer.start(settings.getServerUrl("house_ad"), settings.getServerUrl("track"));
            UpdateConfigServer updates = new UpdateConfigServer(settings.getServerUrl("update_config"));
            Robolectric.buildActivity(WelcomeAct.class).setup();
            for (int i = 0; i < 20; i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Activity current = AppActivityHolder.getInstance().getCurrentActivity();
                if (current != null && !(current instanceof WelcomeAct)) {
                    break;
                }
                android.content.Intent started = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (started != null) {
                    Robolectric.buildActivity(classOf(started), started).setup();
                }
            }
            Activity current = AppActivityHolder.getInstance().getCurrentActivity();
            System.out.println("showing: " + (current == null ? "nothing" : current.getClass().getName()));
            if (current != null) {
                print(current.getWindow().getDecorView(), "  ");
            }
            System.out.println("analytics events: " + com.wedobest.analytics.AnalyticsStandIn.events());
            reports.stop();
            houseAds.stop();
            updates.stop();
        }

        @SuppressWarnings("unchecked")
        private static Class<? extends Activity> classOf(android.content.Intent intent) {
            try {
                return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        private static void print(View view, String indent) {
            System.out.println(indent + view.getClass().getName());
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i), indent + "  ");
                }
            }
        }
    }
}
