// Start command: runs the stand-in merchant server, then the app under Robolectric (its host here) from
// SplashActivity, as the launcher would, and prints the screen it reached.
package stubs.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.valdavio.pay.merchantapp.view.splash.SplashActivity;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
  public static void main(String[] args) throws Exception {
    System.setProperty("robolectric.usePreinstrumentedJars", "false");
    System.setProperty("merchant.server.url", MerchantServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    Result result = JUnitCore.runClasses(AppStart.class);
    result.getFailures().forEach(f -> System.out.println(f.getTrace()));
    MerchantServer.stop();
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  @Test
  public void start() throws Exception {
    Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    Intent next = null;
    for (int i = 0; i < 200 && next == null; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      next = shadowOf(splash).getNextStartedActivity();
      Thread.sleep(50);
    }
    if (next == null) throw new AssertionError("SplashActivity opened no screen");
    FragmentActivity reached = (FragmentActivity) Robolectric
        .buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
        .setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    Fragment host = reached.getSupportFragmentManager().getFragments().isEmpty() ? null
        : reached.getSupportFragmentManager().getFragments().get(0);
    Fragment shown = host == null ? null : host.getChildFragmentManager().getPrimaryNavigationFragment();
    System.out.println("Reached " + reached.getClass().getSimpleName()
        + (shown == null ? "" : " showing " + shown.getClass().getSimpleName()));
  }
}
