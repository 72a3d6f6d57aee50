/*
 * Robolectric tests of Turn, the launcher screen: its toolbar title, drawer toggling and
 * navigation, and the turn registration form. The registration tests run a local HttpServer on the
 * port and path of server_url, which records each request body and answers with a numbered track
 * code. register fills the form, clicks register and polls the main looper until a screen starts
 * or a toast shows. It returns the started screen's TrackCode or the toast text.
 */
package drs.cafeteb.azinandish.ir.DrAhrari.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import drs.cafeteb.azinandish.ir.DrAhrari.MainActivity;
import drs.cafeteb.azinandish.ir.DrAhrari.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class TurnTest {
    /**
     * Appended on the server's handler thread and read on the test thread, so a thread-safe list
     * is used.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private Turn turn;

    @Before
    public void startTheLauncher() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails unless the manifest makes Turn the launcher activity; with no launcher at all,
        // launch is null and this line throws.
        assertEquals(Turn.class.getName(), launch.getComponent().getClassName());
        turn = Robolectric.buildActivity(Turn.class, launch).setup().get();
    }

    @After
    public void stopServer() {
        // Tests that never call serve leave server null; stopping frees the port so the next
        // test's serve can bind it again.
        if (server != null) server.stop(0);
    }

    /** Serves server_url, recording each request; %d in the answer is the number of requests. */
    private void serve(int status, String answer) throws Exception {
        URL url = new URL(turn.getString(R.string.server_url));
        // server_url must name localhost and an explicit port: with no port, getPort gives -1 and
        // the InetSocketAddress constructor throws.
        server = HttpServer.create(new InetSocketAddress("localhost", url.getPort()), 0);
        server.createContext(url.getPath(), exchange -> {
            requests.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            // The size is read after the add, so with the answer {"track_code": 573%d} the first
            // request gets 5731 and the second gets 5732.
            byte[] body = String.format(answer, requests.size()).getBytes();
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    private EditText field(int id) {
        return turn.findViewById(id);
    }

    /** Fills full name, mobile, email, city and description, clicks register and waits for the answer. */
    private String register(String... values) throws Exception {
        int[] ids = {R.id.text_fullName, R.id.text_mobileNumber, R.id.text_email, R.id.text_city, R.id.text_desc};
        // values must hold at least five entries, in the order of ids; a missing one throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < ids.length; i++) field(ids[i]).setText(values[i]);
        // Cleared so that a toast left by an earlier register call can't end the wait below at
        // once.
        ShadowToast.reset();
        turn.findViewById(R.id.button_register).performClick();
        // Waits at most 200 × 25 ms = 5 s; each pass idles the main looper so that work posted
        // there from a background thread can run.
        for (int i = 0; i < 200 && shadowOf(turn).peekNextStartedActivity() == null
                && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // get, unlike peek, removes the intent, so the next register call doesn't see this screen
        // start again.
        Intent started = shadowOf(turn).getNextStartedActivity();
        // No screen started: the toast text is the result, or null if the wait ran out.
        if (started == null) return ShadowToast.getTextOfLatestToast();
        assertEquals(ShowQuestionTrackCode.class.getName(), started.getComponent().getClassName());
        return started.getStringExtra("TrackCode");
    }

    @Test
    public void opensWithWhiteToolbarTitle() {
        Toolbar toolbar = turn.findViewById(R.id.toolbar);
        TextView title = (TextView) toolbar.getChildAt(0);
        assertEquals(turn.getString(R.string.turn), title.getText());
        assertEquals(Color.WHITE, title.getCurrentTextColor());
    }

    @Test
    public void registersEachTurnUnderItsOwnTrackCodeAndClearsTheForm() throws Exception {
        serve(200, "{\"track_code\": 573%d}");
        // The male radio yields gender "1" and the female radio gender "2" in the bodies asserted
        // below.
        turn.findViewById(R.id.male_radio).performClick();
        assertEquals("5731", register("Sara", "0912", "s@x.ir", "Tehran", ""));
        assertEquals("", field(R.id.text_fullName).getText().toString());
        turn.findViewById(R.id.female_radio).performClick();
        assertEquals("5732", register("Ali", "0935", "", "Shiraz", "pain"));
        // Empty fields are left out of the body rather than sent empty: there is no description
        // for Sara and no email for Ali, and the keys must keep this exact order.
        assertEquals("{\"full_name\":\"Sara\",\"gender\":\"1\",\"mobile_number\":\"0912\",\"email\":\"s@x.ir\","
                + "\"city\":\"Tehran\",\"user_id\":104}", requests.get(0));
        assertEquals("{\"full_name\":\"Ali\",\"gender\":\"2\",\"mobile_number\":\"0935\",\"city\":\"Shiraz\","
                + "\"description\":\"pain\",\"user_id\":104}", requests.get(1));
    }

    @Test
    public void emptyRequiredFieldShowsItsErrorSendsNothingAndKeepsTheForm() throws Exception {
        serve(200, "{\"track_code\": 573%d}");
        assertEquals("لطفا موارد ضروری را وارد نمایید", register("Sara", "", "", "Tehran", ""));
        assertEquals("لطفا شماره موبایل را وارد کنید", field(R.id.text_mobileNumber).getError().toString());
        assertNull(field(R.id.text_city).getError());
        assertEquals("Sara", field(R.id.text_fullName).getText().toString());
        // The first request to reach the server is the corrected one.
        assertEquals("5731", register("Sara", "0912", "", "Tehran", ""));
    }

    @Test
    public void unreachableServerFails() throws Exception {
        // There is no serve call, so nothing listens on server_url's port and the request fails,
        // which must show this failure toast.
        assertEquals("ثبت انجام نشد دوباره سعی کنید", register("Sara", "0912", "", "Tehran", ""));
    }

    @Test
    public void navigationIconOpensAndClosesTheDrawer() {
        Toolbar toolbar = turn.findViewById(R.id.toolbar);
        DrawerLayout drawer = turn.findViewById(R.id.drawer_layout);
        // The first pass clicks the navigation icon to open the drawer and the second to close it;
        // the icon is taken to be the toolbar's second child.
        for (boolean open : new boolean[] {true, false}) {
            toolbar.getChildAt(1).performClick();
            // Robolectric draws no frames: the drawer's slide is stepped here as drawing would.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                drawer.computeScroll();
            }
            assertEquals(open, drawer.isDrawerOpen(Gravity.START));
        }
        assertFalse(turn.isFinishing());
    }

    @Test
    public void eachDrawerItemOpensItsScreen() {
        NavigationView navigationView = turn.findViewById(R.id.navigation_view);
        // Must list the screens in the menu's item order, because item i must start
        // screens.get(i).
        List<Class<? extends Activity>> screens = List.of(MainActivity.class, AboutUs.class, Services.class,
                Articles.class, AlbumCat.class, QuestionAnswereds.class, SendQuestion.class, AnswerByTrackCode.class,
                Turn.class, ContactUs.class);
        assertEquals(screens.size(), navigationView.getMenu().size());
        for (int i = 0; i < screens.size(); i++) {
            navigationView.getMenu().performIdentifierAction(navigationView.getMenu().getItem(i).getItemId(), 0);
            Intent started = shadowOf(turn).getNextStartedActivity();
            assertEquals(screens.get(i).getName(), started.getComponent().getClassName());
            // Non-null only when the manifest declares the activity.
            assertNotNull(started.resolveActivityInfo(turn.getPackageManager(), 0));
            Robolectric.buildActivity(screens.get(i), started).setup();
        }
    }

    @Test
    public void trackCodeScreenShowsItsCode() {
        Intent intent = new Intent(turn, ShowQuestionTrackCode.class).putExtra("TrackCode", "5731");
        Activity screen = Robolectric.buildActivity(ShowQuestionTrackCode.class, intent).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        assertEquals("5731", ((TextView) content.getChildAt(0)).getText().toString());
    }
}
