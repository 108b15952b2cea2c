/*
 * Covers logging in from the login screen. A good account opens the cashier screen with a stored
 * 32-character token, loads the meal name and connects both printers. A wrong password shows the
 * server's message, or a fallback when there is none. The account is stored scrambled and restored
 * on the next start, and exit closes every screen.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.lanrador.checkoutpay.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import processor.PrintExecutor;
import support.AppTestBase;
import util.LocalData;

public class LoginTest extends AppTestBase {

	@Test
	public void goodAccountOpensCashierPageWithStoredTokenAndConnectsPrinters() {
		LoginActivity loginActivity = startLogin();
		savePrinters();
		QueueActivity queue = login(loginActivity, "cashier", "123456");

		String token = queue.getIntent().getStringExtra("token");
		assertEquals(32, token.length());
		assertEquals(token, LocalData.getConfigProperty("token"));
		assertEquals("示例餐厅", LocalData.getMealConfig().getName());
		assertTrue(ShadowToast.showedToast("登陆成功"));
		waitFor(() -> PrintExecutor.isConnected(0, null) && PrintExecutor.isConnected(1, "凉菜"));
	}

	@Test
	public void wrongPasswordShowsServerMessageOrItsOwnWithoutOne() {
		LoginActivity loginActivity = startLogin();
		((EditText) loginActivity.findViewById(R.id.editText_name)).setText("cashier");
		((EditText) loginActivity.findViewById(R.id.editText_passwd)).setText("654321");
		loginActivity.findViewById(R.id.button_login).performClick();
		waitForToast("用户名或密码错误!");
		// A failed login stores no token.
		assertEquals(null, LocalData.getConfigProperty("token"));

		// Without a server message, the screen falls back to its own text.
		server.loginFailMessage = null;
		loginActivity.findViewById(R.id.button_login).performClick();
		waitForToast("未知错误(其它错误信息)!");
	}

	@Test
	public void savedAccountFillsFieldsOnNextStart() {
		login(startLogin(), "cashier", "123456");
		// The stored password differs from the typed one, yet the next start shows it in plain
		// text again.
		assertTrue(!"123456".equals(LocalData.getString("passwd")));
		LoginActivity next = startLogin();
		assertEquals("cashier", ((EditText) next.findViewById(R.id.editText_name)).getText().toString());
		assertEquals("123456", ((EditText) next.findViewById(R.id.editText_passwd)).getText().toString());
	}

	@Test
	public void exitClosesEveryScreen() {
		LoginActivity loginActivity = startLogin();
		QueueActivity queue = login(loginActivity, "cashier", "123456");
		loginActivity.findViewById(R.id.button_exit).performClick();
		assertTrue(loginActivity.isFinishing());
		assertTrue(queue.isFinishing());
	}
}
