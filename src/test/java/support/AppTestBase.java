package support;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.lanrador.checkoutpay.PrintMainActivity;
import com.lanrador.checkoutpay.R;

import domain.PrintConfig;
import domain.PrintConnectParam;
import domain.SoundDomain;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import main.LoginActivity;
import main.QueueActivity;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import processor.FetchNotifyWorker;
import processor.ImgProcessor;
import processor.PrintExecutor;

import stubs.PrinterStandIn;
import stubs.ShopServer;

import util.ExitApplication;
import util.LocalData;

/**
 * Starts the app as Android does, with the shop server and the printer stand-ins of stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final ShopServer server = new ShopServer();
	protected static final PrinterStandIn printer = new PrinterStandIn();
	protected static final PrinterStandIn kitchenPrinter = new PrinterStandIn();
	protected static final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<ShadowMediaPlayer>();

	static {
		try {
			server.start();
			printer.start(PrinterStandIn.PORT);
			kitchenPrinter.start(PrinterStandIn.PORT + 1);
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
		// as the printer screens do when they are destroyed
		PrintExecutor.putIntfTargetHandle(null);
		PrintMainActivity.PRINT_INDEX = 0;
		printer.clear();
		kitchenPrinter.clear();
		server.config.put("productType", "cash");
		server.loginFailMessage = "用户名或密码错误";
	}

	protected static LoginActivity startLogin() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/**
	 * Logs in through the login screen and opens the cashier page it starts; a first login with
	 * sound on downloads the voice library, which this waits for.
	 */
	protected static QueueActivity login(LoginActivity loginActivity, String name, String password) {
		boolean downloads = LocalData.getSystemConfig().isSoundEnabled() && !LocalData.getSystemConfig().isSoundPrepair();
		holdSoundClips();
		((EditText) loginActivity.findViewById(R.id.editText_name)).setText(name);
		((EditText) loginActivity.findViewById(R.id.editText_passwd)).setText(password);
		loginActivity.findViewById(R.id.button_login).performClick();
		Intent started = waitForStarted(loginActivity, QueueActivity.class);
		if (downloads) {
			waitFor(() -> "true".equals(LocalData.getConfigProperty("soundPrepair")));
		}
		return Robolectric.buildActivity(QueueActivity.class, started).setup().get();
	}

	/** Saves the checkout printer (port 9100) and the kitchen printer 凉菜 (port 9101), both on the network. */
	protected static void savePrinters() {
		PrintConnectParam checkout = new PrintConnectParam();
		checkout.setPrintConnectType("net");
		checkout.setIp("127.0.0.1");
		checkout.setPort("9100");
		PrintConfig.saveCheckoutPrinter(checkout);
		PrintConnectParam kitchen = new PrintConnectParam();
		kitchen.setPrinterName("凉菜");
		kitchen.setPrintConnectType("net");
		kitchen.setIp("127.0.0.1");
		kitchen.setPort("9101");
		PrintConfig.saveKetchenPrinter(Arrays.asList(kitchen));
	}

	/**
	 * Tells Robolectric's MediaPlayer the downloaded sound clips, as a device holds them, and
	 * collects the players the app makes.
	 */
	protected static void holdSoundClips() {
		ImgProcessor.checkSDCard();
		for (String name : new String[] { "pre", "last", "empty", "confirm_order", "call_waitor", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" }) {
			ShadowMediaPlayer.addMediaInfo(clip(name), new ShadowMediaPlayer.MediaInfo(10, 0));
		}
		players.clear();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	protected static DataSource clip(String name) {
		return DataSource.toDataSource(new SoundDomain(null, name).getLocalPath());
	}

	protected static boolean played(String name) {
		return players.stream().anyMatch(p -> clip(name).equals(p.getDataSource()) && p.getState() == ShadowMediaPlayer.State.STARTED);
	}

	/** Presses a settings button and picks an item of the dialog it opens. */
	protected static void choose(Activity screen, int button, int item) {
		screen.findViewById(button).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	protected static WebView webView(Activity activity) {
		return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	protected static String lastUrl(Activity activity) {
		return shadowOf(webView(activity)).getLastLoadedUrl();
	}

	/** Calls the page's jsObj as the page's script does. */
	protected static Object js(Activity activity, String method, Object... args) throws Exception {
		Object bridge = shadowOf(webView(activity)).getJavascriptInterface("jsObj");
		for (Method candidate : bridge.getClass().getMethods()) {
			if (candidate.getName().equals(method) && candidate.getParameterCount() == args.length) {
				candidate.setAccessible(true);
				return candidate.invoke(bridge, args);
			}
		}
		throw new NoSuchMethodException(method);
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
		waitFor(() -> ShadowToast.showedToast(text));
	}

	protected static void waitForPrinted(String text) {
		waitFor(() -> printer.receivedText().contains(text));
	}
}
