/*
 * Plays the game's part against the SDK under Robolectric, printing what each step leaves behind
 * instead of asserting it. It starts a local SdkServer, points AppConfig.serverUrl at the port
 * that server reports, and builds the game activity so AppInterface has its instance. A role
 * report then goes through the Lua entry point, and the run waits until the server has recorded
 * it. Next it shows and dismisses the login dialog, creates the float service, and presses OK on
 * the exit dialog. A second report with sub_type 5 ends the run before the server is stopped.
 */
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import com.telmerel.sdk.AppConfig;
import com.telmerel.sdk.Await;
import com.telmerel.sdk.bean.User;
import com.telmerel.sdk.listener.ExitGame;
import com.telmerel.sdk.listener.LoginListener;
import com.telmerel.sdk.service.FxService;
import com.telmerel.sdk.utils.MyFloatView;
import com.telmerel.sdk.utils.ResourceUtil;
import com.telmerel.sdk.widget.ExitDialog;
import com.telmerel.sdk.widget.LoginDialog;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.AppInterface;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;

/**
 * README's start: plays the game host's part under Robolectric, the Android host.
 * mvn -B test -Dtest=Example -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        SdkServer server = new SdkServer(0);
        // This must be set before any report or web page is sent, because Manager and the web
        // screens read serverUrl each time they build a URL.
        AppConfig.serverUrl = "http://localhost:" + server.port();
        // setup() takes the activity through onCreate, which is where AppActivity calls
        // AppInterface.init; callJava below dereferences that instance.
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();

        // Lua reports the role the way the game does
        String role = "{\"server_id\":\"1\",\"server_name\":\"一服\",\"role_id\":\"r9\",\"role_name\":\"勇者\","
                + "\"user_level\":\"12\",\"vip_level\":\"3\",\"party_name\":\"龙门\",\"gold\":\"500\","
                + "\"roleCTime\":\"1700000000\",\"rolechangeTime\":\"1700000100\",\"sub_type\":\"2\"}";
        // The name is looked up in the handler map built by the AppInterface constructor, where
        // SendUserInfo is the only entry.
        AppInterface.callJava("SendUserInfo", role, "onReport");
        Await.until(() -> !server.reports.isEmpty());
        System.out.println("server recorded: " + server.reports.get(0));

        // the game opens the SDK's login form
        LoginDialog login = new LoginDialog.Builder(game).setNegativeButton("登录", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                System.out.println("login pressed");
            }
        }, new LoginListener() {
            public void onLoginSucess(User user) {
                System.out.println("logged in as " + user.getLoginname());
            }
        }).create();
        login.show();
        System.out.println("login dialog showing: " + login.isShowing());
        login.dismiss();

        // the float button
        Robolectric.buildService(FxService.class).create();
        // The null arguments follow FxServiceTest, which fetches the instance the service has just
        // created the same way.
        System.out.println("float button attached: " + MyFloatView.getInstance(null, null, null).isAttachedToWindow());

        // the exit dialog; OK exits and stops the float
        ExitDialog exit = new ExitDialog.Builder(game, new ExitGame() {
            public void exitGame() {
                System.out.println("game exits");
            }
        }).create();
        exit.show();
        System.out.println("exit dialog showing: " + exit.isShowing());
        // The button is found by resource name through ResourceUtil, because the SDK layouts are
        // looked up at run time and not through a compiled R class.
        exit.findViewById(ResourceUtil.getId(game, "ycx_btn_ok")).performClick();
        // Robolectric records stopService calls on the application, and the next recorded stop
        // shows which component the OK button stopped.
        System.out.println("stopped: " + shadowOf(game.getApplication()).getNextStoppedService().getComponent().getShortClassName());

        // leaving the game: the report with sub_type 5 calls Lua back
        AppInterface.callJava("SendUserInfo", role.replace("\"sub_type\":\"2\"", "\"sub_type\":\"5\""), "onReport");
        // The condition waits for exactly two entries, because the first report is still in the
        // list.
        Await.until(() -> server.reports.size() == 2);
        System.out.println("game finishing: " + game.isFinishing() + "; Lua received: " + Cocos2dxLuaJavaBridge.received);
        // The server is stopped last, after the wait above has confirmed that the second report
        // arrived.
        server.stop();
    }
}
