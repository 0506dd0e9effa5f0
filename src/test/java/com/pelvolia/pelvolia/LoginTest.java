/*
 * Robolectric tests that drive the login screen and the regions screen's navigation drawer against
 * the server that TestSupport provides. They check that the language spinner relabels the form and
 * that its choice survives a new activity. They check the server's error toast on wrong
 * credentials, the agent's name on success, and that a saved session skips the form while an
 * expired one blanks the stored SessionId and restarts login. They also check that each drawer
 * entry starts its screen, that logout clears the session, and that tapping the toolbar shows the
 * version. State is built through the TestSupport helpers start, login, nextStarted and waitFor.
 */
package com.pelvolia.pelvolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvolia.pelvolia.bluetooth.ConnectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest
{
    @Test
    public void languageChoiceChangesLabelsAndIsRemembered()
    {
        TestSupport.server();
        LoginActivity login = TestSupport.start(LoginActivity.class, null);
        Button submit = login.findViewById(R.id.SubmitBtn);
        // The labels are filled in only after an answer arrives in the background, so the test
        // polls instead of asserting at once.
        TestSupport.waitFor(() -> "Log in".equals(submit.getText().toString()));
        // with no saved session no session check follows the translation
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(ShadowToast.getLatestToast());
        ((Spinner) login.findViewById(R.id.languages_spinner)).setSelection(1);
        TestSupport.waitFor(() -> "Вход".equals(submit.getText().toString()));
        assertEquals("Потребителско име", ((TextView) login.findViewById(R.id.UsernameTv)).getText().toString());

        // A second, fresh LoginActivity shows position 1 again, so the choice was stored and not
        // held only by the first instance.
        LoginActivity again = TestSupport.start(LoginActivity.class, null);
        assertEquals(1, ((Spinner) again.findViewById(R.id.languages_spinner)).getSelectedItemPosition());
    }

    @Test
    public void rightCredentialsOpenRegionsAndWrongOnesShowTheServerError()
    {
        // loginFails is expected to yield null here, and the toast carries the server's message
        // word for word.
        assertNull(TestSupport.loginFails("agent", "wrong"));
        assertEquals("Wrong username or password", ShadowToast.getTextOfLatestToast());

        assertNotNull(TestSupport.login("agent", "agent123"));
        // loginResponseModel is static, so the agent's data stays readable after the login screen
        // is gone.
        assertEquals("Ivan Petrov", LoginActivity.loginResponseModel.getData().getName());
    }

    @Test
    public void savedSessionGoesStraightOnAndExpiredOneStays()
    {
        TestSupport.login("agent", "agent123");
        // The session saved by the login above makes a new login screen go straight on to
        // RegionsActivity.
        LoginActivity again = TestSupport.start(LoginActivity.class, null);
        assertNotNull(TestSupport.nextStarted(again, RegionsActivity.class));

        // Once sessions expire, the login screen starts itself again, finishes, toasts, and stores
        // SessionId as an empty string instead of removing the key.
        TestSupport.server().expireSessions();
        LoginActivity expired = TestSupport.start(LoginActivity.class, null);
        assertNotNull(TestSupport.nextStarted(expired, LoginActivity.class));
        assertTrue(expired.isFinishing());
        assertEquals("Your session has expired, please log in again", ShadowToast.getTextOfLatestToast());
        assertEquals("", expired.getSharedPreferences(LoginActivity.MyPREFERENCES, Context.MODE_PRIVATE).getString("SessionId", null));
    }

    @Test
    public void drawerShowsTheAgentAndOpensEachScreen()
    {
        Intent intent = TestSupport.login("agent", "agent123");
        // With tremolPrint cleared, the toolbar's first action must show the disconnected printer
        // icon.
        ConnectActivity.tremolPrint = null;
        RegionsActivity regions = TestSupport.start(RegionsActivity.class, intent);
        NavigationView nav = regions.findViewById(R.id.nav_view);
        assertEquals("Ivan Petrov", ((TextView) nav.getHeaderView(0).findViewById(R.id.name)).getText().toString());
        assertEquals("Black Sea Holidays", ((TextView) nav.getHeaderView(0).findViewById(R.id.touroperator)).getText().toString());
        assertEquals(R.drawable.printer_disconn, shadowOf(((Toolbar) regions.findViewById(R.id.toolbar)).getMenu().getItem(0).getIcon()).getCreatedFromResId());

        Menu menu = nav.getMenu();
        // The refund entry takes its title from the translation model, not from a string resource.
        assertEquals(LoginActivity.translateResponseModel.getData().getMenu_refund(), menu.findItem(R.id.menu_refund).getTitle());
        // items and screens are parallel arrays: selecting items[i] must start screens[i]. The
        // excursions entry leads back to RegionsActivity.
        int[] items = {R.id.menu_excursions, R.id.menu_tickets, R.id.menu_turnover, R.id.menu_refund,
                R.id.menu_printer_operations, R.id.menu_connect_printer, R.id.menu_unsent};
        Class<?>[] screens = {RegionsActivity.class, TicketSearchActivity.class, TurnoverSearchActivity.class, RefundActivity.class,
                ReportsListActivity.class, ConnectActivity.class, UnsentActivity.class};
        for (int i = 0; i < items.length; i++)
        {
            regions.onNavigationItemSelected(menu.findItem(items[i]));
            assertNotNull(TestSupport.nextStarted(regions, screens[i]));
        }

        // Logout nulls the static sessionId and stores an empty SessionId, as with an expired
        // session.
        regions.onNavigationItemSelected(menu.findItem(R.id.menu_logout));
        assertNotNull(TestSupport.nextStarted(regions, LoginActivity.class));
        assertNull(LoginActivity.sessionId);
        assertEquals("", regions.getSharedPreferences(LoginActivity.MyPREFERENCES, Context.MODE_PRIVATE).getString("SessionId", null));
    }

    @Test
    public void tappingTheToolbarShowsTheVersion()
    {
        LoginActivity login = TestSupport.start(LoginActivity.class, null);
        ((Toolbar) login.findViewById(R.id.toolbar)).performClick();
        assertEquals("1.0", ShadowToast.getTextOfLatestToast());
    }
}
