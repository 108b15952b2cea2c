package support;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lanrador.checkoutpay.PrintMainActivity;
import com.lanrador.checkoutpay.R;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import main.LoginActivity;
import main.QueueActivity;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import processor.FetchNotifyWorker;
import stubs.PrinterStandIn;
import stubs.ShopServer;
import util.ExitApplication;

/**
 * Starts the app as Android does, with the shop server and the printer stand-ins of stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final ShopServer server = new ShopServer();
	protected static final PrinterStandIn printer = new PrinterStandIn();

	static {
		try {
			server.start();
			printer.start(PrinterStandIn.PORT);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@After
	public void stopJobs() {
		if (FetchNotifyWorker.getInstance() != null) {
			FetchNotifyWorker.getInstance().destroy();
		}
		ExitApplication.getInstance().exit();
		PrintMainActivity.PRINT_INDEX = 0;
		printer.clear();
	}

	protected static LoginActivity startLogin() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/** Logs in through the login screen and opens the cashier page it starts. */
	protected static QueueActivity login(LoginActivity loginActivity, String name, String password) {
		((EditText) loginActivity.findViewById(R.id.editText_name)).setText(name);
		((EditText) loginActivity.findViewById(R.id.editText_passwd)).setText(password);
		loginActivity.findViewById(R.id.button_login).performClick();
		Intent started = waitForStarted(loginActivity, QueueActivity.class);
		return Robolectric.buildActivity(QueueActivity.class, started).setup().get();
	}

	protected static Intent waitForStarted(Activity activity, Class<?> target) {
		waitFor(() -> {
			Intent next = shadowOf(activity).peekNextStartedActivity();
			return next != null && next.getComponent().getClassName().equals(target.getName());
		});
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for at most 10 s. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	protected static void waitForToast(String text) {
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(text));
	}

	protected static void waitForPrinted(String text) {
		waitFor(() -> printer.receivedText().contains(text));
	}
}
